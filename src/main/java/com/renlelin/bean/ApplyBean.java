package com.renlelin.bean;

/**
 * A pending friend or school application; schoolInfo is null for a friend request.
 */
public class ApplyBean {
    private long userid;
    private String userName;
    private String face;
    private String schoolInfo;

    public long getUserid() { return userid; }
    public void setUserid(long userid) { this.userid = userid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public String getSchoolInfo() { return schoolInfo; }
    public void setSchoolInfo(String schoolInfo) { this.schoolInfo = schoolInfo; }
}
