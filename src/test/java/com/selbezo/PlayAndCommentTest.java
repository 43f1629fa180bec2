package com.selbezo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h740dp")
public class PlayAndCommentTest extends JobTest {

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private JSONArray shop(String key) throws Exception {
		return server().seed.getJSONObject("shop").getJSONArray(key);
	}

	@Test
	public void aBoughtCourseFromMyPurchasesPlaysItsVideoWhoseCommentsAreLikedAndRepliedTo() throws Exception {
		CoursePlayActivity play = playBoughtVideo();
		android.widget.VideoView video = find(play.findViewById(R.id.exomedia_videoview), android.widget.VideoView.class);
		assertEquals(server().baseUrl() + "/file/v201.mp4", shadowOf(video).getVideoURIString());

		click(play, R.id.txt_comment);
		waitForText("先读题再读文");
		RecyclerView comments = find(play.findViewById(R.id.layout_swipe_refresh), RecyclerView.class);
		comments.getChildAt(0).findViewById(R.id.iv_like).performClick();
		host.until(() -> shop("likes").length() == 1, WAIT);
		assertEquals(1, shop("likes").getJSONObject(0).getInt("comment_id"));
		host.until(() -> "1".equals(((android.widget.TextView) comments.getChildAt(0).findViewById(R.id.txt_like_count)).getText().toString()), WAIT);
		// tapped again, the like is taken back
		comments.getChildAt(0).findViewById(R.id.iv_like).performClick();
		host.until(() -> shop("likes").length() == 0, WAIT);
		host.until(() -> !"1".equals(((android.widget.TextView) comments.getChildAt(0).findViewById(R.id.txt_like_count)).getText().toString()), WAIT);

		find(comments.getChildAt(0).findViewById(R.id.recy_reply), RecyclerView.class).getChildAt(0).performClick();
		RecentlyCommentDetailActivity detail = host.waitFor(RecentlyCommentDetailActivity.class, WAIT);
		waitForText("回复@王老师 : 题目里有线索");
		click(detail, R.id.tv_send);
		waitForText("内容不能为空");
		type(detail, R.id.et_msg, "谢谢老师");
		click(detail, R.id.tv_send);
		waitForText("回复@王老师 : 谢谢老师");
		assertEquals(3, shop("comments").length());
		assertEquals(1, shop("comments").getJSONObject(2).getInt("comment_id"));
	}
}
