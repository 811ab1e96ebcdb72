/*
 * Loads one raw contact from the Contacts provider into a file-list entry with type code 7:
 * display name, phone numbers, email addresses and postal addresses. queryContactFromMediaStore
 * stores the raw contact id and then runs the four queries, each filtered by that id. Each query
 * closes its cursor through MediaStoreUtil.closeCursor and swallows any exception, so one failed
 * query leaves its part empty without stopping the rest. Results are appended to the lists, so
 * loading twice into the same object duplicates entries. equals relies on the nested value
 * classes' own equals.
 */
package com.privorix.sdclip.bean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.privorix.sdclip.utils.MediaStoreUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactEntity extends BaseFileInfo{
	/**
	 * Starts empty, so equals can call nick.equals without a null check.
	 */
	public String nick = "";
    public List<JennPhone> phoneList = new ArrayList<JennPhone>();
	public List<JennEmail> emailList = new ArrayList<>();
	public List<JennAdrress> structuredList = new ArrayList<>();
    public int id;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (! (o instanceof ContactEntity)){
			return false;
		}
		ContactEntity c = (ContactEntity) o;
		// Order-sensitive: List.equals compares element by element, so the same phones in a
		// different order make two contacts unequal; id is not compared.
		return this.nick.equals(c.nick) && this.phoneList.equals(c.phoneList) &&
				this.emailList.equals(c.emailList) && this.structuredList.equals(c.structuredList);
	}

	public void queryContactFromMediaStore (int id, ContentResolver contentResolver){
		// id must be set before the queries, since each builds its filter from it.
		this.id = id;
		queryNickFromMediaStore(contentResolver);
		queryPhoneNumbleFromMediaStore(contentResolver);
		queryEmailFromMediaStore(contentResolver);
		queryStructuredFromMediaStore(contentResolver);
	}
    public void queryNickFromMediaStore(ContentResolver cr) {
    	Cursor cursor = null;
    	try {
    		// The selection is built by concatenation, e.g. raw contact 42 gives
    		// "raw_contact_id=42".
    		cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME},
    				ContactsContract.Data.RAW_CONTACT_ID + "=" + id, null, null);
                
    		if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		// Every row overwrites nick, so the last row wins; spaces are removed, e.g. "Ann
        		// Lee" becomes "AnnLee". A null name throws, and the catch leaves nick unchanged.
        		do {
        			String name = cursor.getString(0);
        			this.nick = name.replaceAll(" ", "").trim();
        		} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}finally {
			MediaStoreUtil.closeCursor(cursor);
		}
    }
    
    public void queryPhoneNumbleFromMediaStore(ContentResolver cr) {
    	Cursor cursor = null;
        try {
        	// A null projection returns all columns; NUMBER and TYPE are then looked up by name.
        	cursor = cr.query(
        			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        			null,
        			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=" + id, null, null
        			);
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		do {
        			String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        			int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        			// Rows with a null or empty number are skipped.
        			if (!TextUtils.isEmpty(number)) {
						JennPhone phone = new JennPhone();
						phone.setNumber(number);
						phone.setType(type);
						phoneList.add(phone);
					}
        		} while (cursor.moveToNext());
        	}
		} catch (Exception e) {
		}finally {
			MediaStoreUtil.closeCursor(cursor);
		}
    }

	public void queryEmailFromMediaStore(ContentResolver cr) {
		Cursor cursor = null;
		try {
			// Unlike the other queries, the id and the email MIME type are passed as selection
			// arguments; the MIME filter keeps phone and other data rows out of this result.
			cursor = cr.query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Contactables.DATA,
							ContactsContract.CommonDataKinds.Contactables.TYPE },
					ContactsContract.Data.RAW_CONTACT_ID + "=?" + " AND "
							+ ContactsContract.Data.MIMETYPE + "=?",
					new String[] { id + "",
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String adress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA));
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.TYPE));
					// Null or empty addresses are skipped, as with phones.
					if (!TextUtils.isEmpty(adress)) {
						JennEmail email = new JennEmail();
						email.setAdress(adress);
						email.setType(type);
						emailList.add(email);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

		}finally {
			MediaStoreUtil.closeCursor(cursor);
		}
	}

	public void queryStructuredFromMediaStore(ContentResolver cr) {
		Cursor cursor = null;
		try {
			cursor = cr.query(
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
					new String []{
							ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE
					},
					ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID + "=" + id, null, null);
			if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		do {
        			String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
        			String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
        			String street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
        			String postcod = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
        			int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					// Every row is added, even when all parts are empty; the setters turn null
					// columns into empty strings.
					JennAdrress adrress = new JennAdrress();
					adrress.setCountry(country);
					adrress.setCity(city);
					adrress.setStreet(street);
					adrress.setPostcod(postcod);
					adrress.setType(type);
					structuredList.add(adrress);
        		} while (cursor.moveToNext());
        	}
		} catch (Exception e) {
		}finally {
			MediaStoreUtil.closeCursor(cursor);
		}
	}


	@Override
	public int getFileType() {
		return 7;
	}

	public static class JennPhone {
		private String number = "";
		/**
		 * Defaults to 2 when setType is never called; equals compares it together with number.
		 */
		private int type = 2;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof JennPhone)){
				return false;
			}
			JennPhone jp = (JennPhone) o;
			return this.number.equals(jp.getNumber()) && this.type == jp.getType();
		}
	}

	public static class JennEmail{
		private String Adress = "";
		/**
		 * Defaults to 2 when setType is never called.
		 */
		private int type = 2;
		public String getAdress() {
			return Adress;
		}
		public void setAdress(String adress) {
			this.Adress = adress;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (! (o instanceof JennEmail)){
				return false;
			}
			JennEmail j = (JennEmail) o;
			return this.Adress.equals(j.getAdress()) && j.getType() == this.type;
		}
	}

	public static class JennAdrress {
		private String country;
		private String city;
		private String street;
		private String postcod;
		private int type = 2;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (! (o instanceof JennAdrress)){
				return false;
			}
			JennAdrress j = (JennAdrress) o;
			// Calls equals on this object's own fields, so it expects them to have been set
			// through the setters, which never store null.
			return country.equals(j.getCountry()) && city.equals(j.getCity())
					&& street.equals(j.getStreet()) && postcod.equals(j.getPostcod()) && type == j.getType();
		}

		public String getCountry() {
			return country;
		}
		public void setCountry(String country) {
			this.country = country == null ? "" : country;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city == null ? "" : city;
		}

		public String getStreet() {
			return street;
		}
		public void setStreet(String street) {
			this.street = street == null ? "" : street;
		}
		public String getPostcod() {
			return postcod;
		}
		public void setPostcod(String postcod) {
			this.postcod = postcod == null ? "" : postcod;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String toString() {
			// Parts are joined with no separator, e.g. "UK", "Leeds", "High St" gives "UKLeedsHigh
			// St"; postcode and type are left out.
			return country + city + street;
		}
	}
}
