package com.renlelin.bean;

/**
 * One row of new_group_tb. new_isadd: 0 pending, 1 agreed, 2 rejected, 3 other.
 */
public class NewGroupBean {
    private int new_id;
    private long new_userid;
    private long school;
    private long new_sendid;
    private String new_sendname;
    private String new_sendface;
    private String new_sendcontent;
    private int new_isadd;
    private String new_senddata;
    private String new_sendclassname;
    private String new_sendclasstype;
    private long new_processing;

    public int getNew_id() { return new_id; }
    public void setNew_id(int new_id) { this.new_id = new_id; }
    public long getNew_userid() { return new_userid; }
    public void setNew_userid(long new_userid) { this.new_userid = new_userid; }
    public long getSchool() { return school; }
    public void setSchool(long school) { this.school = school; }
    public long getNew_sendid() { return new_sendid; }
    public void setNew_sendid(long new_sendid) { this.new_sendid = new_sendid; }
    public String getNew_sendname() { return new_sendname; }
    public void setNew_sendname(String new_sendname) { this.new_sendname = new_sendname; }
    public String getNew_sendface() { return new_sendface; }
    public void setNew_sendface(String new_sendface) { this.new_sendface = new_sendface; }
    public String getNew_sendcontent() { return new_sendcontent; }
    public void setNew_sendcontent(String new_sendcontent) { this.new_sendcontent = new_sendcontent; }
    public int getNew_isadd() { return new_isadd; }
    public void setNew_isadd(int new_isadd) { this.new_isadd = new_isadd; }
    public String getNew_senddata() { return new_senddata; }
    public void setNew_senddata(String new_senddata) { this.new_senddata = new_senddata; }
    public String getNew_sendclassname() { return new_sendclassname; }
    public void setNew_sendclassname(String new_sendclassname) { this.new_sendclassname = new_sendclassname; }
    public String getNew_sendclasstype() { return new_sendclasstype; }
    public void setNew_sendclasstype(String new_sendclasstype) { this.new_sendclasstype = new_sendclasstype; }
    public long getNew_processing() { return new_processing; }
    public void setNew_processing(long new_processing) { this.new_processing = new_processing; }
}
