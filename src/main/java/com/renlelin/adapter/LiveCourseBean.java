package com.renlelin.adapter;

/**
 * One live course; grade, subjectid and status hold numbers as text.
 */
public class LiveCourseBean {
    private String id;
    private String title;
    private String grade;
    private String subjectid;
    private String username;
    private String begintime;
    private String logo_img;
    private String purview;
    private String status;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSubjectid() { return subjectid; }
    public void setSubjectid(String subjectid) { this.subjectid = subjectid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getBegintime() { return begintime; }
    public void setBegintime(String begintime) { this.begintime = begintime; }
    public String getLogo_img() { return logo_img; }
    public void setLogo_img(String logo_img) { this.logo_img = logo_img; }
    public String getPurview() { return purview; }
    public void setPurview(String purview) { this.purview = purview; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
