package com.dalrilio.boutique.bean;

/** One shop record (state 0 unpaid, 1 done, 2 closed, 3 failed; time in seconds); as a detail row, title and msg. */
public class TransactionModel {
	private int id;
	private String title;
	private int totalFee;
	private int state;
	private int time;
	private String tradeNo;
	private int videoNum;
	private int deleted;
	private String msg;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getTotalFee() { return totalFee; }
	public void setTotalFee(int totalFee) { this.totalFee = totalFee; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public int getTime() { return time; }
	public void setTime(int time) { this.time = time; }
	public String getTradeNo() { return tradeNo; }
	public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
	public int getVideoNum() { return videoNum; }
	public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
	public void setDeleted(int deleted) { this.deleted = deleted; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
