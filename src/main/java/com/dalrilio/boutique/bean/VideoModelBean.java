package com.dalrilio.boutique.bean;

/** One video of an order or a purchase: id, title, file and price as text ("0" is free). */
public class VideoModelBean {
	private String vid;
	private String vtitle;
	private String file;
	private String price;

	public String getVid() { return vid; }
	public void setVid(String vid) { this.vid = vid; }
	public String getVtitle() { return vtitle; }
	public void setVtitle(String vtitle) { this.vtitle = vtitle; }
	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
}
