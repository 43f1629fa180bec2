/*
 * Part of the stand-in server (see StandInServer): videos and live. Class recordings (2/303) and
 * the view that counts one (2/305), good course videos (2/304) and school micro-lessons (2/206,
 * viewed 2/207) of a knowledge point and their counts (2/306), a school's yun link ids (2/15);
 * over HTTP the live courses (live_course/*, mobile/me_get_broadcast_view: opening a course's
 * detail records its viewer), the campus TV (tvshow/*: opening a show's detail counts a view) and
 * the knowledge-point catalogue file (/file/textbook_catalogue). From the seed's coursevideos,
 * weikes, livecourses, liveviewers, tvshows and yunlinks; each video's media and picture is a
 * small file under its resource id, served as /file/<resid> (the download/getresource template).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

final class VideoHandlers {

	private static final int PAGE = 10;

	private VideoHandlers() {
	}

	/** The items of the seed's array that pass the test. */
	static JSONArray select(StandInServer server, String key, Predicate<JSONObject> test) throws JSONException {
		JSONArray all = SchoolHandlers.list(server, key);
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (test.test(all.optJSONObject(i))) {
				chosen.put(all.optJSONObject(i));
			}
		}
		return chosen;
	}

	/** Page page (from 1) of size items. */
	static JSONArray page(JSONArray items, int page, int size) {
		JSONArray part = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < items.length() && part.length() < size; i++) {
			part.put(items.optJSONObject(i));
		}
		return part;
	}

	/** The address the app fetches a resource from (its download/getresource template). */
	static String resource(StandInServer server, String resid) {
		return server.webApi("download", "getresource").replace("[resourceid]", resid);
	}

	static ClientConnSchool.CourseVideoInfo courseVideo(StandInServer server, JSONObject item) {
		// The app hands file_res_url to its players as the resource id they fetch.
		return ClientConnSchool.CourseVideoInfo.newBuilder().setCourseid(item.optLong("courseid"))
				.setTitle(item.optString("title")).setGrade(item.optInt("grade")).setSubjectid(item.optInt("subjectid"))
				.setDuration(item.optInt("duration")).setViewCount(item.optInt("view_count"))
				.setCreatorName(item.optString("creator_name")).setLogoResid(item.optString("logo_resid"))
				.setLogoResUrl(resource(server, item.optString("logo_resid"))).setFileResid(item.optString("file_resid"))
				.setFileResUrl(item.optString("file_resid")).build();
	}

	/** Of the knowledge point (any when "0" or empty), grade and subject. */
	static boolean ofPoint(JSONObject item, int grade, int subjectid, String point) {
		return item.optInt("grade") == grade && item.optInt("subjectid") == subjectid
				&& (point.isEmpty() || "0".equals(point) || point.equals(item.optString("knowledge_point_id")));
	}

	static void viewed(StandInServer server, String key, String field, long id) throws JSONException {
		JSONObject item = SchoolHandlers.find(server, key, field, id);
		if (item != null) {
			item.put("view_count", item.optInt("view_count") + 1);
		}
	}

	static long schoolOf(StandInServer server, String userid) {
		JSONObject user = server.users.get(Long.parseLong(userid));
		return user == null ? 0 : user.optLong("schoolid");
	}

	static String schoolName(StandInServer server, long schoolid) throws JSONException {
		JSONObject school = SchoolHandlers.find(server, "schools", "schoolid", schoolid);
		return school == null ? "" : school.optString("school_name");
	}

	static byte[] json(JSONObject reply) {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** {totalpage,totalcount,data:[...]} of one page of items, each shown by its fields. */
	static byte[] pageReply(JSONArray items, Map<String, String> query, String... fields) throws JSONException {
		JSONArray data = new JSONArray();
		JSONArray part = page(items, Integer.parseInt(query.getOrDefault("page", "1")), PAGE);
		for (int i = 0; i < part.length(); i++) {
			JSONObject row = new JSONObject();
			for (String field : fields) {
				row.put(field, part.optJSONObject(i).optString(field));
			}
			data.put(row);
		}
		return json(new JSONObject().put("totalpage", (items.length() + PAGE - 1) / PAGE)
				.put("totalcount", items.length()).put("data", data));
	}

	/** A live course or TV show's detail, with its media as rtmp_url. */
	static JSONObject detail(StandInServer server, JSONObject item) throws JSONException {
		JSONObject data = new JSONObject(item.toString());
		data.put("rtmp_url", resource(server, item.optString("video_resid")));
		data.remove("video_resid");
		return data;
	}

	static void register(StandInServer server) {
		try {
			add(server);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: cannot load the video seed", e);
		}
	}

	private static void add(StandInServer server) throws Exception {
		for (String key : new String[]{"coursevideos", "weikes", "livecourses", "tvshows"}) {
			JSONArray items = SchoolHandlers.list(server, key);
			for (int i = 0; i < items.length(); i++) {
				for (String field : new String[]{"logo_resid", "file_resid", "logo_img", "video_resid"}) {
					String resid = items.optJSONObject(i).optString(field);
					if (!resid.isEmpty()) {
						server.files.put(resid, ("stand-in media " + resid).getBytes(StandardCharsets.UTF_8));
					}
				}
			}
		}

		server.register(2, 303, (s, userid, request) -> {
			ClientConnSchool.SearchCourseVideoRequest ask = ClientConnSchool.SearchCourseVideoRequest.parseFrom(request);
			JSONArray found = select(s, "coursevideos", item -> item.optLong("schoolid") == ask.getSchoolid()
					&& (ask.getGrade() == 0 || item.optInt("grade") == ask.getGrade())
					&& (ask.getSubjectid() == 0 || item.optInt("subjectid") == ask.getSubjectid()));
			ClientConnSchool.SearchCourseVideoResponse.Builder reply = ClientConnSchool.SearchCourseVideoResponse.newBuilder()
					.setResultValue(1).setRecordcount(found.length());
			JSONArray part = page(found, ask.getPage(), ask.getPagesize());
			for (int i = 0; i < part.length(); i++) {
				reply.addList(courseVideo(s, part.optJSONObject(i)));
			}
			return reply.build().toByteArray();
		});
		server.register(2, 305, (s, userid, request) -> {
			viewed(s, "coursevideos", "courseid", ClientConnSchool.ViewCourseVideoRequest.parseFrom(request).getCourseVideoId());
			return new byte[0];
		});
		server.register(2, 207, (s, userid, request) -> {
			viewed(s, "weikes", "weike_id", ClientConnSchool.ViewSchoolWeikeRequest.parseFrom(request).getWeikeId());
			return new byte[0];
		});
		server.register(2, 304, (s, userid, request) -> {
			ClientConnSchool.SearchGoodCourseVideoRequest ask = ClientConnSchool.SearchGoodCourseVideoRequest.parseFrom(request);
			JSONArray found = select(s, "coursevideos", item -> item.optBoolean("good")
					&& ofPoint(item, ask.getGrade(), ask.getSubjectid(), ask.getKnowledgePointId()));
			ClientConnSchool.SearchGoodCourseVideoResponse.Builder reply = ClientConnSchool.SearchGoodCourseVideoResponse.newBuilder()
					.setResultValue(1).setRecordcount(found.length());
			JSONArray part = page(found, ask.getPage(), ask.getPagesize());
			for (int i = 0; i < part.length(); i++) {
				reply.addList(courseVideo(s, part.optJSONObject(i)));
			}
			return reply.build().toByteArray();
		});
		server.register(2, 206, (s, userid, request) -> {
			ClientConnSchool.SearchGoodSchoolWeikeRequest ask = ClientConnSchool.SearchGoodSchoolWeikeRequest.parseFrom(request);
			JSONArray found = select(s, "weikes", item -> ofPoint(item, ask.getGrade(), ask.getSubjectid(), ask.getKnowledgePointId()));
			ClientConnSchool.SearchGoodSchoolWeikeResponse.Builder reply = ClientConnSchool.SearchGoodSchoolWeikeResponse.newBuilder()
					.setResultValue(1).setRecordcount(found.length());
			JSONArray part = page(found, ask.getPage(), ask.getPagesize());
			for (int i = 0; i < part.length(); i++) {
				JSONObject item = part.optJSONObject(i);
				reply.addList(ClientConnSchool.WeikeInfo.newBuilder().setWeikeId(item.optLong("weike_id"))
						.setTitle(item.optString("title")).setViewCount(item.optInt("view_count"))
						.setDuration(item.optInt("duration")).setLogoResid(item.optString("logo_resid"))
						.setLogoResUrl(resource(s, item.optString("logo_resid"))).setFileResid(item.optString("file_resid"))
						.setFileResUrl(item.optString("file_resid")));
			}
			return reply.build().toByteArray();
		});
		// per knowledge point of the grade and subject: its good course videos and its micro-lessons
		server.register(2, 306, (s, userid, request) -> {
			ClientConnSchool.GetGoodVideoCountRequest ask = ClientConnSchool.GetGoodVideoCountRequest.parseFrom(request);
			String point = String.valueOf(ask.getKnowlagePointid());
			Map<Integer, int[]> counts = new java.util.TreeMap<Integer, int[]>();
			for (String key : new String[]{"coursevideos", "weikes"}) {
				JSONArray found = select(s, key, item -> (key.equals("weikes") || item.optBoolean("good"))
						&& ofPoint(item, ask.getGrade(), ask.getSubjectid(), point));
				for (int i = 0; i < found.length(); i++) {
					counts.computeIfAbsent(found.optJSONObject(i).optInt("knowledge_point_id"), k -> new int[2])[key.equals("weikes") ? 1 : 0]++;
				}
			}
			ClientConnSchool.GetGoodVideoCountResponse.Builder reply = ClientConnSchool.GetGoodVideoCountResponse.newBuilder();
			for (Map.Entry<Integer, int[]> count : counts.entrySet()) {
				reply.addList(ClientConnSchool.GoodVideoCount.newBuilder().setKnowlagePointid(count.getKey())
						.setCourseVideoCount(count.getValue()[0]).setWeikeCount(count.getValue()[1]));
			}
			return reply.build().toByteArray();
		});
		server.register(2, 15, (s, userid, request) -> {
			JSONObject link = SchoolHandlers.find(s, "yunlinks", "schoolid", ClientConnSchool.GetYunLinkInfoRequest.parseFrom(request).getSchoolid());
			ClientConnSchool.GetYunLinkInfoResponse.Builder reply = ClientConnSchool.GetYunLinkInfoResponse.newBuilder();
			return (link == null ? reply : reply.setQuxianYunId(link.optString("quxian_yun_id")).setShiYunId(link.optString("shi_yun_id")))
					.build().toByteArray();
		});

		String[] liveFields = {"id", "title", "grade", "subjectid", "username", "begintime", "logo_img", "purview", "status"};
		// the list's request names no user: every live course
		server.route("/live_course/get_live_course_list", (s, query, body) -> pageReply(SchoolHandlers.list(s, "livecourses"), query, liveFields));
		server.route("/live_course/get_live_course_similar", (s, query, body) -> {
			long schoolid = schoolOf(s, query.get("userid"));
			JSONObject course = SchoolHandlers.find(s, "livecourses", "id", Long.parseLong(query.get("id")));
			return pageReply(select(s, "livecourses", item -> item != course && item.optInt("subjectid") == course.optInt("subjectid")
					&& (item.optLong("schoolid") == schoolid || item.optInt("purview") == 1)), query, liveFields);
		});
		// the user watching a course that has begun: his viewer record, with the county of his school's yun link
		server.route("/live_course/get_live_course_detail", (s, query, body) -> {
			JSONObject course = SchoolHandlers.find(s, "livecourses", "id", Long.parseLong(query.get("id")));
			if (course == null) {
				return null;
			}
			long userid = Long.parseLong(query.get("userid"));
			JSONArray viewers = select(s, "liveviewers", item -> item.optLong("courseid") == course.optLong("id") && item.optLong("userid") == userid);
			JSONObject link = SchoolHandlers.find(s, "yunlinks", "schoolid", schoolOf(s, query.get("userid")));
			if (viewers.length() == 0 && link != null && course.optInt("status") != 0) {
				SchoolHandlers.list(s, "liveviewers").put(new JSONObject().put("courseid", course.optLong("id")).put("userid", userid)
						.put("fld_name", s.users.get(userid).optString("name")).put("countyid", link.optString("countyid"))
						.put("county", link.optString("county")).put("fld_time", s.time()));
			}
			return json(new JSONObject().put("data", detail(s, course)));
		});
		// {data:[county,fld_userid,fld_name,fld_time], county:[all first, then each county], pages, totol}
		server.route("/mobile/me_get_broadcast_view", (s, query, body) -> {
			long id = Long.parseLong(query.get("id"));
			String county = query.getOrDefault("countyid", "0");
			JSONArray all = select(s, "liveviewers", item -> item.optLong("courseid") == id);
			JSONArray counties = new JSONArray();
			Map<String, JSONObject> byId = new java.util.LinkedHashMap<String, JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				JSONObject viewer = all.optJSONObject(i);
				JSONObject entry = byId.get(viewer.optString("countyid"));
				if (entry == null) {
					entry = new JSONObject().put("fld_countyid", viewer.optString("countyid")).put("fld_officalname", viewer.optString("county")).put("count", 0);
					byId.put(viewer.optString("countyid"), entry);
				}
				entry.put("count", entry.optInt("count") + 1);
			}
			if (all.length() > 0) {
				counties.put(new JSONObject().put("fld_countyid", "0").put("fld_officalname", "全部").put("count", all.length()));
			}
			for (JSONObject entry : byId.values()) {
				counties.put(entry);
			}
			JSONArray chosen = select(s, "liveviewers", item -> item.optLong("courseid") == id && ("0".equals(county) || county.equals(item.optString("countyid"))));
			JSONArray data = new JSONArray();
			JSONArray part = page(chosen, Integer.parseInt(query.getOrDefault("page", "1")), PAGE);
			for (int i = 0; i < part.length(); i++) {
				JSONObject viewer = part.optJSONObject(i);
				data.put(new JSONObject().put("county", viewer.optString("county")).put("fld_userid", viewer.optString("userid"))
						.put("fld_name", viewer.optString("fld_name")).put("fld_time", viewer.optString("fld_time")));
			}
			return json(new JSONObject().put("data", data).put("county", counties)
					.put("pages", (chosen.length() + PAGE - 1) / PAGE).put("totol", chosen.length()));
		});

		// type 4: current (coming or live), 3: history; school 0: any, 1: the user's own, 2: the others
		server.route("/tvshow/get_tvshow_list", (s, query, body) -> {
			long schoolid = schoolOf(s, query.get("userid"));
			boolean history = "3".equals(query.get("type"));
			String school = query.getOrDefault("school", "0");
			JSONArray shows = select(s, "tvshows", item -> (item.optInt("status") == 2) == history
					&& ("0".equals(school) || (item.optLong("schoolid") == schoolid) == "1".equals(school)));
			for (int i = 0; i < shows.length(); i++) {
				shows.optJSONObject(i).put("schoolname", schoolName(s, shows.optJSONObject(i).optLong("schoolid")));
			}
			return pageReply(shows, query, "id", "title", "username", "begintime", "logo_img", "status", "schoolname", "purview");
		});
		server.route("/tvshow/get_tvshow_detail", (s, query, body) -> {
			JSONObject show = SchoolHandlers.find(s, "tvshows", "id", Long.parseLong(query.get("id")));
			if (show == null) {
				return null;
			}
			show.put("view_num", show.optInt("view_num") + 1);
			return json(new JSONObject().put("data", detail(s, show)));
		});
	}
}
