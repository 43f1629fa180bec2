package com.dalrilio.contacts.weixinContactView;

/**
 * One friend (name, id, faces, "name:id"), and one row of ContactAdapter: the search row, a letter
 * header or a contact, with type the ContactAdapter.ITEM_TYPE ordinal.
 */
public class TestBean {
	private String name;
	private long userId;
	private String customFace;
	private int defaultFace;
	private String nameAndId;
	private int type;

	public TestBean() {
	}

	public TestBean(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getCustomFace() { return customFace; }
	public void setCustomFace(String customFace) { this.customFace = customFace; }
	public int getDefaultFace() { return defaultFace; }
	public void setDefaultFace(int defaultFace) { this.defaultFace = defaultFace; }
	public String getNameAndId() { return nameAndId; }
	public void setNameAndId(String nameAndId) { this.nameAndId = nameAndId; }
	public String getmName() { return name; }
	public int getmType() { return type; }
	public int getUserid() { return (int) userId; }
	public void setUserid(int userid) { this.userId = userid; }
}
