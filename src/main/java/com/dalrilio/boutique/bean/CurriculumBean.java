package com.dalrilio.boutique.bean;

import java.util.ArrayList;

/** The pending purchase: the chosen videos, their ids ("12-15"), the total and the course shown on the order. */
public class CurriculumBean {
	private ArrayList<VideoModelBean> orderModelList = new ArrayList<VideoModelBean>();
	private String video_ids;
	private int money;
	private int course_id;
	private String order_image;
	private String order_summary;
	private String order_teacher;
	private String order_title;

	public ArrayList<VideoModelBean> getOrderModelList() { return orderModelList; }
	public String getVideo_ids() { return video_ids; }
	public void setVideo_ids(String video_ids) { this.video_ids = video_ids; }
	public int getMoney() { return money; }
	public void setMoney(int money) { this.money = money; }
	public int getCourse_id() { return course_id; }
	public void setCourse_id(int course_id) { this.course_id = course_id; }
	public void setOrder_image(String order_image) { this.order_image = order_image; }
	public void setOrder_summary(String order_summary) { this.order_summary = order_summary; }
	public void setOrder_teacher(String order_teacher) { this.order_teacher = order_teacher; }
	public void setOrder_title(String order_title) { this.order_title = order_title; }
	public void addOrderModelList(VideoModelBean bean) { orderModelList.add(bean); }
	public void clearList() { orderModelList.clear(); }
}
