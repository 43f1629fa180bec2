package com.dalrilio.school.bean;

/** One member of a notice group. */
public class NoticeUserBean {
	private String fld_face;
	private String fld_name;
	private int fld_userid;

	public String getFld_face() { return fld_face; }
	public void setFld_face(String fld_face) { this.fld_face = fld_face; }
	public String getFld_name() { return fld_name; }
	public void setFld_name(String fld_name) { this.fld_name = fld_name; }
	public int getFld_userid() { return fld_userid; }
	public void setFld_userid(int fld_userid) { this.fld_userid = fld_userid; }
}
