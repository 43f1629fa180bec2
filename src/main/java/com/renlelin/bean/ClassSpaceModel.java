package com.renlelin.bean;

/**
 * A classmate shown in the class space.
 */
public class ClassSpaceModel {
    private int fld_userid;
    private int fld_classid;
    private String fld_face;
    private String fld_name;
    private String userurl;

    public int getFld_userid() { return fld_userid; }
    public void setFld_userid(int fld_userid) { this.fld_userid = fld_userid; }
    public int getFld_classid() { return fld_classid; }
    public void setFld_classid(int fld_classid) { this.fld_classid = fld_classid; }
    public String getFld_face() { return fld_face; }
    public void setFld_face(String fld_face) { this.fld_face = fld_face; }
    public String getFld_name() { return fld_name; }
    public void setFld_name(String fld_name) { this.fld_name = fld_name; }
    public String getUserurl() { return userurl; }
    public void setUserurl(String userurl) { this.userurl = userurl; }
}
