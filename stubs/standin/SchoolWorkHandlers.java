/*
 * Part of the stand-in server (see StandInServer): school work. School notices (HTTP
 * school_inform: isJurisdiction, getInform, getReleaseInform, getInformDetail, delInform,
 * getgroup, groupmember, releaseInform; the 1/33 reminder), the unread counters of notices,
 * homework and seatwork (1/106, cleared by 1/109), from the seed's "school_notices" and each
 * user's counters. A web request's user is the one whose shop session its cookie carries.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class SchoolWorkHandlers {

	static final String[] COUNTERS = {"", "inform_count", "homework_count", "seatwork_count"};

	private SchoolWorkHandlers() {
	}

	/** The user whose web session the request's cookie ("name=value") carries, or null. */
	static JSONObject webUser(StandInServer server, Map<String, String> query) {
		String cookie = query.get(StandInServer.COOKIE);
		String value = cookie == null ? "" : cookie.substring(cookie.indexOf('=') + 1);
		for (Map.Entry<Long, String> session : server.webSessions.entrySet()) {
			if (session.getValue().equals(value)) {
				return server.users.get(session.getKey());
			}
		}
		return null;
	}

	static byte[] json(JSONObject reply) {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] code(int code) throws JSONException {
		return json(new JSONObject().put("code", code));
	}

	/** The text fields of a multipart/form-data body. */
	static Map<String, String> form(byte[] body) {
		Map<String, String> fields = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		int eol = text.indexOf("\r\n");
		if (eol < 0) {
			return fields;
		}
		String boundary = text.substring(0, eol);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int name = part.indexOf("name=\"");
			int start = part.indexOf("\r\n\r\n");
			if (name >= 0 && start > name) {
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(start + 4);
				fields.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
		return fields;
	}

	/** Sets a web api's template on the HTTP side unless the seed names one. */
	static void api(StandInServer server, String module, String key, String path) throws JSONException {
		JSONObject apis = server.seed.optJSONObject("webapi");
		if (apis == null) {
			apis = new JSONObject();
			server.seed.put("webapi", apis);
		}
		JSONObject moduleApis = apis.optJSONObject(module);
		if (moduleApis == null) {
			moduleApis = new JSONObject();
			apis.put(module, moduleApis);
		}
		if (!moduleApis.has(key)) {
			moduleApis.put(key, path);
		}
	}

	static long nextId(JSONArray list, String field) {
		long id = 0;
		for (int i = 0; i < list.length(); i++) {
			id = Math.max(id, list.optJSONObject(i).optLong(field));
		}
		return id + 1;
	}

	/** Adds one to the user's counter of the type (1 notices, 2 homework, 3 seatwork). */
	static void count(StandInServer server, long userid, int type) throws JSONException {
		JSONObject user = server.users.get(userid);
		if (user != null) {
			user.put(COUNTERS[type], user.optInt(COUNTERS[type]) + 1);
		}
	}

	static JSONObject noticeRow(StandInServer server, JSONObject notice, long me) throws JSONException {
		JSONObject from = server.users.get(notice.optLong("from"));
		return new JSONObject().put("face", from.optString("custom_face")).put("titile", notice.optString("title"))
				.put("name", from.optString("name")).put("informid", notice.optInt("informid"))
				.put("isread", SchoolHandlers.contains(notice.optJSONArray("read"), me) ? 1 : 0)
				.put("content", notice.optString("content")).put("time", notice.optString("time"))
				.put("release_userid", notice.optLong("from"));
	}

	/** A page of 10 notices, newest first: received ones (type 1 read, 2 unread) or my own. */
	static byte[] notices(StandInServer server, Map<String, String> query, boolean released) throws JSONException {
		JSONObject user = webUser(server, query);
		if (user == null) {
			return code(401);
		}
		long me = user.optLong("userid");
		int type = query.containsKey("type") ? Integer.parseInt(query.get("type")) : 0;
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		JSONArray all = SchoolHandlers.list(server, "school_notices");
		JSONArray rows = new JSONArray();
		int count = 0;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject notice = all.optJSONObject(i);
			boolean mine = released ? notice.optLong("from") == me : SchoolHandlers.contains(notice.optJSONArray("to"), me);
			boolean read = SchoolHandlers.contains(notice.optJSONArray("read"), me);
			if (mine && (type == 0 || (type == 1) == read)) {
				if (count >= (page - 1) * 10 && count < page * 10) {
					rows.put(noticeRow(server, notice, me));
				}
				count++;
			}
		}
		return json(new JSONObject().put("code", 200).put("count", count).put("data", rows));
	}

	static void register(StandInServer server) {
		try {
			api(server, "download", "getresource", "/file/[resourceid]");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		server.route("/school_inform/isJurisdiction", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			return json(new JSONObject().put("key", user != null && user.optInt("identity") == 2));
		});
		server.route("/school_inform/getInform", (s, query, body) -> notices(s, query, false));
		server.route("/school_inform/getReleaseInform", (s, query, body) -> notices(s, query, true));
		server.route("/school_inform/getInformDetail", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			JSONObject notice = SchoolHandlers.find(s, "school_notices", "informid", Long.parseLong(query.get("informid")));
			if (user == null || notice == null) {
				return code(404);
			}
			long me = user.optLong("userid");
			if (SchoolHandlers.contains(notice.optJSONArray("to"), me) && !SchoolHandlers.contains(notice.optJSONArray("read"), me)) {
				notice.getJSONArray("read").put(me);
			}
			JSONArray unread = new JSONArray();
			JSONArray to = notice.getJSONArray("to");
			for (int i = 0; i < to.length(); i++) {
				if (!SchoolHandlers.contains(notice.optJSONArray("read"), to.optLong(i))) {
					unread.put(to.optLong(i));
				}
			}
			JSONObject data = new JSONObject(notice.toString()).put("name", s.users.get(notice.optLong("from")).optString("name"))
					.put("read_count", notice.getJSONArray("read").length()).put("unread_userids", unread);
			return json(new JSONObject().put("code", 200).put("data", data));
		});
		server.route("/school_inform/delInform", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			JSONArray all = SchoolHandlers.list(s, "school_notices");
			for (int i = 0; user != null && i < all.length(); i++) {
				if (all.optJSONObject(i).optString("informid").equals(query.get("informid"))
						&& all.optJSONObject(i).optLong("from") == user.optLong("userid")) {
					all.remove(i);
					return code(200);
				}
			}
			return code(404);
		});
		server.route("/school_inform/getgroup", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			if (user == null) {
				return code(401);
			}
			JSONArray groups = SchoolHandlers.list(s, "groups");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.optJSONObject(i);
				JSONArray members = group.optJSONArray("members");
				if (SchoolHandlers.contains(members, user.optLong("userid"))) {
					rows.put(new JSONObject().put("name", group.optString("name")).put("count", members.length() - 1)
							.put("id", group.optLong("id")));
				}
			}
			return json(new JSONObject().put("code", 200).put("data", rows));
		});
		server.route("/school_inform/groupmember", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			JSONObject group = SchoolHandlers.find(s, "groups", "id", Long.parseLong(query.get("groupid")));
			if (user == null || group == null || !SchoolHandlers.contains(group.optJSONArray("members"), user.optLong("userid"))) {
				return code(404);
			}
			JSONArray rows = new JSONArray();
			JSONArray members = group.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = s.users.get(members.optLong(i));
				if (member != null && member != user) {
					rows.put(new JSONObject().put("fld_face", member.optString("custom_face"))
							.put("fld_name", member.optString("name")).put("fld_userid", member.optLong("userid")));
				}
			}
			return json(new JSONObject().put("code", 200).put("data", rows));
		});
		server.route("/school_inform/releaseInform", (s, query, body) -> {
			JSONObject user = webUser(s, query);
			Map<String, String> form = form(body);
			if (user == null || user.optInt("identity") != 2 || form.getOrDefault("send_to_users", "").isEmpty()) {
				return code(403);
			}
			JSONArray all = SchoolHandlers.list(s, "school_notices");
			JSONArray to = new JSONArray();
			for (String id : form.get("send_to_users").split(",")) {
				to.put(Long.parseLong(id));
				count(s, Long.parseLong(id), 1);
			}
			all.put(new JSONObject().put("informid", nextId(all, "informid")).put("from", user.optLong("userid"))
					.put("title", form.get("title")).put("content", form.get("content")).put("to", to).put("read", new JSONArray())
					.put("img", form.getOrDefault("img", "")).put("thumb", form.getOrDefault("thumb", ""))
					.put("audio_resid", form.getOrDefault("audio_resid", ""))
					.put("audio_duration_second", Integer.parseInt(form.getOrDefault("audio_duration_second", "0")))
					.put("time", s.time().substring(0, 16)));
			return code(200);
		});
		// the reminder to those who have not read a notice of mine
		server.register(1, 33, (s, userid, request) -> {
			ClientConnIM.SendDingMessageToUsersRequest remind = ClientConnIM.SendDingMessageToUsersRequest.parseFrom(request);
			JSONObject notice = SchoolHandlers.find(s, "school_notices", "informid", new JSONObject(remind.getContent()).optLong("id"));
			boolean mine = notice != null && notice.optLong("from") == remind.getUserid() && remind.getToUseridsCount() > 0;
			for (long to : remind.getToUseridsList()) {
				mine = mine && SchoolHandlers.contains(notice.optJSONArray("to"), to);
			}
			if (mine) {
				notice.put("reminded", notice.optInt("reminded") + 1);
			}
			return ClientConnIM.SendDingMessageToUsersResponse.newBuilder().setResult(mine
					? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess : ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultServiceError)
					.build().toByteArray();
		});
		server.register(1, 106, (s, userid, request) -> {
			JSONObject user = AccountHandlers.known(s, ClientConnIM.GetCounterMessageRequest.parseFrom(request).getUserid());
			return ClientConnIM.GetCounterMessageResponse.newBuilder().setInformCount(user.optInt(COUNTERS[1]))
					.setHomeworkCount(user.optInt(COUNTERS[2])).setSeatworkCount(user.optInt(COUNTERS[3])).build().toByteArray();
		});
		server.register(1, 109, (s, userid, request) -> {
			ClientConnIM.SetCounterMessageReadedRequest set = ClientConnIM.SetCounterMessageReadedRequest.parseFrom(request);
			int type = set.getMsg().getMsgTypeValue();
			if (type > 0 && type < COUNTERS.length) {
				AccountHandlers.known(s, set.getUserid()).put(COUNTERS[type], 0);
			}
			return new byte[0];
		});
	}
}
