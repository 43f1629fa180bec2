package com.renlelin.bean;

import java.util.List;

/**
 * A city of the area data with its districts and, for cities listed directly, its schools.
 */
public class CityModel {
    private String name;
    private String id;
    private List<DistrictModel> districtList;
    private List<SchoolModel> schoolList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public List<DistrictModel> getDistrictList() { return districtList; }
    public void setDistrictList(List<DistrictModel> districtList) { this.districtList = districtList; }
    public List<SchoolModel> getSchoolList() { return schoolList; }
    public void setSchoolList(List<SchoolModel> schoolList) { this.schoolList = schoolList; }
}
