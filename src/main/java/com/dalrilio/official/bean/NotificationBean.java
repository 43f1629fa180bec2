package com.dalrilio.official.bean;

/** One attachment (or uploaded file): resource id, name, upload time, id and size in bytes. */
public class NotificationBean {
	private String attachment_resid;
	private String attachment_name;
	private String uploadtime;
	private String id;
	private long fileSize;

	public String getAttachment_resid() { return attachment_resid; }
	public void setAttachment_resid(String attachment_resid) { this.attachment_resid = attachment_resid; }
	public String getAttachment_name() { return attachment_name; }
	public void setAttachment_name(String attachment_name) { this.attachment_name = attachment_name; }
	public String getUploadtime() { return uploadtime; }
	public void setUploadtime(String uploadtime) { this.uploadtime = uploadtime; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public long getFileSize() { return fileSize; }
	public void setFileSize(long fileSize) { this.fileSize = fileSize; }
}
