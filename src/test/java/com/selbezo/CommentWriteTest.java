package com.selbezo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h740dp")
public class CommentWriteTest extends JobTest {

	/** The window of the screen's context that holds the view (a popup's). */
	private static View window(Context screen, int id) {
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (root.findViewById(id) != null && root.isShown()) {
				return root;
			}
		}
		return null;
	}

	@Test
	public void aTopLevelCommentWrittenInThePlayScreensCommentTabShowsWithTheNewCountAndTheTeachersReplyAndLikeComeBack() throws Exception {
		CoursePlayActivity play = playBoughtVideo();
		click(play, R.id.txt_comment);
		waitForText("先读题再读文");
		waitForText("评论 2");
		// the keyboard covers the lower half of the screen: the visible frame shrinks and the window lays out again
		View decor = play.getWindow().getDecorView();
		shadowOf((InputMethodManager) play.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(shown -> {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
			decor.getViewTreeObserver().dispatchOnGlobalLayout();
		});
		play.findViewById(R.id.iv_comment).performClick();
		View input = window(play, R.id.et_msg);
		EditText text = (EditText) input.findViewById(R.id.et_msg);
		assertEquals("写评论", text.getHint().toString());
		input.findViewById(R.id.tv_send).performClick();
		waitForText("内容不能为空");
		text.requestFocus();
		for (char key : "结尾呼应开头".toCharArray()) {
			text.append(String.valueOf(key));
		}
		input.findViewById(R.id.tv_send).performClick();
		waitForText("结尾呼应开头");
		waitForText("评论 3");
		JSONObject comment = server().seed.getJSONObject("shop").getJSONArray("comments").getJSONObject(2);
		assertEquals(201, comment.getInt("target_id"));
		assertEquals(0, comment.getInt("comment_id"));

		// the course's teacher hears of it under 消息 > 评论 and answers it there with a reply and a like
		logOut();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("李同学：结尾呼应开头");
		RecentlyTest.row(top, "评论").performClick();
		RecentlyCommentActivity mine = host.waitFor(RecentlyCommentActivity.class, WAIT);
		waitForText("评论我的视频 ：记叙文阅读");
		((RecyclerView) mine.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
		RecentlyCommentDetailActivity detail = host.waitFor(RecentlyCommentDetailActivity.class, WAIT);
		waitForText("结尾呼应开头");
		type(detail, R.id.et_msg, "首尾呼应用得好");
		click(detail, R.id.tv_send);
		waitForText("回复@李同学 : 首尾呼应用得好");
		click(detail, R.id.iv_like);
		JSONArray likes = server().seed.getJSONObject("shop").getJSONArray("likes");
		host.until(() -> likes.length() == 1, WAIT);

		// the student who wrote the comment hears of both
		logOut();
		logIn("10002", "123456");
		TopActivity student = host.waitFor(TopActivity.class, WAIT);
		click(student, R.id.main_information);
		waitForText("王老师：首尾呼应用得好");
		waitForText("王老师赞了你");
		RecentlyTest.row(student, "评论").performClick();
		host.waitFor(RecentlyCommentActivity.class, WAIT);
		waitForText("回复我的评论 ：结尾呼应开头");
		host.front.finish();
		host.waitFor(TopActivity.class, WAIT);
		RecentlyTest.row(student, "点赞").performClick();
		host.waitFor(RecentlyCommentActivity.class, WAIT);
		waitForText("赞了你的评论");
	}
}
