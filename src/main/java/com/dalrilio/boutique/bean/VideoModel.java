package com.dalrilio.boutique.bean;

/** One chapter's videos of a course, with the course's video and bought counts. */
public class VideoModel {
	private int videoNum;
	private int buyNum;

	public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
	public void setBuyNum(int buyNum) { this.buyNum = buyNum; }

	public class Video {
		private String id;
		private int id_2;
		private int cid;
		private String title;
		private String file;
		private String point;
		private String expires;
		private int price;
		private int hasbuy;
		private int commentCount;
		private int likeCount;
		private boolean play;
		private boolean select;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public int getId_2() { return id_2; }
		public void setId_2(int id_2) { this.id_2 = id_2; }
		public void setCid(int cid) { this.cid = cid; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getFile() { return file; }
		public void setFile(String file) { this.file = file; }
		public String getPoint() { return point; }
		public void setPoint(String point) { this.point = point; }
		public String getExpires() { return expires; }
		public void setExpires(String expires) { this.expires = expires; }
		public int getPrice() { return price; }
		public void setPrice(int price) { this.price = price; }
		public int getHasbuy() { return hasbuy; }
		public void setHasbuy(int hasbuy) { this.hasbuy = hasbuy; }
		public int getCommentCount() { return commentCount; }
		public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
		public int getLikeCount() { return likeCount; }
		public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
		public boolean isPlay() { return play; }
		public void setPlay(boolean play) { this.play = play; }
		public boolean isSelect() { return select; }
		public void setSelect(boolean select) { this.select = select; }
	}
}
