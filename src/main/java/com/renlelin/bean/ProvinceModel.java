package com.renlelin.bean;

import java.util.List;

/**
 * A province of the area data with its cities; oldId is the id the server stored before.
 */
public class ProvinceModel {
    private String name;
    private String id;
    private String oldId;
    private List<CityModel> cityList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOldId() { return oldId; }
    public void setOldId(String oldId) { this.oldId = oldId; }
    public List<CityModel> getCityList() { return cityList; }
    public void setCityList(List<CityModel> cityList) { this.cityList = cityList; }
}
