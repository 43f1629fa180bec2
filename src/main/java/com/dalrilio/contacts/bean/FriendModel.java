package com.dalrilio.contacts.bean;

/** One person or group row (identity 1 student, 2 teacher; enumType a SearchFriendRecyAdapter.SEARCH_TYPE ordinal). */
public class FriendModel {
	private String name;
	private String face;
	private int userid;
	private int identity;
	private int defaultFace;
	private String cityName;
	private int enumType;
	private String content;
	private boolean selected;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public int getIdentity() { return identity; }
	public void setIdentity(int identity) { this.identity = identity; }
	public int getDefaultFace() { return defaultFace; }
	public void setDefaultFace(int defaultFace) { this.defaultFace = defaultFace; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public int getEnumType() { return enumType; }
	public void setEnumType(int enumType) { this.enumType = enumType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
