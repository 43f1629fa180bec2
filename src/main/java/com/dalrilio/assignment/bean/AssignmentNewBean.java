package com.dalrilio.assignment.bean;

/** One homework of the list. */
public class AssignmentNewBean {
	private int id;
	private String title;
	private String subject;
	private int need_commit;
	private int total_num;
	private int commit_num;
	private int status;
	private String commit_time;
	private String add_time;
	private String username;
	private String release_time;
	private String classname;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public int getNeed_commit() { return need_commit; }
	public void setNeed_commit(int need_commit) { this.need_commit = need_commit; }
	public int getTotal_num() { return total_num; }
	public void setTotal_num(int total_num) { this.total_num = total_num; }
	public int getCommit_num() { return commit_num; }
	public void setCommit_num(int commit_num) { this.commit_num = commit_num; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getCommit_time() { return commit_time; }
	public void setCommit_time(String commit_time) { this.commit_time = commit_time; }
	public String getAdd_time() { return add_time; }
	public void setAdd_time(String add_time) { this.add_time = add_time; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getRelease_time() { return release_time; }
	public void setRelease_time(String release_time) { this.release_time = release_time; }
	public String getClassname() { return classname; }
}
