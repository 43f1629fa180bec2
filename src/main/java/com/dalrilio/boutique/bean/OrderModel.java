package com.dalrilio.boutique.bean;

import java.util.ArrayList;

/** One shop order with its videos (status as the server gives it, fee as text). */
public class OrderModel {
	private int id;
	private String trade;
	private int vdeonum;
	private String fee;
	private String ctitle;
	private String type;
	private String test;
	private String grade;
	private String subject;
	private String username;
	private int status;
	private String face;
	private int userid;
	private ArrayList<VideoModelBean> videoModelList = new ArrayList<VideoModelBean>();

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTrade() { return trade; }
	public void setTrade(String trade) { this.trade = trade; }
	public int getVdeonum() { return vdeonum; }
	public void setVdeonum(int vdeonum) { this.vdeonum = vdeonum; }
	public String getFee() { return fee; }
	public void setFee(String fee) { this.fee = fee; }
	public String getCtitle() { return ctitle; }
	public void setCtitle(String ctitle) { this.ctitle = ctitle; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public void setTest(String test) { this.test = test; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public ArrayList<VideoModelBean> getVideoModelList() { return videoModelList; }
	/** Appends one video to the order. */
	public void addVideoModel(VideoModelBean video) { videoModelList.add(video); }
}
