package com.privorix.sdclip.bean;

import java.util.List;

/**
 * A backup group: its file type, icon, title and files, and whether the whole group is checked.
 */
public class Group {
    private int type;
    private int drawableId;
    private String name;
    private List<BaseFileInfo> list;
    private boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BaseFileInfo> getList() {
        return list;
    }

    public void setList(List<BaseFileInfo> list) {
        this.list = list;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * position is the group's place in the list, as the adapter passes it.
     */
    public void setChecked(int position, boolean checked) {
        this.checked = checked;
    }

    public int getSize() {
        return list == null ? 0 : list.size();
    }
}
