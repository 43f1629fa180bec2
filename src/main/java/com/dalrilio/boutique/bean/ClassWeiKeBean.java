package com.dalrilio.boutique.bean;

/** One class micro-lesson (weike) of getclassweikelist. */
public class ClassWeiKeBean {
	private String title;
	private String username;
	private String cover_resid;
	private String public_time;
	private String file_resid;
	private String duiation;
	private String grade;
	private String subject;
	private int weike_id;
	private int userid;
	private int view_type;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getCover_resid() { return cover_resid; }
	public void setCover_resid(String cover_resid) { this.cover_resid = cover_resid; }
	public String getPublic_time() { return public_time; }
	public void setPublic_time(String public_time) { this.public_time = public_time; }
	public void setFile_resid(String file_resid) { this.file_resid = file_resid; }
	public String getDuiation() { return duiation; }
	public void setDuiation(String duiation) { this.duiation = duiation; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public int getWeike_id() { return weike_id; }
	public void setWeike_id(int weike_id) { this.weike_id = weike_id; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public void setView_type(int view_type) { this.view_type = view_type; }
}
