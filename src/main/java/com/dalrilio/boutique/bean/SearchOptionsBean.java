package com.dalrilio.boutique.bean;

/** One search option (grade, press, book, chapter) of the shop search and the textbook catalogue. */
public class SearchOptionsBean {
	private int id;
	private String name;
	private int grade;
	private String gradeName;
	private int pressid;
	private String pressidName;
	private int bookid;
	private String bookidName;
	private int catalogueid;
	private int subjectid;
	private int knowlage_point_id;
	private int videoCount;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getGrade() { return grade; }
	public void setGrade(int grade) { this.grade = grade; }
	public String getGradeName() { return gradeName; }
	public void setGradeName(String gradeName) { this.gradeName = gradeName; }
	public int getPressid() { return pressid; }
	public void setPressid(int pressid) { this.pressid = pressid; }
	public String getPressidName() { return pressidName; }
	public void setPressidName(String pressidName) { this.pressidName = pressidName; }
	public int getBookid() { return bookid; }
	public void setBookid(int bookid) { this.bookid = bookid; }
	public String getBookidName() { return bookidName; }
	public void setBookidName(String bookidName) { this.bookidName = bookidName; }
	public int getCatalogueid() { return catalogueid; }
	public void setCatalogueid(int catalogueid) { this.catalogueid = catalogueid; }
	public int getSubjectid() { return subjectid; }
	public void setSubjectid(int subjectid) { this.subjectid = subjectid; }
	public void setKnowlage_point_id(int knowlage_point_id) { this.knowlage_point_id = knowlage_point_id; }
	public int getVideoCount() { return videoCount; }
	public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
}
