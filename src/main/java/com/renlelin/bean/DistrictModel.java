package com.renlelin.bean;

import java.util.List;

/**
 * A district of the area data with its schools; oldId is the id the server stored before.
 */
public class DistrictModel {
    private String name;
    private String id;
    private String oldId;
    private List<SchoolModel> schoolModels;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOldId() { return oldId; }
    public void setOldId(String oldId) { this.oldId = oldId; }
    public List<SchoolModel> getSchoolModels() { return schoolModels; }
    public void setSchoolModels(List<SchoolModel> schoolModels) { this.schoolModels = schoolModels; }
}
