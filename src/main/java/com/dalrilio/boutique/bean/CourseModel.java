package com.dalrilio.boutique.bean;

/** One shop course (course info and author), or, in the recharge grid, one amount of coins. */
public class CourseModel {
	private CourseInfo courseInfo;
	private UserInfo userInfo;
	private int coin;
	private boolean select;

	public CourseInfo getCourseInfo() { return courseInfo; }
	public void setCourseInfo(CourseInfo courseInfo) { this.courseInfo = courseInfo; }
	public UserInfo getUserInfo() { return userInfo; }
	public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
	public int getCoin() { return coin; }
	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }

	public class CourseInfo {
		private int id;
		private int userid;
		private int priceCount;
		private int typeid;
		private int testid;
		private int videoNum;
		private int playNum;
		private String grade;
		private String subject;
		private String content;
		private String title;
		private String typeName;
		private String face;
		private String createTime;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public void setUserid(int userid) { this.userid = userid; }
		public void setPriceCount(int priceCount) { this.priceCount = priceCount; }
		public void setTypeid(int typeid) { this.typeid = typeid; }
		public void setTestid(int testid) { this.testid = testid; }
		public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
		public void setPlayNum(int playNum) { this.playNum = playNum; }
		public void setGrade(String grade) { this.grade = grade; }
		public void setSubject(String subject) { this.subject = subject; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getTypeName() { return typeName; }
		public void setTypeName(String typeName) { this.typeName = typeName; }
		public String getFace() { return face; }
		public void setFace(String face) { this.face = face; }
		public String getCreateTime() { return createTime; }
		public void setCreateTime(String createTime) { this.createTime = createTime; }
	}

	public class UserInfo {
		private int userid;
		private int cnum;
		private int stuNum;
		private int sex;
		private String userName;
		private String face;
		private String mood;

		public int getUserid() { return userid; }
		public void setUserid(int userid) { this.userid = userid; }
		public int getCnum() { return cnum; }
		public void setCnum(int cnum) { this.cnum = cnum; }
		public int getStuNum() { return stuNum; }
		public void setStuNum(int stuNum) { this.stuNum = stuNum; }
		public void setSex(int sex) { this.sex = sex; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public String getFace() { return face; }
		public void setFace(String face) { this.face = face; }
		public String getMood() { return mood; }
		public void setMood(String mood) { this.mood = mood; }
	}
}
