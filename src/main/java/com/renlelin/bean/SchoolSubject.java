package com.renlelin.bean;

/**
 * A subject the school teaches; grade lists the grades that have it, e.g. "1,2,3".
 */
public class SchoolSubject {
    private int id;
    private String name;
    private String grade;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
}
