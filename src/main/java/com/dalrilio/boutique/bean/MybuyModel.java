package com.dalrilio.boutique.bean;

/** One bought course, or a course's detail with its author (courseUser). */
public class MybuyModel {
	private int courseId;
	private String courseTitle;
	private int videoNum;
	private String buyNum;
	private String username;
	private String picUrl;
	private int courseLearners;
	private int coursePlays;
	private String courseIntroduce;
	private String courseUserid;
	private CourseUser courseUser;

	public int getCourseId() { return courseId; }
	public void setCourseId(int courseId) { this.courseId = courseId; }
	public String getCourseTitle() { return courseTitle; }
	public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
	public int getVideoNum() { return videoNum; }
	public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
	public String getBuyNum() { return buyNum; }
	public void setBuyNum(String buyNum) { this.buyNum = buyNum; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPicUrl() { return picUrl; }
	public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
	public int getCourseLearners() { return courseLearners; }
	public void setCourseLearners(int courseLearners) { this.courseLearners = courseLearners; }
	public int getCoursePlays() { return coursePlays; }
	public void setCoursePlays(int coursePlays) { this.coursePlays = coursePlays; }
	public String getCourseIntroduce() { return courseIntroduce; }
	public void setCourseIntroduce(String courseIntroduce) { this.courseIntroduce = courseIntroduce; }
	public void setCourseUserid(String courseUserid) { this.courseUserid = courseUserid; }
	public CourseUser getCourseUser() { return courseUser; }
	/** Starts a new, empty author for the setters of getCourseUser(). */
	public void setCourseUser() { courseUser = new CourseUser(); }

	public class CourseUser {
		private String userName;
		private String mood;
		private String face;
		private String userid;
		private int stuNum;
		private int cNum;

		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public String getMood() { return mood; }
		public void setMood(String mood) { this.mood = mood; }
		public String getFace() { return face; }
		public void setFace(String face) { this.face = face; }
		public void setUserid(String userid) { this.userid = userid; }
		public int getStuNum() { return stuNum; }
		public void setStuNum(int stuNum) { this.stuNum = stuNum; }
		public int getcNum() { return cNum; }
		public void setcNum(int cNum) { this.cNum = cNum; }
	}
}
