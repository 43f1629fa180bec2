package com.renlelin.util;

import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler of the area data:
 * {@code <root><province id name oldid><city id name><district id name oldid><school id name/>}
 * {@code </district><school id name/></city></province></root>}; a school sits in its district,
 * or directly in a city that has no districts. Other elements (such as version) are skipped.
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;
	private DistrictModel district;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			province = new ProvinceModel();
			province.setId(attributes.getValue("id"));
			province.setName(attributes.getValue("name"));
			province.setOldId(attributes.getValue("oldid"));
			province.setCityList(new ArrayList<CityModel>());
			provinceList.add(province);
		} else if ("city".equals(qName)) {
			city = new CityModel();
			city.setId(attributes.getValue("id"));
			city.setName(attributes.getValue("name"));
			city.setDistrictList(new ArrayList<DistrictModel>());
			city.setSchoolList(new ArrayList<SchoolModel>());
			province.getCityList().add(city);
		} else if ("district".equals(qName)) {
			district = new DistrictModel();
			district.setId(attributes.getValue("id"));
			district.setName(attributes.getValue("name"));
			district.setOldId(attributes.getValue("oldid"));
			district.setSchoolModels(new ArrayList<SchoolModel>());
			city.getDistrictList().add(district);
		} else if ("school".equals(qName)) {
			SchoolModel school = new SchoolModel();
			school.setId2(attributes.getValue("id"));
			school.setName(attributes.getValue("name"));
			(district != null ? district.getSchoolModels() : city.getSchoolList()).add(school);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("district".equals(qName)) {
			district = null;
		}
	}
}
