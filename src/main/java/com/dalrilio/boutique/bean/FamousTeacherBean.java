package com.dalrilio.boutique.bean;

/** One famous teacher of the mingshi list. */
public class FamousTeacherBean {
	private String name;
	private String mood;
	private String face_logo;
	private int user_id;
	private int student_sum;
	private int course_num;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMood() { return mood; }
	public void setMood(String mood) { this.mood = mood; }
	public String getFace_logo() { return face_logo; }
	public void setFace_logo(String face_logo) { this.face_logo = face_logo; }
	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }
	public int getStudent_sum() { return student_sum; }
	public void setStudent_sum(int student_sum) { this.student_sum = student_sum; }
	public int getCourse_num() { return course_num; }
	public void setCourse_num(int course_num) { this.course_num = course_num; }
}
