package com.dalrilio.contacts.bean;

/** One file tag found in a chat text: its resource id and where the tag starts and ends. */
public class ChatFileBean {
	private String resid;
	private int start;
	private int end;

	public String getResid() { return resid; }
	public void setResid(String resid) { this.resid = resid; }
	public int getStart() { return start; }
	public void setStart(int start) { this.start = start; }
	public int getEnd() { return end; }
	public void setEnd(int end) { this.end = end; }
}
