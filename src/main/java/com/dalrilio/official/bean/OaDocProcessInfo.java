package com.dalrilio.official.bean;

/** One step of a document's process: who and when. */
public class OaDocProcessInfo {
	private String userName;
	private String updatetime;
	private int userid;

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUpdatetime() { return updatetime; }
	public void setUpdatetime(String updatetime) { this.updatetime = updatetime; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
}
