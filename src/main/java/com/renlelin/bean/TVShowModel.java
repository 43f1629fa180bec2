/*
 * Holds one live-stream entry whose setters for status and purview turn numeric codes into display
 * labels, while every other setter stores its argument as is. setPurview writes its label into
 * status as well, so the order of the two setter calls decides what getStatus returns:
 * setStatus("1") then setPurview("2") leaves both at "本班", while the reverse order leaves status
 * at "正在直播" and purview at "本班". It extends BaseObservable, but no method here raises a change
 * notification.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.text.TextUtils;

public class TVShowModel extends BaseObservable {
   // 直播id
    private String id;
    /**
     * Public as well as having a getter and setter, so other code can read or replace it directly
     * without going through them.
     */
    public String rtmp_url;
    private String title;//直播标题
    private String username;//作者
    private String begintime;//开始时间
    private String logo_img;//封面地址
    private String status;//0	未开始直播
                               // 1	正在直播
                               // 2	已结束
    private String purview;//直播查看权限
                                // 1	公开
                                // 2	本班
                                // 3	本年级
                                // 4	本校
                                // 5	本区县
                                // 6	本市
                                // 7	本省
                                // 8	本校老师
    private String intro;//简介
    private String schoolid;//查看学校的权限
    private String schoolName;//学校的名字
    private String duration;//直播时长
    private String view_num;//参与人数
    /**
     * An int, unlike the neighbouring String fields; it is stored and returned without any
     * interpretation.
     */
    private int showSchoolName;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getShowSchoolName() {
        return showSchoolName;
    }

    public void setShowSchoolName(int showSchoolName) {
        this.showSchoolName = showSchoolName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getPurview() {
        return purview;
    }

    /**
     * For "1" to "8" both purview and status take the matching label; for any other whole number,
     * or for null or an empty string, neither field changes, so purview keeps its previous value,
     * null at first. Text that is not a whole number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void setPurview(String purview) {
        if(!TextUtils.isEmpty(purview)){
            int sta = Integer.parseInt(purview);;
            switch (sta){
                case 1:
                    status = "公开";
                    this.purview = "公开";
                    break;
                case 2:
                    status = "本班";
                    this.purview = "本班";
                    break;
                case 3:
                    status = "本年级";
                    this.purview = "本年级";
                    break;
                case 4:
                    status = "本校";
                    this.purview = "本校";
                    break;
                case 5:
                    status = "本区县";
                    this.purview = "本区县";
                    break;
                case 6:
                    status = "本市";
                    this.purview = "本市";
                    break;
                case 7:
                    status = "本省";
                    this.purview = "本省";
                    break;
                case 8:
                    status = "本校老师";
                    this.purview = "本校老师";
                    break;
            }
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Codes "0", "1" and "2" become their labels; any other whole number, such as "5", is stored
     * as the digit string itself, and null or empty is stored unchanged. Non-numeric text throws
     * NumberFormatException from Integer.parseInt before anything is stored.
     */
    public void setStatus(String status) {
        if(!TextUtils.isEmpty(status)){
            int sta = Integer.parseInt(status);;
            switch (sta){
                case 0:
                    status = "未开始";
                    break;
                case 1:
                    status = "正在直播";
                    break;
                case 2:
                    status = "已结束";
                    break;
            }
        }
        // Reached for every input that did not throw, so unlike setPurview this setter replaces
        // the field on each call.
        this.status = status;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }
}
