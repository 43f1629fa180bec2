package com.renlelin.bean;

/**
 * One viewer record of a live course.
 */
public class BroadcastViewBean {
    private String county;
    private String fld_userid;
    private String fld_name;
    private String fld_time;

    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getFld_userid() { return fld_userid; }
    public void setFld_userid(String fld_userid) { this.fld_userid = fld_userid; }
    public String getFld_name() { return fld_name; }
    public void setFld_name(String fld_name) { this.fld_name = fld_name; }
    public String getFld_time() { return fld_time; }
    public void setFld_time(String fld_time) { this.fld_time = fld_time; }
}
