/*
 * Part of the stand-in server (see StandInServer): the course shop's web api (shop_api, mingshi,
 * pinglun, view_log) from the seed's "shop": courses with their chapters and videos, orders,
 * class micro-lessons and who of a class watched them, comments and likes (each told to the
 * owner of what it is on), view logs, and each user's "coins". A video is bought when a paid
 * order of the user holds it. The user is the one whose shop web session the request's cookie
 * carries (shop_api/getsession in AccountHandlers).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ShopHandlers {

	private static final int PAGE = 10;
	private static final Pattern FORM_FIELD = Pattern.compile("name=\"([^\"]+)\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)");

	private ShopHandlers() {
	}

	static JSONObject shop(StandInServer server) throws Exception {
		return server.seed.optJSONObject("shop");
	}

	static List<JSONObject> list(StandInServer server, String key) throws Exception {
		JSONArray array = shop(server).optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			shop(server).put(key, array);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	static JSONObject find(StandInServer server, String key, String field, long id) throws Exception {
		for (JSONObject item : list(server, key)) {
			if (item.optLong(field) == id) {
				return item;
			}
		}
		return null;
	}

	/** The user of the web session in the request's cookie, or null. */
	static JSONObject me(StandInServer server, Map<String, String> query) {
		String cookie = query.get("Cookie");
		for (Map.Entry<Long, String> session : server.webSessions.entrySet()) {
			if (cookie != null && cookie.contains("=" + session.getValue())) {
				return server.users.get(session.getKey());
			}
		}
		return null;
	}

	static int coins(JSONObject user) throws Exception {
		return user.optInt("coins");
	}

	static List<JSONObject> videos(JSONObject course) throws Exception {
		List<JSONObject> videos = new ArrayList<JSONObject>();
		JSONArray catalog = course.optJSONArray("catalog");
		for (int i = 0; i < catalog.length(); i++) {
			JSONArray chapter = catalog.optJSONObject(i).optJSONArray("videos");
			for (int j = 0; j < chapter.length(); j++) {
				videos.add(chapter.optJSONObject(j));
			}
		}
		return videos;
	}

	static JSONObject video(StandInServer server, long vid) throws Exception {
		for (JSONObject course : list(server, "courses")) {
			for (JSONObject video : videos(course)) {
				if (video.optLong("id") == vid) {
					return video.put("courseid", course.optInt("id"));
				}
			}
		}
		return null;
	}

	static boolean bought(StandInServer server, JSONObject user, long vid) throws Exception {
		for (JSONObject order : list(server, "orders")) {
			if (user != null && order.optLong("userid") == user.optLong("userid") && order.optInt("status") == 1
					&& ids(order).contains(vid)) {
				return true;
			}
		}
		return false;
	}

	static List<Long> ids(JSONObject order) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < order.optJSONArray("videos").length(); i++) {
			ids.add(order.optJSONArray("videos").optLong(i));
		}
		return ids;
	}

	static int fee(StandInServer server, JSONObject order) throws Exception {
		int fee = 0;
		for (long vid : ids(order)) {
			fee += video(server, vid).optInt("price");
		}
		return fee;
	}

	static String name(StandInServer server, long userid) throws Exception {
		JSONObject user = server.users.get(userid);
		return user == null ? "" : user.optString("name");
	}

	static String label(StandInServer server, String key, String idField, int id) throws Exception {
		JSONArray options = shop(server).optJSONObject("options").optJSONArray(key);
		for (int i = 0; i < options.length(); i++) {
			if (options.optJSONObject(i).optInt(idField) == id) {
				return options.optJSONObject(i).optString(key.equals("editon") ? "fld_name" : key + "name");
			}
		}
		return "";
	}

	static int learners(StandInServer server, JSONObject course) throws Exception {
		List<Long> learners = new ArrayList<Long>();
		for (JSONObject order : list(server, "orders")) {
			if (order.optInt("courseid") == course.optInt("id") && order.optInt("status") == 1
					&& !learners.contains(order.optLong("userid"))) {
				learners.add(order.optLong("userid"));
			}
		}
		return learners.size();
	}

	static byte[] json(JSONObject reply) throws Exception {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	static JSONObject page(List<JSONObject> rows, Map<String, String> query, String pageKey, int size) throws Exception {
		int page = Math.max(1, Integer.parseInt(query.getOrDefault(pageKey, "1")));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("code", 200).put("keys", true).put("count", rows.size())
				.put("max_number", rows.size()).put("data", data);
	}

	static int number(Map<String, String> query, String key) throws Exception {
		String value = query.get(key);
		return value == null || value.isEmpty() ? -1 : Integer.parseInt(value);
	}

	/** The fields of a multipart form body. */
	static Map<String, String> form(Map<String, String> query, byte[] body) throws Exception {
		Matcher field = FORM_FIELD.matcher(new String(body, StandardCharsets.UTF_8));
		while (field.find()) {
			query.put(field.group(1), field.group(2));
		}
		return query;
	}

	static JSONObject courseRow(StandInServer server, JSONObject course) throws Exception {
		return new JSONObject().put("courseid", course.optInt("id")).put("id", course.optInt("id"))
				.put("title", course.optString("title")).put("face", course.optString("face"))
				.put("face_logo", course.optString("face")).put("name", name(server, course.optLong("userid")))
				.put("learners", learners(server, course)).put("learner_num", learners(server, course))
				.put("videonum", videos(course).size()).put("video_num", videos(course).size());
	}

	/** Courses matching the query's filters (-1 or absent: any), newest or best-selling first. */
	static List<JSONObject> courses(StandInServer server, Map<String, String> query) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String keyword = query.getOrDefault("keyword", "");
		String[][] filters = {{"type", "typeid"}, {"test", "testid"}, {"grade", "grade"}, {"subject", "subject"},
				{"edition", "edition"}, {"volume", "volume"}, {"point", "point"}, {"userid", "userid"}};
		List<JSONObject> courses = new ArrayList<JSONObject>();
		for (JSONObject course : list(server, "courses")) {
			courses.add(new JSONObject(course.toString()).put("sales", learners(server, course)));
		}
		boolean bySales = "1".equals(query.get("orderby"));
		courses.sort((a, b) -> bySales ? b.optInt("sales") - a.optInt("sales") : b.optString("addtime").compareTo(a.optString("addtime")));
		next:
		for (JSONObject course : courses) {
			for (String[] filter : filters) {
				int wanted = number(query, filter[0]);
				if (wanted > 0 && course.optInt(filter[1]) != wanted) {
					continue next;
				}
			}
			if (course.optString("title").contains(keyword)) {
				rows.add(courseRow(server, course));
			}
		}
		return rows;
	}

	static JSONObject userInfo(StandInServer server, long userid) throws Exception {
		JSONObject user = server.users.get(userid);
		int courses = 0;
		int students = 0;
		for (JSONObject course : list(server, "courses")) {
			if (course.optLong("userid") == userid) {
				courses++;
				students += learners(server, course);
			}
		}
		return new JSONObject().put("userid", userid).put("cnum", courses).put("stunum", students)
				.put("sex", user.optInt("sex")).put("username", user.optString("name"))
				.put("face", user.optString("custom_face")).put("mood", user.optString("mood"));
	}

	static JSONObject orderJson(StandInServer server, JSONObject order) throws Exception {
		JSONObject course = find(server, "courses", "id", order.optLong("courseid"));
		JSONArray videos = new JSONArray();
		for (long vid : ids(order)) {
			JSONObject video = video(server, vid);
			videos.put(new JSONObject().put("vid", "" + vid).put("price", "" + video.optInt("price"))
					.put("vtitle", video.optString("title")).put("file", video.optString("file")));
		}
		return new JSONObject().put("id", order.optInt("id")).put("trade", order.optString("trade"))
				.put("courseid", course.optInt("id")).put("vdeonum", videos.length()).put("fee", "" + fee(server, order))
				.put("ctitle", course.optString("title")).put("type", label(server, "type", "typeid", course.optInt("typeid")))
				.put("test", label(server, "test", "testid", course.optInt("testid")))
				.put("grade", label(server, "grade", "gradeid", course.optInt("grade")))
				.put("subject", label(server, "subject", "subjectid", course.optInt("subject")))
				.put("username", name(server, course.optLong("userid"))).put("userid", course.optInt("userid"))
				.put("status", order.optInt("status")).put("face", course.optString("face"))
				.put("ordername", name(server, order.optLong("userid"))).put("time", order.optLong("time"))
				.put("video", videos);
	}

	static List<JSONObject> myOrders(StandInServer server, JSONObject me) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : list(server, "orders")) {
			if (order.optLong("userid") == me.optLong("userid") && !order.optBoolean("deleted")) {
				rows.add(0, order);
			}
		}
		return rows;
	}

	static JSONObject newOrder(StandInServer server, JSONObject me, int courseid, List<Long> vids, int status) throws Exception {
		JSONArray orders = shop(server).optJSONArray("orders");
		int id = orders.length() + 1;
		JSONObject order = new JSONObject().put("id", id).put("trade", "T" + System.currentTimeMillis() + id)
				.put("userid", me.optLong("userid")).put("courseid", courseid).put("videos", new JSONArray(vids))
				.put("status", status).put("time", System.currentTimeMillis() / 1000);
		orders.put(order);
		return order;
	}

	/** A record: a purchase (an order) or a recharge (a seed "recharges" entry). */
	static JSONObject record(StandInServer server, JSONObject order, int type) throws Exception {
		if (type == 2) {
			return new JSONObject().put("id", order.optInt("id")).put("title", "充值").put("total_fee", order.optInt("fee"))
					.put("status", order.optInt("status")).put("time", order.optLong("time"))
					.put("trade_no", order.optString("trade")).put("video_num", 0);
		}
		return new JSONObject().put("id", order.optInt("id"))
				.put("title", find(server, "courses", "id", order.optLong("courseid")).optString("title"))
				.put("total_fee", fee(server, order)).put("status", order.optInt("status")).put("time", order.optLong("time"))
				.put("trade_no", order.optString("trade")).put("video_num", ids(order).size())
				.put("deleted", order.optBoolean("deleted") ? 1 : 0);
	}

	static boolean liked(JSONObject like, JSONObject me, int type, long target, long comment) throws Exception {
		return like.optInt("type") == type && like.optLong("target_id") == target && like.optLong("comment_id") == comment
				&& (me == null || like.optLong("userid") == me.optLong("userid"));
	}

	static int likes(StandInServer server, JSONObject me, int type, long target, long comment) throws Exception {
		int count = 0;
		for (JSONObject like : list(server, "likes")) {
			count += liked(like, me, type, target, comment) ? 1 : 0;
		}
		return count;
	}

	static JSONObject commentJson(StandInServer server, JSONObject me, JSONObject comment) throws Exception {
		JSONObject parent = find(server, "comments", "id", comment.optLong("comment_id"));
		return new JSONObject(comment.toString()).put("username", name(server, comment.optLong("userid")))
				.put("user_face", server.users.get(comment.optLong("userid")).optString("custom_face"))
				.put("target_username", name(server, comment.optLong("target_userid")))
				.put("comment_username", parent == null ? "" : name(server, parent.optLong("userid")))
				.put("zan_count", likes(server, null, comment.optInt("type"), comment.optLong("target_id"), comment.optLong("id")))
				.put("has_give_zan", likes(server, me, comment.optInt("type"), comment.optLong("target_id"), comment.optLong("id")) > 0);
	}

	/**
	 * Tells the owner of what the user commented on or liked (kMsgTypeComment or kMsgTypeZan, the
	 * content as RecentlyActivity1 keeps it): a reply to or a like of a comment goes to the
	 * comment's author, else to the teacher whose class micro-lesson (type 1) or course the target
	 * is; the user himself hears nothing.
	 */
	static void tellOwner(StandInServer server, int msgType, JSONObject me, JSONObject ask, long id) throws Exception {
		JSONObject parent = find(server, "comments", "id", ask.optLong("comment_id"));
		JSONObject video = ask.optInt("type") == 1 ? null : video(server, ask.optLong("target_id"));
		JSONObject target = ask.optInt("type") == 1 ? find(server, "weike", "weike_id", ask.optLong("target_id"))
				: video == null ? null : find(server, "courses", "id", video.optLong("courseid"));
		long owner = parent != null ? parent.optLong("userid") : target == null ? 0 : target.optLong("userid");
		if (owner == 0 || owner == me.optLong("userid")) {
			return;
		}
		// a reply names no title: the video's or the lesson's own
		JSONObject titled = video != null ? video : target;
		String title = ask.optString("target_title");
		if (title.isEmpty() && titled != null) {
			title = titled.optString("title");
		}
		JSONObject content = new JSONObject().put("id", id).put("type", ask.optInt("type")).put("target_id", ask.optLong("target_id"))
				.put("comment_id", ask.optLong("comment_id")).put("top_comment_id", parent == null ? 0
						: parent.optLong("comment_id") == 0 ? parent.optLong("id") : parent.optLong("comment_id"))
				.put("target_groupid", ask.optLong("target_groupid")).put("target_title", title)
				.put("comment_title", parent == null ? "" : parent.optString("content")).put("remark", ask.optString("remark"))
				.put("target_userid", owner).put("content", ask.optString("content"));
		MessageHandlers.deliver(server, owner, MessageHandlers.message(server, msgType, me.optLong("userid"), owner, content.toString()));
	}

	/** Top-level comments on a target (or on a course's videos, group), each with its replies. */
	static JSONObject comments(StandInServer server, Map<String, String> query, String targetKey, String field) throws Exception {
		JSONObject me = me(server, query);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int all = 0;
		for (JSONObject comment : list(server, "comments")) {
			if (comment.optInt("type") == number(query, "type") && comment.optLong(field) == number(query, targetKey)) {
				all++;
				if (comment.optLong("comment_id") == 0) {
					JSONArray replies = new JSONArray();
					for (JSONObject reply : list(server, "comments")) {
						if (reply.optLong("comment_id") == comment.optLong("id")) {
							replies.put(commentJson(server, me, reply));
						}
					}
					rows.add(0, commentJson(server, me, comment).put("child_comment",
							new JSONObject().put("all_reply_count", replies.length()).put("list", replies)));
				}
			}
		}
		JSONObject page = page(rows, query, "page", number(query, "pagesize") > 0 ? number(query, "pagesize") : 20);
		return new JSONObject().put("status", "ok").put("data", new JSONObject().put("recordcount", rows.size())
				.put("comment_count", all).put("list", page.get("data")));
	}

	static JSONObject count(StandInServer server, Map<String, String> query, String targetKey, String field) throws Exception {
		JSONObject me = me(server, query);
		int comments = 0;
		for (JSONObject comment : list(server, "comments")) {
			comments += comment.optInt("type") == number(query, "type") && comment.optLong(field) == number(query, targetKey) ? 1 : 0;
		}
		long target = number(query, targetKey);
		return new JSONObject().put("status", "ok").put("data", new JSONObject().put("comment_count", comments)
				.put("zan_count", likes(server, null, number(query, "type"), target, 0))
				.put("has_give_zan", likes(server, me, number(query, "type"), target, 0) > 0));
	}

	static JSONObject weike(StandInServer server, JSONObject weike) throws Exception {
		return new JSONObject(weike.toString()).put("username", name(server, weike.optLong("userid")))
				.put("issuer_id", weike.optLong("userid"));
	}

	static JSONObject viewed(StandInServer server, long weike, long userid) throws Exception {
		for (JSONObject view : list(server, "weike_views")) {
			if (view.optLong("weike_id") == weike && view.optLong("userid") == userid) {
				return view;
			}
		}
		return null;
	}

	/** The students of the class, each with the time of their view of the query's lesson or 未看. */
	static List<JSONObject> watchers(StandInServer server, Map<String, String> query, long classid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject user : server.users.values()) {
			if (user.optLong("classid") == classid && user.optInt("identity") == 1) {
				JSONObject view = viewed(server, number(query, "weike_id"), user.optLong("userid"));
				rows.add(new JSONObject().put("userid", user.optLong("userid")).put("username", user.optString("name"))
						.put("userface", user.optString("custom_face")).put("view_time", view == null ? "未看" : view.optString("time")));
			}
		}
		return rows;
	}

	static void register(StandInServer server) {
		// the videos' files (stand-in content)
		try {
			for (JSONObject course : list(server, "courses")) {
				for (JSONObject video : videos(course)) {
					server.files.put(video.optString("file"), new byte[64]);
				}
			}
			for (JSONObject weike : list(server, "weike")) {
				server.files.put(weike.optString("file_resid"), new byte[64]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.route("/shop_api/get_all_search_options", (s, query, body) ->
				json(new JSONObject().put("keys", true).put("data", shop(s).optJSONObject("options"))));
		server.route("/shop_api/get_volumes", (s, query, body) -> {
			JSONArray data = new JSONArray();
			for (JSONObject volume : list(s, "volumes")) {
				if (volume.optInt("grade") == number(query, "grade") && volume.optInt("subject") == number(query, "subject")
						&& volume.optInt("edition") == number(query, "edition")) {
					data.put(volume);
				}
			}
			return json(new JSONObject().put("keys", true).put("data", data));
		});
		server.route("/shop_api/get_points_one", (s, query, body) -> {
			JSONArray data = new JSONArray();
			for (JSONObject point : list(s, "points")) {
				if (point.optInt("volume") == number(query, "volume")) {
					data.put(point);
				}
			}
			return json(new JSONObject().put("keys", true).put("data", data));
		});
		StandInServer.HttpRoute courseList = (s, query, body) -> json(page(courses(s, query), query, "page", PAGE));
		server.route("/shop_api/get_course_list", courseList);
		server.route("/shop_api/getCourseList", courseList);
		server.route("/shop_api/shop_course", (s, query, body) -> json(page(courses(s, query), query, "page",
				Integer.parseInt(query.getOrDefault("num", "" + PAGE)))));
		// the famous-teacher pages ask for the shop session again when answered without one
		server.route("/mingshi/get_classical_course_list", (s, query, body) -> {
			if (me(s, query) == null) {
				return json(new JSONObject().put("code", 401));
			}
			query.put("userid", query.get("teacherid"));
			query.put("type", "1");
			return json(page(courses(s, query), query, "page", PAGE));
		});
		server.route("/mingshi/get_entrance_guide_list", (s, query, body) -> {
			if (me(s, query) == null) {
				return json(new JSONObject().put("code", 401));
			}
			query.put("userid", query.get("teacherid"));
			query.put("type", "3");
			return json(page(courses(s, query), query, "page", PAGE));
		});
		server.route("/mingshi/get_mingshi_list", (s, query, body) -> {
			if (me(s, query) == null) {
				return json(new JSONObject().put("code", 401));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject user : s.users.values()) {
				if (user.optInt("identity") == 2) {
					JSONObject info = userInfo(s, user.optLong("userid"));
					rows.add(new JSONObject().put("name", info.get("username")).put("user_id", info.get("userid"))
							.put("mood", info.get("mood")).put("student_sum", info.get("stunum"))
							.put("course_num", info.get("cnum")).put("face_logo", info.get("face")));
				}
			}
			return json(page(rows, query, "page", PAGE));
		});
		server.route("/shop_api/shop_user", (s, query, body) -> s.users.containsKey((long) number(query, "userid"))
				? json(new JSONObject().put("data", userInfo(s, number(query, "userid")))) : null);
		server.route("/shop_api/course", (s, query, body) -> {
			JSONObject course = find(s, "courses", "id", number(query, "courseid"));
			if (course == null) {
				return json(new JSONObject().put("keys", false).put("errstr", "该课程已下架"));
			}
			JSONObject me = me(s, query);
			JSONArray chapters = new JSONArray();
			JSONArray catalog = course.optJSONArray("catalog");
			for (int i = 0; i < catalog.length(); i++) {
				JSONArray videos = new JSONArray();
				for (JSONObject video : videos(new JSONObject().put("catalog", new JSONArray().put(catalog.optJSONObject(i))))) {
					videos.put(new JSONObject(video.toString()).put("cid", course.optInt("id"))
							.put("status", bought(s, me, video.optLong("id")) ? 1 : 0)
							.put("comment_count", count(s, query(2, video.optLong("id")), "weikeid", "target_id").getJSONObject("data").getInt("comment_count"))
							.put("zan_count", likes(s, null, 2, video.optLong("id"), 0)));
				}
				chapters.put(new JSONObject().put("ctitle", catalog.optJSONObject(i).optString("ctitle")).put("videos", videos));
			}
			JSONObject info = new JSONObject(course.toString()).put("pricecount", videos(course).size())
					.put("videonum", videos(course).size()).put("typeName", label(s, "type", "typeid", course.optInt("typeid")))
					.put("grade", label(s, "grade", "gradeid", course.optInt("grade")))
					.put("subject", label(s, "subject", "subjectid", course.optInt("subject")));
			info.remove("catalog");
			return json(new JSONObject().put("keys", true).put("data", new JSONObject().put("courseInfo", info)
					.put("userInfo", userInfo(s, course.optLong("userid"))).put("videoList", chapters)));
		});
		server.route("/shop_api/getBuyCourseDetail", (s, query, body) -> {
			JSONObject me = me(s, query);
			JSONObject course = find(s, "courses", "id", number(query, "course"));
			if (me == null || course == null) {
				return json(new JSONObject().put("keys", false).put("errstr", "该课程已下架"));
			}
			JSONArray videos = new JSONArray();
			for (JSONObject video : videos(course)) {
				videos.put(new JSONObject().put("vid", video.optInt("id")).put("title", video.optString("title"))
						.put("price", video.optInt("price")).put("hasBuy", bought(s, me, video.optLong("id")) ? 1 : 0));
			}
			return json(new JSONObject().put("keys", true).put("data",
					new JSONObject().put("userCoin", coins(me) + ".00").put("video", videos)));
		});
		// free: the free videos are taken at once; any other way makes an unpaid order to pay for
		server.route("/shop_api/createBuyOrder", (s, query, body) -> {
			JSONObject me = me(s, query);
			List<Long> vids = new ArrayList<Long>();
			int price = 0;
			for (String vid : query.getOrDefault("video", "").split("-")) {
				JSONObject video = vid.isEmpty() ? null : video(s, Long.parseLong(vid));
				if (video == null || video.optInt("courseid") != number(query, "course")) {
					return json(new JSONObject().put("keys", false).put("errstr", "没有这个视频"));
				}
				vids.add(Long.parseLong(vid));
				price += video.optInt("price");
			}
			boolean free = "free".equals(query.get("type"));
			if (me == null || vids.isEmpty() || (free && price > 0)) {
				return json(new JSONObject().put("keys", false).put("errstr", "下单失败"));
			}
			JSONObject order = newOrder(s, me, number(query, "course"), vids, free ? 1 : 0);
			return json(new JSONObject().put("keys", true).put("data", new JSONObject().put("trade", order.optString("trade"))));
		});
		// an unpaid order of the user is paid from the balance when the balance covers it
		server.route("/shop_api/buyorder", (s, query, body) -> {
			JSONObject me = me(s, query);
			for (JSONObject order : me == null ? new ArrayList<JSONObject>() : myOrders(s, me)) {
				if (order.optString("trade").equals(query.get("trade_no")) && order.optInt("status") == 0) {
					if (coins(me) < fee(s, order)) {
						return json(new JSONObject().put("keys", false).put("errstr", "余额不足"));
					}
					me.put("coins", coins(me) - fee(s, order));
					order.put("status", 1);
					return json(new JSONObject().put("keys", true));
				}
			}
			return json(new JSONObject().put("keys", false).put("errstr", "没有这个订单"));
		});
		server.route("/shop_api/mybalance", (s, query, body) -> me(s, query) == null ? null
				: json(new JSONObject().put("code", 200).put("data", "" + coins(me(s, query)))));
		server.route("/shop_api/order", (s, query, body) -> {
			JSONObject me = me(s, query);
			if (me == null) {
				return null;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : myOrders(s, me)) {
				JSONObject row = orderJson(s, order);
				if (row.optString("ctitle").contains(query.getOrDefault("keyword", ""))) {
					rows.add(row);
				}
			}
			return json(page(rows, query, "page", PAGE));
		});
		server.route("/shop_api/order_detail", (s, query, body) -> {
			JSONObject order = find(s, "orders", "id", number(query, "id"));
			JSONObject me = me(s, query);
			return me == null || order == null || order.optLong("userid") != me.optLong("userid") ? null
					: json(new JSONObject().put("code", 200).put("data", orderJson(s, order)));
		});
		server.route("/shop_api/order_video", (s, query, body) -> {
			for (JSONObject order : list(s, "orders")) {
				if (order.optString("trade").equals(query.get("trade")) || order.optString("id").equals(query.get("trade"))) {
					return json(new JSONObject().put("code", 200).put("data", orderJson(s, order).get("video")));
				}
			}
			return null;
		});
		server.route("/shop_api/order_del", (s, query, body) -> {
			JSONObject order = find(s, "orders", "id", number(query, "id"));
			JSONObject me = me(s, query);
			if (me == null || order == null || order.optLong("userid") != me.optLong("userid")) {
				return json(new JSONObject().put("code", 404).put("data", "没有这个订单"));
			}
			order.put("deleted", true);
			return json(new JSONObject().put("code", 200));
		});
		server.route("/shop_api/record", (s, query, body) -> {
			JSONObject me = me(s, query);
			if (me == null) {
				return null;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : list(s, number(query, "type") == 2 ? "recharges" : "orders")) {
				if (item.optLong("userid") == me.optLong("userid")) {
					rows.add(0, record(s, item, number(query, "type")));
				}
			}
			return json(page(rows, query, "page", PAGE));
		});
		server.route("/shop_api/record_detail", (s, query, body) -> {
			JSONObject item = find(s, number(query, "type") == 2 ? "recharges" : "orders", "id", number(query, "id"));
			return item == null ? json(new JSONObject().put("code", 404).put("data", "没有这条记录"))
					: json(new JSONObject().put("code", 200).put("data", record(s, item, number(query, "type"))));
		});
		server.route("/shop_api/mybuy", (s, query, body) -> {
			JSONObject me = me(s, query);
			if (me == null) {
				return null;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject course : list(s, "courses")) {
				int buy = 0;
				for (JSONObject video : videos(course)) {
					buy += bought(s, me, video.optLong("id")) ? 1 : 0;
				}
				if (buy > 0) {
					rows.add(new JSONObject().put("course_id", course.optInt("id")).put("course_title", course.optString("title"))
							.put("video_num", videos(course).size()).put("buy_num", "" + buy)
							.put("username", name(s, course.optLong("userid"))).put("face", course.optString("face")));
				}
			}
			return json(page(rows, query, "page", PAGE));
		});
		// the videos of a course the user may play: bought ones, or all of the author's own
		server.route("/shop_api/mybuy_catalog", (s, query, body) -> {
			JSONObject me = me(s, query);
			JSONObject course = find(s, "courses", "id", number(query, "id"));
			if (me == null || course == null) {
				return json(new JSONObject().put("code", 404).put("data", "该课程已下架"));
			}
			boolean author = course.optLong("userid") == me.optLong("userid");
			JSONArray catalog = new JSONArray();
			int buy = 0;
			for (int i = 0; i < course.optJSONArray("catalog").length(); i++) {
				JSONObject chapter = course.optJSONArray("catalog").optJSONObject(i);
				JSONArray videos = new JSONArray();
				for (int j = 0; j < chapter.optJSONArray("videos").length(); j++) {
					JSONObject video = chapter.optJSONArray("videos").optJSONObject(j);
					if (author || bought(s, me, video.optLong("id"))) {
						videos.put(new JSONObject(video.toString()).put("expires", "").put("zan_count", likes(s, null, 2, video.optLong("id"), 0))
								.put("comment_count", count(s, query(2, video.optLong("id")), "weikeid", "target_id").getJSONObject("data").getInt("comment_count")));
					}
				}
				buy += videos.length();
				if (videos.length() > 0) {
					catalog.put(new JSONObject().put("ctitle", chapter.optString("ctitle")).put("videos", videos));
				}
			}
			return json(new JSONObject().put("code", 200).put("data", new JSONObject().put("video_num", videos(course).size())
					.put("buy_num", buy).put("catalog", catalog)));
		});
		server.route("/shop_api/mybuy_detail", (s, query, body) -> {
			JSONObject course = find(s, "courses", "id", number(query, "id"));
			if (course == null) {
				return null;
			}
			JSONObject user = userInfo(s, course.optLong("userid"));
			return json(new JSONObject().put("data", new JSONObject().put("course_title", course.optString("title"))
					.put("course_id", course.optInt("id")).put("course_learners", learners(s, course))
					.put("course_plays", course.optInt("playnum")).put("course_introduce", course.optString("content"))
					.put("course_userid", "" + course.optLong("userid")).put("face", course.optString("face"))
					.put("course_user", user.put("userid", "" + course.optLong("userid")))));
		});
		server.route("/shop_api/course_addplay", (s, query, body) -> {
			JSONObject course = find(s, "courses", "id", number(query, "cid"));
			if (course == null) {
				return json(new JSONObject().put("keys", false).put("errstr", "该课程已下架"));
			}
			course.put("playnum", course.optInt("playnum") + 1);
			return json(new JSONObject().put("keys", true));
		});
		server.route("/view_log/add_video_viewlog", (s, query, body) -> {
			JSONObject me = me(s, query);
			if (me == null) {
				return json(new JSONObject().put("status", "error").put("errmsg", "请重新登录"));
			}
			shop(s).getJSONArray("viewlogs").put(new JSONObject().put("userid", me.optLong("userid"))
					.put("type", number(query, "type")).put("targetid", number(query, "targetid"))
					.put("classid", number(query, "classid")).put("device", number(query, "device")).put("time", s.time()));
			JSONObject weike = number(query, "type") == 1 ? find(s, "weike", "weike_id", number(query, "targetid")) : null;
			if (weike != null) {
				weike.put("view_count", weike.optInt("view_count") + 1);
			}
			return json(new JSONObject().put("status", "ok").put("errmsg", ""));
		});
		server.route("/shop_api/getclassweikelist", (s, query, body) -> {
			form(query, body);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject weike : list(s, "weike")) {
				if ((number(query, "classid") <= 0 || weike.optInt("classid") == number(query, "classid"))
						&& (number(query, "userid") <= 0 || weike.optInt("userid") == number(query, "userid"))
						&& (number(query, "gradeid") <= 0 || weike.optInt("grade") == number(query, "gradeid"))) {
					rows.add(weike(s, weike));
				}
			}
			return json(page(rows, query, "page", number(query, "pagesize")));
		});
		server.route("/shop_api/getweikeinfo", (s, query, body) -> {
			JSONObject weike = find(s, "weike", "weike_id", number(form(query, body), "weike_id"));
			return json(weike == null ? new JSONObject().put("code", 404).put("msg", "该微课已删除")
					: new JSONObject().put("code", 200).put("data", weike(s, weike)));
		});
		// who of a class watched a micro-lesson: a student's view is kept once (weike_views)
		server.route("/shop_api/getviewweikebyclassstudent", (s, query, body) -> {
			form(query, body);
			if (me(s, query) == null) {
				return json(new JSONObject().put("code", 401).put("msg", "请重新登录"));
			}
			if (viewed(s, number(query, "weike_id"), me(s, query).optLong("userid")) == null) {
				shop(s).getJSONArray("weike_views").put(new JSONObject().put("weike_id", number(query, "weike_id"))
						.put("classid", number(query, "classid")).put("userid", me(s, query).optLong("userid")).put("time", s.time()));
			}
			return json(new JSONObject().put("code", 200).put("data", watchers(s, query, number(query, "classid")).size()));
		});
		server.route("/shop_api/getclassweikeviewcount", (s, query, body) -> {
			form(query, body);
			JSONArray data = new JSONArray();
			for (String classid : query.getOrDefault("classid", "").split(",")) {
				JSONObject cls = classid.isEmpty() ? null : SchoolHandlers.find(s, "classes", "classid", Long.parseLong(classid));
				if (cls != null) {
					List<JSONObject> students = watchers(s, query, cls.optLong("classid"));
					int read = 0;
					for (JSONObject student : students) {
						read += student.optString("view_time").equals("未看") ? 0 : 1;
					}
					data.put(new JSONObject().put("classid", cls.optLong("classid")).put("readcount", read).put("allcount", students.size())
							.put("classname", cls.optInt("grade") + "年级" + cls.optInt("class_no") + "班"));
				}
			}
			return json(new JSONObject().put("code", 200).put("data", data));
		});
		server.route("/shop_api/getclassweikeviewlist", (s, query, body) -> {
			form(query, body);
			return json(page(watchers(s, query, number(query, "classid")), query, "page", Math.max(1, number(query, "pagesize"))));
		});
		server.route("/pinglun/get_comment_count", (s, query, body) -> json(count(s, query, "weikeid", "target_id")));
		server.route("/pinglun/get_comment_count_in_group", (s, query, body) ->
				json(count(s, query, "target_groupid", "target_groupid")));
		server.route("/pinglun/get_comment_list", (s, query, body) -> json(comments(s, query, "weikeid", "target_id")));
		server.route("/pinglun/get_comment_list_in_group", (s, query, body) ->
				json(comments(s, query, "target_groupid", "target_groupid")));
		server.route("/pinglun/insert_comment", (s, query, body) -> {
			JSONObject me = me(s, query);
			JSONObject comment = new JSONObject(new String(body, StandardCharsets.UTF_8));
			if (me == null || comment.optString("content").trim().isEmpty()) {
				return json(new JSONObject().put("status", "error").put("errmsg", "评论失败"));
			}
			JSONArray comments = shop(s).getJSONArray("comments");
			comments.put(comment.put("id", comments.length() + 1).put("userid", me.optLong("userid")).put("time", s.time())
					.put("target_userid", comment.optLong("target_userid")).put("remark", comment.optString("remark")));
			tellOwner(s, ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeComment_VALUE, me, comment, comment.optLong("id"));
			return json(new JSONObject().put("status", "ok").put("data", comment.optInt("id")));
		});
		StandInServer.HttpRoute like = (s, query, body) -> {
			JSONObject me = me(s, query);
			JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
			boolean give = query.containsKey("give");
			JSONArray likes = shop(s).getJSONArray("likes");
			for (int i = likes.length() - 1; i >= 0; i--) {
				if (liked(likes.getJSONObject(i), me, ask.optInt("type"), ask.optLong("target_id"), ask.optLong("comment_id"))) {
					likes.remove(i);
				}
			}
			if (give) {
				likes.put(new JSONObject().put("userid", me.optLong("userid")).put("type", ask.optInt("type"))
						.put("target_id", ask.optLong("target_id")).put("comment_id", ask.optLong("comment_id")));
				tellOwner(s, ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeZan_VALUE, me, ask, ask.optLong("comment_id"));
			}
			return json(new JSONObject().put("status", "ok"));
		};
		server.route("/pinglun/give_zan", (s, query, body) -> {
			query.put("give", "");
			return like.answer(s, query, body);
		});
		server.route("/pinglun/cancel_zan", like);
		server.route("/pinglun/get_related_comment_list", (s, query, body) -> {
			JSONObject me = me(s, query);
			JSONObject comment = find(s, "comments", "id", number(query, "commentid"));
			if (comment == null) {
				return json(new JSONObject().put("status", "error").put("errmsg", "该评论已删除"));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject reply : list(s, "comments")) {
				if (reply.optLong("comment_id") == comment.optLong("id")) {
					rows.add(commentJson(s, me, reply));
				}
			}
			return json(new JSONObject().put("status", "ok").put("data", new JSONObject().put("recordcount", rows.size())
					.put("comment_info", commentJson(s, me, comment)).put("related_list", page(rows, query, "page", 20).get("data"))));
		});
	}

	private static Map<String, String> query(int type, long target) throws Exception {
		Map<String, String> query = new java.util.HashMap<String, String>();
		query.put("type", "" + type);
		query.put("weikeid", "" + target);
		return query;
	}
}
