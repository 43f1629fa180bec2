package com.selbezo;

import com.dalrilio.TopActivity;
import com.velnora.cb.business_proto.ClientConnIM;

import org.json.JSONArray;
import org.junit.Test;

/** 添加好友: the answer to a request reaches the requester at once while he is logged in (a push). */
public class FriendReplyPushTest extends JobTest {

	@Test
	public void anApprovalIsPushedToTheLoggedInRequester() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		// 李同学's app asks 张老师 (1/6); 张老师's app approves it (1/7)
		server().mars(1, 6, 10002, ClientConnIM.AddFriendRequest.newBuilder().setUserid(10002).setFriendid(10004)
				.setMsg("我是李同学").build().toByteArray());
		JSONArray applies = server().seed.getJSONArray("friend_applies");
		long id = applies.getJSONObject(applies.length() - 1).getLong("id");
		server().mars(1, 7, 10004, ClientConnIM.ApproveAddFriendRequest.newBuilder().setUserid(10004).setFriendid(10002)
				.setMsgid(id).setActionValue(1).build().toByteArray());
		waitForText("张老师同意了你的好友请求");
	}
}
