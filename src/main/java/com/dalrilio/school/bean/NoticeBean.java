package com.dalrilio.school.bean;

/** One school notice of the list. */
public class NoticeBean {
	private String face;
	private String titile;
	private String name;
	private int informid;
	private int isread;
	private String content;
	private String time;
	private int release_userid;

	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public String getTitile() { return titile; }
	public void setTitile(String titile) { this.titile = titile; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getInformid() { return informid; }
	public void setInformid(int informid) { this.informid = informid; }
	public int getIsread() { return isread; }
	public void setIsread(int isread) { this.isread = isread; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public void setRelease_userid(int release_userid) { this.release_userid = release_userid; }
}
