package com.selbezo;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dalrilio.contacts.ContactNewFriendActivity;
import com.velnora.cb.business_proto.ClientConnIM;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 新的朋友: a request swiped away is refused (1/7, action 4); neither becomes the other's friend, the requester is told. */
public class FriendRequestRefusedTest extends JobTest {

	private static void touch(RecyclerView list, int action, int x, int y) {
		list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void aSwipedAwayRequestIsRefusedAndTheRequesterToldSo() throws Exception {
		// 李同学's app asks 张老师 (1/6)
		server().mars(1, 6, 10002, ClientConnIM.AddFriendRequest.newBuilder().setUserid(10002).setFriendid(10004)
				.setMsg("我是李同学").build().toByteArray());
		openContacts("10004");
		clickText("新的朋友");
		ContactNewFriendActivity applies = host.waitFor(ContactNewFriendActivity.class, WAIT);
		waitForText("我是李同学");

		// the row slides left to show 删除, which is tapped
		RecyclerView list = (RecyclerView) applies.findViewById(R.id.remove_recyclerview);
		View row = list.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		int right = list.getWidth() - 5;
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		for (int x = right; x >= right - 300; x -= 30) {
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, right - 300, y);
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		touch(list, MotionEvent.ACTION_UP, right, y);

		host.until(() -> !server().seed.getJSONArray("friend_applies").toString().contains("我是李同学"), WAIT);
		host.until(() -> !AppHost.texts(applies).contains("我是李同学"), WAIT);
		assertEquals("[]", server().users.get(10004L).getJSONArray("friends").toString());
		assertFalse(server().users.get(10002L).getJSONArray("friends").toString().contains("10004"));
		assertTrue(offline(10002), offline(10002).contains("张老师拒绝了你的好友请求"));
	}
}
