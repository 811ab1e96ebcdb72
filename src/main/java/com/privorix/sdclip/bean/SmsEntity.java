package com.privorix.sdclip.bean;

/**
 * One SMS; file type 8. Date and type are the inherited fields. Two messages are equal when date,
 * number, body and type all match.
 */
public class SmsEntity extends BaseFileInfo {
    private String phoneNumber;
    private String smsbody;

    @Override
    public int getFileType() {
        return 8;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmsEntity)) {
            return false;
        }
        SmsEntity s = (SmsEntity) o;
        return same(getDate(), s.getDate()) && same(phoneNumber, s.phoneNumber)
                && same(smsbody, s.smsbody) && same(getType(), s.getType());
    }

    @Override
    public int hashCode() {
        return smsbody == null ? 0 : smsbody.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }
}
