package com.selbezo;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.RecentlyCommentActivity;
import com.dalrilio.exhibition.ExhibitionMsgListActivity;
import com.velnora.cb.business_proto.ClientConnMessage.CommonMessage.MSG_TYPE;

import org.junit.Test;

import standin.MessageHandlers;

import static org.junit.Assert.assertEquals;

/** 师生展评 invitations, comments and likes: pushed, kept in the local database, listed, an invitation deleted by swipe. */
public class ExhibitionMsgTest extends JobTest {

	private void push(int type, String content) throws Exception {
		MessageHandlers.deliver(server(), 10002, MessageHandlers.message(server(), type, 10001, 10002, content));
	}

	@Test
	public void pushedInvitationsCommentsAndLikesAreListedAndAnInvitationIsDeleted() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		push(MSG_TYPE.kMsgTypeSchoolShiShengZhanPing_VALUE, "{\"id\":\"77\",\"content\":\"请评审《春》\",\"level\":\"1\",\"orgid\":\"5\"}");
		String target = "\"id\":1,\"type\":2,\"target_id\":9,\"comment_id\":0,\"top_comment_id\":0,\"target_groupid\":0,\"target_title\":\"春天的诗\",\"remark\":\"\"";
		push(MSG_TYPE.kMsgTypeComment_VALUE, "{" + target + ",\"content\":\"写得真好\"}");
		push(MSG_TYPE.kMsgTypeZan_VALUE, "{" + target + "}");
		host.until(() -> AppHost.texts(top).contains("师生展评") && AppHost.texts(top).contains("评论") && AppHost.texts(top).contains("点赞"), WAIT);
		assertEquals("1", RecentlyTest.unread(top, "师生展评"));
		assertEquals("1", RecentlyTest.unread(top, "评论"));

		RecentlyTest.row(top, "师生展评").performClick();
		ExhibitionMsgListActivity invitations = host.waitFor(ExhibitionMsgListActivity.class, WAIT);
		waitForText("请评审《春》");
		ListView list = (ListView) invitations.findViewById(R.id.sliderLv);
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.holder).performClick();
		host.until(() -> !AppHost.texts(invitations).contains("请评审《春》"), WAIT);
		assertEquals(0, top.adapter.selectExhibitMsgCount());
		invitations.finish();
		host.waitFor(TopActivity.class, WAIT);

		RecentlyTest.row(top, "评论").performClick();
		host.waitFor(RecentlyCommentActivity.class, WAIT);
		waitForText("写得真好");
		host.front.finish();
		host.waitFor(TopActivity.class, WAIT);
		RecentlyTest.row(top, "点赞").performClick();
		host.waitFor(RecentlyCommentActivity.class, WAIT);
		waitForText("王老师");
	}
}
