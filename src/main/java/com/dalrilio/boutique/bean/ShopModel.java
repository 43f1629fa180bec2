/*
 * Holds one course-and-user record as plain fields, with a getter and a setter for each field and
 * no checks or conversion between them.
 */
package com.dalrilio.boutique.bean;

/**
 * There is no constructor logic, so every String field starts null and every int field 0 until its
 * setter runs.
 */
public class ShopModel {

    private String title;
    private String courseFace;
    private int userid;
    private int courseid;
    private String userFace;
    /**
     * Stored as a bare int; this class gives no meaning to its values.
     */
    private int sex;
    private int Cnum;
    private String userName;
    private int stuNum;
    private int learners;
    private int videoNum;
    private String mood;
    /**
     * Kept as a String, so no date parsing or formatting happens here.
     */
    private String view_time;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getView_time() {
        return view_time;
    }

    public void setView_time(String view_time) {
        this.view_time = view_time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCnum() {
        return Cnum;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this
     * qualifier.
     */
    public void setCnum(int cnum) {
        Cnum = cnum;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseFace() {
        return courseFace;
    }

    public void setCourseFace(String courseFace) {
        this.courseFace = courseFace;
    }

    public int getLearners() {
        return learners;
    }

    public void setLearners(int learners) {
        this.learners = learners;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
