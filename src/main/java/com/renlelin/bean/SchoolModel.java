package com.renlelin.bean;

/**
 * A school of the area data; id2 is the school id.
 */
public class SchoolModel {
    private String name;
    private String id2;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId2() { return id2; }
    public void setId2(String id2) { this.id2 = id2; }
}
