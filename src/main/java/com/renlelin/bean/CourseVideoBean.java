package com.renlelin.bean;

/**
 * One course video of the school; duration in seconds.
 */
public class CourseVideoBean {
    private long courseId;
    private String title;
    private int grade;
    private int subjectid;
    private int duration;
    private int view_count;
    private String creator_name;
    private String logo_res_url;
    private String file_res_url;

    public long getCourseId() { return courseId; }
    public void setCourseId(long courseId) { this.courseId = courseId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public int getSubjectid() { return subjectid; }
    public void setSubjectid(int subjectid) { this.subjectid = subjectid; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getView_count() { return view_count; }
    public void setView_count(int view_count) { this.view_count = view_count; }
    public String getCreator_name() { return creator_name; }
    public void setCreator_name(String creator_name) { this.creator_name = creator_name; }
    public String getLogo_res_url() { return logo_res_url; }
    public void setLogo_res_url(String logo_res_url) { this.logo_res_url = logo_res_url; }
    public String getFile_res_url() { return file_res_url; }
    public void setFile_res_url(String file_res_url) { this.file_res_url = file_res_url; }
}
