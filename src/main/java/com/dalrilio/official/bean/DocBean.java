package com.dalrilio.official.bean;

/** One office document as the detail reply gives it. */
public class DocBean {
	private int doctype;
	private int infoId;
	private String title;
	private String orgName;
	private int doc_orgid;
	private String sendto;
	private String content;
	private String doctime;
	private int papers_type;
	private String papers_number;
	private String papers_src;

	public void setDoctype(int doctype) { this.doctype = doctype; }
	public void setInfoId(int infoId) { this.infoId = infoId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getOrgName() { return orgName; }
	public void setOrgName(String orgName) { this.orgName = orgName; }
	public void setDoc_orgid(int doc_orgid) { this.doc_orgid = doc_orgid; }
	public String getSendto() { return sendto; }
	public void setSendto(String sendto) { this.sendto = sendto; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDoctime() { return doctime; }
	public void setDoctime(String doctime) { this.doctime = doctime; }
	public int getPapers_type() { return papers_type; }
	public void setPapers_type(int papers_type) { this.papers_type = papers_type; }
	public String getPapers_number() { return papers_number; }
	public void setPapers_number(String papers_number) { this.papers_number = papers_number; }
	public String getPapers_src() { return papers_src; }
	public void setPapers_src(String papers_src) { this.papers_src = papers_src; }
}
