package com.dalrilio.learning.bean;

/** One row of the quiz game: a game type, level, sign-in day or ranking entry. */
public class GameTypeModel {
	private String title;
	private String descibe;
	private String joinCount;
	private String thedate;
	private String username;
	private String userface;
	private String motto;
	private String schoolname;
	private String rank;
	private int number;
	private int difficulty_level;
	private int cost_score;
	private int gain_score;
	private int gain_experience;
	private int question_count;
	private int time_limit;
	private int has_pass_count;
	private int has_sign;
	private int sex;
	private int score;
	private int experience;
	private int levelType;
	private int passed_scene;
	private int current_rank;
	private boolean self;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescibe() { return descibe; }
	public void setDescibe(String descibe) { this.descibe = descibe; }
	public String getJoinCount() { return joinCount; }
	public void setJoinCount(String joinCount) { this.joinCount = joinCount; }
	public String getThedate() { return thedate; }
	public void setThedate(String thedate) { this.thedate = thedate; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getUserface() { return userface; }
	public void setUserface(String userface) { this.userface = userface; }
	public String getMotto() { return motto; }
	public void setMotto(String motto) { this.motto = motto; }
	public String getSchoolname() { return schoolname; }
	public void setSchoolname(String schoolname) { this.schoolname = schoolname; }
	public String getRank() { return rank; }
	public void setRank(String rank) { this.rank = rank; }
	public int getNumber() { return number; }
	public void setNumber(int number) { this.number = number; }
	public void setDifficulty_level(int difficulty_level) { this.difficulty_level = difficulty_level; }
	public int getCost_score() { return cost_score; }
	public void setCost_score(int cost_score) { this.cost_score = cost_score; }
	public int getGain_score() { return gain_score; }
	public void setGain_score(int gain_score) { this.gain_score = gain_score; }
	public int getGain_experience() { return gain_experience; }
	public void setGain_experience(int gain_experience) { this.gain_experience = gain_experience; }
	public void setQuestion_count(int question_count) { this.question_count = question_count; }
	public int getTime_limit() { return time_limit; }
	public void setTime_limit(int time_limit) { this.time_limit = time_limit; }
	public int getHas_pass_count() { return has_pass_count; }
	public void setHas_pass_count(int has_pass_count) { this.has_pass_count = has_pass_count; }
	public int getHas_sign() { return has_sign; }
	public void setHas_sign(int has_sign) { this.has_sign = has_sign; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
	public void setScore(int score) { this.score = score; }
	public int getExperience() { return experience; }
	public void setExperience(int experience) { this.experience = experience; }
	public int getLevelType() { return levelType; }
	public void setLevelType(int levelType) { this.levelType = levelType; }
	public int getPassed_scene() { return passed_scene; }
	public void setPassed_scene(int passed_scene) { this.passed_scene = passed_scene; }
	public int getCurrent_rank() { return current_rank; }
	public void setCurrent_rank(int current_rank) { this.current_rank = current_rank; }
	public boolean isSelf() { return self; }
	public void setSelf(boolean self) { this.self = self; }
}
