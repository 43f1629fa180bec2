package com.renlelin.adapter;

/**
 * One conversation of the recent list: recentid is the friend or group id, objecttype 0 group, 1 friend.
 */
public class SpeakInfoBean {
    private int fromuserid;
    private int targetid;
    private String username;
    private String content;
    private String thetime;
    private String userface;
    private long recentid;
    private int loginid;
    private String sayname;
    private String sayface;
    private int during;
    private long itemId;
    private int objecttype;

    public int getFromuserid() { return fromuserid; }
    public void setFromuserid(int fromuserid) { this.fromuserid = fromuserid; }
    public int getTargetid() { return targetid; }
    public void setTargetid(int targetid) { this.targetid = targetid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getThetime() { return thetime; }
    public void setThetime(String thetime) { this.thetime = thetime; }
    public String getUserface() { return userface; }
    public void setUserface(String userface) { this.userface = userface; }
    public long getRecentid() { return recentid; }
    public void setRecentid(long recentid) { this.recentid = recentid; }
    public int getLoginid() { return loginid; }
    public void setLoginid(int loginid) { this.loginid = loginid; }
    public String getSayname() { return sayname; }
    public void setSayname(String sayname) { this.sayname = sayname; }
    public String getSayface() { return sayface; }
    public void setSayface(String sayface) { this.sayface = sayface; }
    public int getDuring() { return during; }
    public void setDuring(int during) { this.during = during; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public int getObjecttype() { return objecttype; }
    public void setObjecttype(int objecttype) { this.objecttype = objecttype; }
}
