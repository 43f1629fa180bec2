/*
 * Replaces BaseActivity's name arrays with model objects: the fields here hide the parent's fields
 * of the same names, and every region method is overridden to use them. initProvinceDatas fills
 * the maps from XmlParserHandler_2. It attaches schools to districts or, for cities without
 * districts, to the city itself. Selection runs school_province, then school_city, then
 * school_area for a city with districts or school_not_area for one without, then school_school.
 * The two id lookups overwrite cities, areas and the current-selection fields as they search.
 */
package com.dalrilio;

import android.util.Log;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;
import com.renlelin.util.XmlParserHandler_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity_2 extends BaseActivity {

    /* 城市数据 */
    protected List<ProvinceModel> mProvinceDatas = new ArrayList<ProvinceModel>();
    /**
     * key - 省 value - 市s
     */
    protected Map<String, List<CityModel>> mCitisDatasMap = new HashMap<String, List<CityModel>>();
    /**
     * key - 市 values - 区s : 不包含学校
     */
    protected Map<String, List<DistrictModel>> mDistrictDatasMap = new HashMap<String, List<DistrictModel>>();

    protected Map<String, List<SchoolModel>> mSchoolDatasMap = new HashMap<String, List<SchoolModel>>();

    /**
     * Current selection. school_city resets mCurrentDistrict to null, so school_school can tell
     * whether a district was chosen.
     */
    protected ProvinceModel mCurrentProvice = null;
    protected CityModel mCurrentCity = null;
    protected DistrictModel mCurrentDistrict = null;

    protected SchoolModel mCurrentSchool = null;

    /**
     * Lists for the current selection. areas becomes null after school_city picks a city without
     * districts.
     */
    public List<DistrictModel> areas = new ArrayList<DistrictModel>();
    public List<CityModel> cities = new ArrayList<CityModel>();
    public List<SchoolModel> schools = new ArrayList<SchoolModel>();


    /**
     * 解析省市区的XML数据
     */
    @Override
    protected void initProvinceDatas() {
        List<ProvinceModel> provinceList = new ArrayList<>();
        // City-to-schools records, matched by name against cities and districts below.
        List<CityModel> city_schools_list = new ArrayList<>();

        try {
            XmlParserHandler_2 handler = new XmlParserHandler_2();
            // Both data sets are loaded before getDataList and getCityList are read.
            handler.getCityData();
            handler.getSchoolData();

            // 获取解析出来的数据
            provinceList = handler.getDataList();
            city_schools_list = handler.getCityList();

            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas.add(provinceList.get(i));
                List<CityModel> cityList = provinceList.get(i).getCityList();

                for (int j = 0; j < cityList.size(); j++) {

                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();

                    // A city without districts gets its schools keyed by the city name, and no
                    // mDistrictDatasMap entry.
                    if (districtList.size() <= 0) {
                        // 无区县，直接根据城市名取学校列表
                        List<SchoolModel> schoolModels = new ArrayList<>();

                        for (CityModel model :
                                city_schools_list) {
                            // The first name match wins. With no match the empty list stays, so
                            // later lookups get an empty list rather than null.
                            if (model.getName().equals(cityList.get(j).getName())) {
                                schoolModels = model.getSchoolList();
                                break;
                            }
                        }

                        mSchoolDatasMap.put(cityList.get(j).getName(), schoolModels);

                    } else {//有区县


                        List<DistrictModel> distrinctArray = new ArrayList<>();

                        for (int k = 0; k < districtList.size(); k++) {
                            distrinctArray.add(districtList.get(k));
                            List<SchoolModel> schoolModels = new ArrayList<>();

                            for (CityModel model : city_schools_list) {
                                if (model.getName().equals(distrinctArray.get(k).getName())) {
                                    schoolModels = model.getSchoolList();
                                    break;
                                }
                            }

                            mSchoolDatasMap.put(distrinctArray.get(k).getName(), schoolModels);
                        }


                        mDistrictDatasMap.put(cityList.get(j).getName(), distrinctArray);
                    }


                }

                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityList);
            }

        } catch (Throwable e) {
            // Only the message is logged; data added before the error remains in the maps.
            Log.e("yang", "错误信息：" + e.getMessage());

        }
    }

    @Override
    public void school_province(int sige) {
        mCurrentProvice = mProvinceDatas.get(sige);
        cities = mCitisDatasMap.get(mCurrentProvice.getName());

    }

    @Override
    public void school_city(int sige) {
        mCurrentCity = mCitisDatasMap.get(mCurrentProvice.getName()).get(sige);
        // Cleared so that a district from the previously selected city cannot steer school_school.
        mCurrentDistrict = null;
        areas = mDistrictDatasMap.get(mCurrentCity.getName());

    }

    @Override
    public void school_area(int sige) {
        Log.e("yang", "/**有区县，根据区县取学校列表*/");
        // Requires the current city to have districts; cities without them go through
        // school_not_area instead.
        mCurrentDistrict = mDistrictDatasMap.get(mCurrentCity.getName()).get(sige);
        schools = mSchoolDatasMap.get(mCurrentDistrict.getName());
    }

    @Override
    public void school_school(int sige) {

		/*没有选区县时，直接从当前学校列表取出学校*/
        try {
            // Example: for a city with no districts, school_city sets mCurrentDistrict to null and
            // school_not_area fills schools. school_school(0) then takes the first school from
            // that list.
            if (mCurrentDistrict == null) {
                mCurrentSchool = schools.get(sige);
            } else {
                mCurrentSchool = mSchoolDatasMap.get(mCurrentDistrict.getName()).get(sige);
            }
        } catch (Exception E) {
            // An out-of-range index or a missing list is only logged, and mCurrentSchool keeps its
            // previous value.
            Log.e("yang", "school_school(int sige) error:" + E.getMessage());
        }

    }

    public void school_not_area(int sige) {
        // Schools of a city without districts, stored under the city name by initProvinceDatas.
        schools = mSchoolDatasMap.get(mCurrentCity.getName());

    }


    /**
     * Matches userCityId against province ids, then each city's id, then that city's district ids,
     * and returns at the first hit. The result is "Province", "Province City", or "Province City
     * District " with a trailing space; type 2 shortens a district hit to "Province City". A
     * city's districts are checked only when the city's own id differs.
     */
    public String getCityNameByCityId(String userCityId, int type) {
        //传过来的是用户所属的cityId
        //首先得与省的id match,没match上再与市match。。。。
        String priviceName = "";
        String cityName = "";
        String district = "";
        for (int i = 0; i < mProvinceDatas.size(); i++) {
            // Overwrites the shared cities field on each pass, so after a miss it holds the last
            // province's cities.
            cities = mCitisDatasMap.get(mProvinceDatas.get(i).getName());
            if (userCityId.equals(mProvinceDatas.get(i).getId())) {
                mCurrentProvice = mProvinceDatas.get(i);
                priviceName = mCurrentProvice.getName();
                return priviceName;
            } else if (cities != null && cities.size() > 0) {
                for (int j = 0; j < cities.size(); j++) {
                    areas = mDistrictDatasMap.get(cities.get(j).getName());
                    if (userCityId.equals(cities.get(j).getId())) {
                        mCurrentProvice = mProvinceDatas.get(i);
                        mCurrentCity = cities.get(j);
                        priviceName = mCurrentProvice.getName();
                        cityName = mCurrentCity.getName();
                        priviceName = priviceName + " " + cityName;
                        return priviceName;
                    } else
                        if (areas != null) {//省下面的市下面的区县
                            for (int k = 0; k < areas.size(); k++) {
                                if (userCityId.equals(areas.get(k).getId())) {
                                    mCurrentProvice = mProvinceDatas.get(i);
                                    mCurrentCity = cities.get(j);

                                    try {
                                        Integer.parseInt(areas.get(k).getId());
                                    } catch (Exception e) {
                                        Log.e("dahui", "schoolList something is error " + e.getMessage());

                                    }
                                    mCurrentDistrict = areas.get(k);
                                    priviceName = mCurrentProvice.getName();
                                    cityName = mCurrentCity.getName();
                                    district = mCurrentDistrict.getName();
                                    if (type == 2) {
                                        priviceName = priviceName + " " + cityName;
                                    } else
                                        priviceName = priviceName + " " + cityName + " " + district + " ";
                                    return priviceName;

                                }
                            }
                        }
                }
            }
        }
        // Reached only without a match: "" + " " + "" + " " + "" gives a string of two spaces.
        priviceName = priviceName + " " + cityName + " " + district;
        return priviceName;

    }


    /**
     * userCityId is compared with district ids for cities that have districts, and with the city
     * id for cities that have none. schoolId is compared with each school's getId2(). A matching
     * district with no matching school returns "" at once, while a matching district-less city
     * without the school lets the search continue.
     */
    public String getSchoolNameByCityIdAndSchoolId(String userCityId, String schoolId) {
        for (int i = 0; i < mProvinceDatas.size(); i++) {

            cities = mCitisDatasMap.get(mProvinceDatas.get(i).getName());
            if (cities != null && cities.size() > 0) {
                for (int j = 0; j < cities.size(); j++) {
                    areas = mDistrictDatasMap.get(cities.get(j).getName());
                    if (areas != null) {//省下面的市下面的区县
                        for (int k = 0; k < areas.size(); k++) {
                            if (userCityId.equals(areas.get(k).getId())) {
                                mCurrentDistrict = areas.get(k);
                                // This local list hides the schools field, so that field is left
                                // unchanged. initProvinceDatas stores a list for every district,
                                // so this lookup is not null once the data are loaded.
                                List<SchoolModel> schools = mSchoolDatasMap.get(mCurrentDistrict.getName());
                                for (int u = 0; u < schools.size(); u++) {
                                    if (schoolId.equals(schools.get(u).getId2())) {
                                        return schools.get(u).getName();
                                    }
                                }
                                return "";
                            }
                        }
                    } else {

                        if (userCityId.equals(cities.get(j).getId())) {
                            mCurrentCity = cities.get(j);
                            List<SchoolModel>    schools = mSchoolDatasMap.get(mCurrentCity.getName());
                            for (int u = 0; u < schools.size(); u++) {
                                if (schoolId.equals(schools.get(u).getId2())) {
                                    return schools.get(u).getName();
                                }
                            }

                        }
                    }
                }
            }
        }
        // Also returned when nothing matches, or when no data have been loaded.
        return "";
    }
}
