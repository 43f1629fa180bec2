package com.dalrilio.boutique.bean;

/** One course of a famous teacher. */
public class FamousTeacherDetailsBean {
	private String title;
	private String face_logo;
	private int learner_num;
	private int video_num;
	private int courseid;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getFace_logo() { return face_logo; }
	public void setFace_logo(String face_logo) { this.face_logo = face_logo; }
	public int getLearner_num() { return learner_num; }
	public void setLearner_num(int learner_num) { this.learner_num = learner_num; }
	public int getVideo_num() { return video_num; }
	public void setVideo_num(int video_num) { this.video_num = video_num; }
	public int getCourseid() { return courseid; }
	public void setCourseid(int courseid) { this.courseid = courseid; }
}
