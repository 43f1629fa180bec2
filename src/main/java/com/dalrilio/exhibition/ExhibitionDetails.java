package com.dalrilio.exhibition;

import org.json.JSONObject;

/** One exhibition work file: type (extension), name, address, size in KB and id. */
public class ExhibitionDetails {
	private String fld_type_class;
	private String fld_resource_name;
	private String fld_url;
	private int fld_resource_size;
	private int fld_id;

	public ExhibitionDetails(JSONObject json) {
		fld_type_class = json.optString("fld_type_class");
		fld_resource_name = json.optString("fld_resource_name");
		fld_url = json.optString("fld_url");
		fld_resource_size = json.optInt("fld_resource_size");
		fld_id = json.optInt("fld_id");
	}

	public String getFld_type_class() { return fld_type_class; }
	public String getFld_resource_name() { return fld_resource_name; }
	public String getFld_url() { return fld_url; }
	public int getFld_resource_size() { return fld_resource_size; }
	public int getFld_id() { return fld_id; }
}
