package com.renlelin.bean;

/**
 * One row of the album visibility list; exactly one row is selected at a time.
 */
public class AlbumPermission {
    private String permission;
    private boolean select;

    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
