package com.dalrilio.boutique.bean;

import android.support.v7.widget.LinearLayoutManager;
import com.dalrilio.boutique.adapter.CommentReplyRecyAdapter;
import java.util.ArrayList;

/** One comment or reply of a video or lesson, with its replies; the ids are long, as the screens pass them on with getLongExtra. */
public class VideoCommentModel {
	private long id;
	private long commentId;
	private long commenterId;
	private String commenterName;
	private String commenterFace;
	private int defaultFace;
	private long receiveId;
	private String receiveName;
	private String targetTitle;
	private String commentContent;
	private String commentTime;
	private long target_id;
	private long top_comment_id;
	private long target_groupid;
	private String remark;
	private int type;
	private long replyId;
	private long firstLevelCommentID;
	private String firstLevelCommenterName;
	private int targetUserid;
	private int likeCount;
	private boolean hasGiveLike;
	private int secondaryCommentCount;
	private ArrayList<VideoCommentModel> secondaryComments;
	private CommentReplyRecyAdapter commentReplyRecyAdapter;
	private LinearLayoutManager linearLayoutManager;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getCommentId() { return commentId; }
	public void setCommentId(long commentId) { this.commentId = commentId; }
	public void setCommenterId(long commenterId) { this.commenterId = commenterId; }
	public String getCommenterName() { return commenterName; }
	public void setCommenterName(String commenterName) { this.commenterName = commenterName; }
	public String getCommenterFace() { return commenterFace; }
	public void setCommenterFace(String commenterFace) { this.commenterFace = commenterFace; }
	public int getDefaultFace() { return defaultFace; }
	public void setDefaultFace(int defaultFace) { this.defaultFace = defaultFace; }
	public void setReceiveId(long receiveId) { this.receiveId = receiveId; }
	public String getReceiveName() { return receiveName; }
	public void setReceiveName(String receiveName) { this.receiveName = receiveName; }
	public String getTargetTitle() { return targetTitle; }
	public void setTargetTitle(String targetTitle) { this.targetTitle = targetTitle; }
	public String getCommentContent() { return commentContent; }
	public void setCommentContent(String commentContent) { this.commentContent = commentContent; }
	public String getCommentTime() { return commentTime; }
	public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
	public long getTarget_id() { return target_id; }
	public void setTarget_id(long target_id) { this.target_id = target_id; }
	public long getTop_comment_id() { return top_comment_id; }
	public void setTop_comment_id(long top_comment_id) { this.top_comment_id = top_comment_id; }
	public long getTarget_groupid() { return target_groupid; }
	public void setTarget_groupid(long target_groupid) { this.target_groupid = target_groupid; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public long getReplyId() { return replyId; }
	public void setReplyId(long replyId) { this.replyId = replyId; }
	public long getFirstLevelCommentID() { return firstLevelCommentID; }
	public void setFirstLevelCommentID(long firstLevelCommentID) { this.firstLevelCommentID = firstLevelCommentID; }
	public void setFirstLevelCommenterName(String firstLevelCommenterName) { this.firstLevelCommenterName = firstLevelCommenterName; }
	public void setTargetUserid(int targetUserid) { this.targetUserid = targetUserid; }
	public int getLikeCount() { return likeCount; }
	public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
	public boolean isHasGiveLike() { return hasGiveLike; }
	public void setHasGiveLike(boolean hasGiveLike) { this.hasGiveLike = hasGiveLike; }
	public int getSecondaryCommentCount() { return secondaryCommentCount; }
	public void setSecondaryCommentCount(int secondaryCommentCount) { this.secondaryCommentCount = secondaryCommentCount; }
	public ArrayList<VideoCommentModel> getSecondaryComments() { return secondaryComments; }
	public void setSecondaryComments(ArrayList<VideoCommentModel> secondaryComments) { this.secondaryComments = secondaryComments; }
	public CommentReplyRecyAdapter getCommentReplyRecyAdapter() { return commentReplyRecyAdapter; }
	public void setCommentReplyRecyAdapter(CommentReplyRecyAdapter commentReplyRecyAdapter) { this.commentReplyRecyAdapter = commentReplyRecyAdapter; }
	public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) { this.linearLayoutManager = linearLayoutManager; }
}
