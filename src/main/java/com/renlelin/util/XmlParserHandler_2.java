package com.renlelin.util;

import android.util.Log;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * The area data downloaded to XMLPATH/citys.xml (the format of XmlParserHandler, with its
 * version element): the provinces, and the schools of each city or district.
 */
public class XmlParserHandler_2 extends XmlParserHandler {
	/** School name by school id. */
	public Map<String, String> schiilMap = new HashMap<String, String>();
	private List<CityModel> cityList = new ArrayList<CityModel>();
	private boolean parsed;

	public void getCityData() {
		parse();
	}

	/** Fills schiilMap and getCityList: one entry per city or district that has schools. */
	public void getSchoolData() {
		parse();
		cityList.clear();
		schiilMap.clear();
		for (ProvinceModel province : getDataList()) {
			for (CityModel city : province.getCityList()) {
				addPlace(city.getName(), city.getSchoolList());
				for (DistrictModel district : city.getDistrictList()) {
					addPlace(district.getName(), district.getSchoolModels());
				}
			}
		}
	}

	/** Places by name with their schools; getName is the city's or district's name. */
	public List<CityModel> getCityList() {
		return cityList;
	}

	private void addPlace(String name, List<SchoolModel> schools) {
		if (schools.isEmpty()) {
			return;
		}
		CityModel place = new CityModel();
		place.setName(name);
		place.setSchoolList(schools);
		cityList.add(place);
		for (SchoolModel school : schools) {
			schiilMap.put(school.getId2(), school.getName());
		}
	}

	private void parse() {
		if (parsed) {
			return;
		}
		parsed = true;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(OverallSituation.XMLPATH + "citys.xml"), this);
		} catch (Exception e) {
			Log.e("XmlParserHandler_2", "citys.xml " + e.getMessage());
		}
	}
}
