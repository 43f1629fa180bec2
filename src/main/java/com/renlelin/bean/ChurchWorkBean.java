/*
 * Holds one record as private fields, each with a getter that returns it and a setter that stores
 * the argument unchanged; nothing checks ranges or ties fields together, so a field never set
 * keeps the Java default of 0 for the numbers and null for the strings.
 */
package com.renlelin.bean;

public class ChurchWorkBean {
    private int grade;
    private int tiku;
    private int knowledgepoint_id;
    private String subject_name;
    private int score;
    /**
     * left_time_sec and time_limit_second are separate ints: no method here derives one from the
     * other or counts either down.
     */
    private int left_time_sec;
    private int id;
    private int all_studentnum;
    private int finish_studentnum;
    /**
     * The only long field; it is passed through as given, so its unit and epoch are whatever the
     * code filling the bean used.
     */
    private long sendtime;
    /**
     * Kept as a single String; nothing here splits, parses or validates it.
     */
    private String sendtoclasses;
    private int status;
    private int time_limit_second;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getAll_studentnum() {
        return all_studentnum;
    }

    public void setAll_studentnum(int all_studentnum) {
        this.all_studentnum = all_studentnum;
    }

    public int getFinish_studentnum() {
        return finish_studentnum;
    }

    public void setFinish_studentnum(int finish_studentnum) {
        this.finish_studentnum = finish_studentnum;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public String getSendtoclasses() {
        return sendtoclasses;
    }

    public void setSendtoclasses(String sendtoclasses) {
        this.sendtoclasses = sendtoclasses;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getTiku() {
        return tiku;
    }

    public void setTiku(int tiku) {
        this.tiku = tiku;
    }

    public int getKnowledgepoint_id() {
        return knowledgepoint_id;
    }

    public void setKnowledgepoint_id(int knowledgepoint_id) {
        this.knowledgepoint_id = knowledgepoint_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLeft_time_sec() {
        return left_time_sec;
    }

    public void setLeft_time_sec(int left_time_sec) {
        this.left_time_sec = left_time_sec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared among the methods instead of with the other fields; its position has no effect, and
     * like every String field it is null until its setter runs.
     */
    private String titile;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public int getTime_limit_second() {
        return time_limit_second;
    }

    public void setTime_limit_second(int time_limit_second) {
        this.time_limit_second = time_limit_second;
    }
}
