/*
 * Part of the stand-in server (see StandInServer): school work. School notices (HTTP
 * school_inform: isJurisdiction, getInform, getReleaseInform, getInformDetail, delInform,
 * getgroup, groupmember, releaseInform; the 1/33 reminder), the unread counters of notices,
 * homework and seatwork (kept per user, cleared by 1/109); homework (HTTP zuoye and homework: the list,
 * the teacher's and the student's detail, make, commit, delete, who committed and who did not).
 * Class tests (2/404 list, 2/405 send, 2/406 delete, 2/408 begin, 2/409 submit) with their
 * plain web pages (mobile me_choose, me_answer, me_detail), marked against the seed's "questions".
 * Class space (mobile me_phalapi: ClassActivity.ActivityList, ClassActivity.SchoolMate,
 * PhotoShow.ImgShow and PhotoShow.DelTable; apis set_school_class_active_pics,
 * set_school_class_active_video and set_school_class_pics), for the class's teachers and
 * students (a new activity told to the others); its four timetables (type 1-4) from the seed's
 * "class_timetables". A member's space page
 * (mobile personzone) and the albums (their photos put in by 2/400, WebHandlers), from the seed's "albums". From the seed's "school_notices", "homework", "seatworks" and "class_activities" and
 * each user's counters. A web request's user
 * is the one whose shop session its cookie carries; files in replies are addresses of /file/.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SchoolWorkHandlers {

	private SchoolWorkHandlers() {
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
			int nameAt = part.indexOf("name=\"");
			int valueAt = part.indexOf("\r\n\r\n");
			if (nameAt >= 0 && valueAt > nameAt) {
				String key = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(valueAt + 4);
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
		JSONObject user = ShopHandlers.me(server, query);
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

	/** The students of the class. */
	static JSONArray students(StandInServer server, long classid) {
		JSONArray students = new JSONArray();
		for (JSONObject user : server.users.values()) {
			if (user.optInt("identity") == 1 && user.optLong("classid") == classid && classid != 0) {
				students.put(user);
			}
		}
		return students;
	}

	/** A copy of the files (a JSON array or its text) with each named field made an address. */
	static JSONArray files(StandInServer server, Object files, String... fields) throws JSONException {
		JSONArray list = new JSONArray(files instanceof JSONArray ? files.toString() : String.valueOf(files).isEmpty() ? "[]" : (String) files);
		for (int i = 0; i < list.length(); i++) {
			for (String field : fields) {
				String value = list.getJSONObject(i).optString(field);
				if (!value.isEmpty() && !value.startsWith("http")) {
					list.getJSONObject(i).put(field, server.baseUrl() + "/file/" + value);
				}
			}
		}
		return list;
	}

	/** "yyyy-MM-dd HH:mm" as the homework screens show it, "MM-dd HH:mm". */
	static String shortTime(String time) {
		return time.length() > 5 ? time.substring(5) : time;
	}

	static JSONObject commit(StandInServer server, JSONObject work, long userid) {
		JSONArray commits = work.optJSONArray("commits");
		for (int i = 0; commits != null && i < commits.length(); i++) {
			if (commits.optJSONObject(i).optLong("userid") == userid) {
				return commits.optJSONObject(i);
			}
		}
		return null;
	}

	/** A commit as the screens read it, with its author. */
	static JSONObject commitRow(StandInServer server, JSONObject commit) throws JSONException {
		JSONObject user = server.users.get(commit.optLong("userid"));
		return new JSONObject(commit.toString()).put("username", user.optString("name")).put("userface", user.optString("custom_face"))
				.put("simages", files(server, commit.opt("simages"), "image", "thumb"))
				.put("saudio", files(server, commit.opt("saudio"), "resid"))
				.put("svideo", files(server, commit.opt("svideo"), "resid", "img"));
	}

	/** The homework the user sees: a teacher's own, a student's class's; null when none. */
	static JSONObject work(StandInServer server, JSONObject user, String id) throws JSONException {
		JSONObject work = SchoolHandlers.find(server, "homework", "id", Long.parseLong(id));
		boolean mine = work != null && user != null && (work.optLong("from") == user.optLong("userid")
				|| SchoolHandlers.contains(work.optJSONArray("classids"), user.optLong("classid")));
		return mine ? work : null;
	}

	static int total(StandInServer server, JSONObject work) {
		int total = 0;
		for (int i = 0; i < work.optJSONArray("classids").length(); i++) {
			total += students(server, work.optJSONArray("classids").optLong(i)).length();
		}
		return total;
	}

	static byte[] homeworkList(StandInServer server, Map<String, String> query) throws JSONException {
		JSONObject user = ShopHandlers.me(server, query);
		if (user == null) {
			return code(401);
		}
		int size = Integer.parseInt(query.get("pagesize"));
		int page = Integer.parseInt(query.get("page"));
		JSONArray all = SchoolHandlers.list(server, "homework");
		JSONArray rows = new JSONArray();
		int count = 0;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject work = all.optJSONObject(i);
			if (work(server, user, work.optString("id")) == null) {
				continue;
			}
			if (count >= (page - 1) * size && count < page * size) {
				JSONObject subject = SchoolHandlers.find(server, "subjects", "subjectid", work.optLong("subjectid"));
				JSONObject mine = commit(server, work, user.optLong("userid"));
				rows.put(new JSONObject().put("id", work.optInt("id")).put("title", work.optString("title"))
						.put("subject", subject == null ? "" : subject.optString("name")).put("need_commit", work.optInt("need_commit"))
						.put("commit_time", shortTime(work.optString("commit_time"))).put("add_time", work.optString("time").substring(0, 10))
						.put("username", server.users.get(work.optLong("from")).optString("name"))
						.put("release_time", shortTime(work.optString("time"))).put("total_num", total(server, work))
						.put("commit_num", work.optJSONArray("commits").length()).put("status", mine == null ? 0 : mine.optInt("status")));
			}
			count++;
		}
		return json(new JSONObject().put("code", 200).put("count", count).put("data", new JSONObject().put("list", rows)));
	}

	static byte[] homeworkDetail(StandInServer server, Map<String, String> query) throws JSONException {
		JSONObject user = ShopHandlers.me(server, query);
		JSONObject work = work(server, user, query.get("id"));
		if (work == null) {
			return code(404);
		}
		JSONArray classes = new JSONArray();
		for (int i = 0; i < work.getJSONArray("classids").length(); i++) {
			JSONObject item = SchoolHandlers.find(server, "classes", "classid", work.getJSONArray("classids").optLong(i));
			classes.put(new JSONObject().put("id", item.optLong("classid"))
					.put("name", item.optInt("grade") + "年级" + item.optInt("class_no") + "班"));
		}
		JSONObject data = new JSONObject().put("title", work.optString("title")).put("content", work.optString("content"))
				.put("need_commit", work.optInt("need_commit")).put("commit_time", shortTime(work.optString("commit_time")))
				.put("can_watch", work.optInt("can_watch")).put("classids", classes)
				.put("images", files(server, work.opt("images"), "image", "thumb")).put("audio", files(server, work.opt("audio"), "resid"))
				.put("video", files(server, work.opt("video"), "resid", "img")).put("attachment", files(server, work.opt("attachment"), "resid"));
		JSONObject mine = commit(server, work, user.optLong("userid"));
		int classmates = 0;
		for (int i = 0; i < work.getJSONArray("commits").length(); i++) {
			classmates += work.getJSONArray("commits").getJSONObject(i).optLong("classid") == user.optLong("classid") ? 1 : 0;
		}
		return json(new JSONObject().put("code", 200).put("data", data)
				.put("my_commit", mine == null ? "" : commitRow(server, mine)).put("count", classmates));
	}

	/** Who committed (or, with undo, who did not) in the class; a student sees them only when allowed to. */
	static JSONArray committed(StandInServer server, Map<String, String> query, boolean undo) throws JSONException {
		JSONObject user = ShopHandlers.me(server, query);
		JSONObject work = work(server, user, query.get("workid"));
		long classid = Long.parseLong(query.get("classid"));
		if (work == null || !SchoolHandlers.contains(work.optJSONArray("classids"), classid)
				|| user.optInt("identity") != 2 && (work.optInt("can_watch") != 1 || user.optLong("classid") != classid)) {
			return null;
		}
		JSONArray rows = new JSONArray();
		JSONArray students = students(server, classid);
		for (int i = 0; i < students.length(); i++) {
			JSONObject student = students.getJSONObject(i);
			JSONObject commit = commit(server, work, student.optLong("userid"));
			if (undo && commit == null) {
				rows.put(new JSONObject().put("userid", student.optLong("userid")).put("username", student.optString("name"))
						.put("userface", student.optString("custom_face")));
			} else if (!undo && commit != null) {
				rows.put(commitRow(server, commit));
			}
		}
		return rows;
	}

	static final int DOING = 2;
	static final int DONE = 3;

	/** The student's status in the class test: DOING from the start of its countdown, DONE with a score. */
	static ClientConnSchool.SeatWorkStatus seatStatus(JSONObject work, long userid) {
		JSONObject mine = work.optJSONObject("results") == null ? null : work.optJSONObject("results").optJSONObject("" + userid);
		ClientConnSchool.SeatWorkStatus.Builder status = ClientConnSchool.SeatWorkStatus.newBuilder();
		if (mine != null) {
			long left = work.optInt("time_limit_second") - (System.currentTimeMillis() - mine.optLong("begin")) / 1000;
			status.setStatusValue(mine.optInt("status")).setScore(mine.optInt("score")).setLeftTimeSec((int) Math.max(0, left));
		}
		return status.build();
	}

	static ClientConnSchool.SeatWorkInfo seatInfo(JSONObject work) {
		ClientConnSchool.SeatWorkInfo.Builder info = ClientConnSchool.SeatWorkInfo.newBuilder().setSeatworkid(work.optLong("seatworkid"))
				.setSchoolid(work.optLong("schoolid")).setGrade(work.optInt("grade")).setSendtoClasses(work.optString("classes"))
				.setSubjectid(work.optInt("subjectid")).setKnowledgepointId(work.optInt("knowledgepoint_id")).setTitile(work.optString("title"))
				.setTimeLimitSecond(work.optInt("time_limit_second")).setSendtime(work.optLong("sendtime"))
				.setTikuValue(1).setTeacherid(work.optLong("teacherid"));
		JSONArray classids = work.optJSONArray("classids");
		for (int i = 0; i < classids.length(); i++) {
			info.addSendtoClassid(classids.optInt(i));
		}
		JSONArray questions = work.optJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			info.addQuestions(ClientConnSchool.SeatWorkQuestion.newBuilder().setId(questions.optInt(i)));
		}
		return info.build();
	}

	/** The class test the student sits (in his class), or null. */
	static JSONObject mySeatwork(StandInServer server, long userid, long seatworkid) throws JSONException {
		JSONObject work = SchoolHandlers.find(server, "seatworks", "seatworkid", seatworkid);
		JSONObject user = server.users.get(userid);
		return work != null && user != null && SchoolHandlers.contains(work.optJSONArray("classids"), user.optLong("classid")) ? work : null;
	}

	static byte[] page(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + text + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static void registerSeatworks(StandInServer server) throws JSONException {
		api(server, "mobile", "me_choose", "/mobile/me_choose?cgid=[cgid]");
		api(server, "mobile", "me_answer", "/mobile/me_answer?userid=[userid]&skid=[skid]");
		api(server, "mobile", "me_detail", "/mobile/me_detail?userid=[userid]&skid=[skid]&ishide=[ishide]");
		// the pages: the questions of a knowledge point to pick from; a test's questions; its marked answers
		server.route("/mobile/me_choose", (s, query, body) -> {
			StringBuilder text = new StringBuilder();
			JSONArray questions = SchoolHandlers.list(s, "questions");
			for (int i = 0; i < questions.length(); i++) {
				if (questions.getJSONObject(i).optString("knowledgepoint_id").equals(query.get("cgid"))) {
					text.append("<p>").append(questions.getJSONObject(i).optInt("id")).append(". ")
							.append(questions.getJSONObject(i).optString("title")).append("</p>");
				}
			}
			return page("选题", text.toString());
		});
		server.route("/mobile/me_answer", (s, query, body) -> {
			JSONObject work = mySeatwork(s, Long.parseLong(query.get("userid")), Long.parseLong(query.get("skid")));
			if (work == null) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < work.getJSONArray("questions").length(); i++) {
				JSONObject question = SchoolHandlers.find(s, "questions", "id", work.getJSONArray("questions").optLong(i));
				text.append("<p>").append(question.optString("title")).append("</p>");
			}
			return page(work.optString("title"), text.toString());
		});
		server.route("/mobile/me_detail", (s, query, body) -> {
			JSONObject work = mySeatwork(s, Long.parseLong(query.get("userid")), Long.parseLong(query.get("skid")));
			return work == null ? null : page(work.optString("title"), "得分 " + seatStatus(work, Long.parseLong(query.get("userid"))).getScore());
		});
		server.register(2, 404, (s, userid, request) -> {
			ClientConnSchool.SearchSeatWorksRequest search = ClientConnSchool.SearchSeatWorksRequest.parseFrom(request);
			JSONObject user = AccountHandlers.known(s, search.getUserid());
			JSONArray all = SchoolHandlers.list(s, "seatworks");
			ClientConnSchool.SearchSeatWorksResponse.Builder reply = ClientConnSchool.SearchSeatWorksResponse.newBuilder()
					.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess);
			int count = 0;
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject work = all.getJSONObject(i);
				boolean mine = search.getBeTeacher() ? work.optLong("teacherid") == search.getUserid()
						&& (search.getClassid() == 0 || SchoolHandlers.contains(work.optJSONArray("classids"), search.getClassid()))
						: SchoolHandlers.contains(work.optJSONArray("classids"), user.optLong("classid"))
						&& (search.getSubjectid() == 0 || work.optInt("subjectid") == search.getSubjectid());
				if (!mine) {
					continue;
				}
				if (count >= (search.getPage() - 1) * search.getPagesize() && count < search.getPage() * search.getPagesize()) {
					int finished = 0;
					JSONObject results = work.optJSONObject("results");
					for (java.util.Iterator<String> it = results.keys(); it.hasNext(); ) {
						finished += results.getJSONObject(it.next()).optInt("status") == DONE ? 1 : 0;
					}
					int students = 0;
					for (int j = 0; j < work.getJSONArray("classids").length(); j++) {
						students += students(s, work.getJSONArray("classids").optLong(j)).length();
					}
					reply.addList(ClientConnSchool.SeatWorkView.newBuilder().setSeatworkInfo(seatInfo(work))
							.setTeacherInfo(AccountHandlers.userInfo(s.users.get(work.optLong("teacherid"))))
							.setMyStatus(seatStatus(work, search.getUserid())).setFinishStudentnum(finished).setAllStudentnum(students));
				}
				count++;
			}
			return reply.setRecordcount(count).build().toByteArray();
		});
		server.register(2, 405, (s, userid, request) -> {
			ClientConnSchool.SendSeatWorkRequest send = ClientConnSchool.SendSeatWorkRequest.parseFrom(request);
			ClientConnSchool.SeatWorkInfo info = send.getSeatworkInfo();
			JSONArray teach = AccountHandlers.known(s, send.getUserid()).optJSONArray("teach");
			boolean ok = info.getSendtoClassidCount() > 0 && info.getQuestionsCount() > 0 && info.getTimeLimitSecond() > 0;
			for (int classid : info.getSendtoClassidList()) {
				boolean teaches = false;
				for (int i = 0; teach != null && i < teach.length(); i++) {
					teaches |= teach.getJSONObject(i).optLong("classid") == classid;
				}
				ok &= teaches;
			}
			if (ok) {
				JSONArray all = SchoolHandlers.list(s, "seatworks");
				JSONArray classids = new JSONArray();
				JSONArray questions = new JSONArray();
				for (int classid : info.getSendtoClassidList()) {
					classids.put(classid);
					JSONArray students = students(s, classid);
					for (int j = 0; j < students.length(); j++) {
						MainHandlers.count(s, students.getJSONObject(j).optLong("userid"), 3);
					}
				}
				for (ClientConnSchool.SeatWorkQuestion question : info.getQuestionsList()) {
					questions.put(question.getId());
				}
				all.put(new JSONObject().put("seatworkid", nextId(all, "seatworkid")).put("schoolid", info.getSchoolid())
						.put("grade", info.getGrade()).put("classids", classids).put("classes", info.getSendtoClasses())
						.put("subjectid", info.getSubjectid()).put("knowledgepoint_id", info.getKnowledgepointId())
						.put("title", info.getTitile()).put("time_limit_second", info.getTimeLimitSecond())
						.put("sendtime", System.currentTimeMillis() / 1000).put("questions", questions)
						.put("teacherid", send.getUserid()).put("results", new JSONObject()));
			}
			return ClientConnSchool.SendSeatWorkResponse.newBuilder().setResult(ok ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess
					: ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultInputError).build().toByteArray();
		});
		server.register(2, 406, (s, userid, request) -> {
			ClientConnSchool.DeleteSeatWorkRequest delete = ClientConnSchool.DeleteSeatWorkRequest.parseFrom(request);
			JSONArray all = SchoolHandlers.list(s, "seatworks");
			boolean ok = delete.getSeatworkIdCount() > 0;
			for (long id : delete.getSeatworkIdList()) {
				JSONObject work = SchoolHandlers.find(s, "seatworks", "seatworkid", id);
				ok &= work != null && work.optLong("teacherid") == delete.getUserid();
			}
			for (int i = all.length() - 1; ok && i >= 0; i--) {
				if (delete.getSeatworkIdList().contains(all.getJSONObject(i).optLong("seatworkid"))) {
					all.remove(i);
				}
			}
			return ClientConnSchool.DeleteSeatWorkResponse.newBuilder().setResult(ok ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess
					: ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultServiceError).build().toByteArray();
		});
		server.register(2, 408, (s, userid, request) -> {
			ClientConnSchool.BeginSeatWorkTestingRequest begin = ClientConnSchool.BeginSeatWorkTestingRequest.parseFrom(request);
			JSONObject work = mySeatwork(s, begin.getUserid(), begin.getSeatworkId());
			ClientConnSchool.BeginSeatWorkTestingResponse.Builder reply = ClientConnSchool.BeginSeatWorkTestingResponse.newBuilder();
			if (work == null) {
				return reply.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultHasDelete).build().toByteArray();
			}
			JSONObject results = work.getJSONObject("results");
			if (!results.has("" + begin.getUserid())) {
				results.put("" + begin.getUserid(), new JSONObject().put("status", DOING).put("begin", System.currentTimeMillis()));
			}
			ClientConnSchool.SeatWorkStatus status = seatStatus(work, begin.getUserid());
			return reply.setResult(status.getStatusValue() == DONE ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultHasFinished
					: status.getLeftTimeSec() <= 0 ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultHasTimeout
					: ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess).setMyStatus(status).build().toByteArray();
		});
		server.register(2, 409, (s, userid, request) -> {
			ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest submit = ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.parseFrom(request);
			JSONObject work = mySeatwork(s, submit.getUserid(), submit.getSeatworkId());
			ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse.Builder reply = ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse.newBuilder();
			JSONObject mine = work == null ? null : work.getJSONObject("results").optJSONObject("" + submit.getUserid());
			if (mine == null) {
				return reply.setResult(work == null ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultHasDelete
						: ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultNotBegin).build().toByteArray();
			}
			if (mine.optInt("status") == DONE) {
				return reply.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultHasFinished).build().toByteArray();
			}
			int right = 0;
			for (ClientConnSchool.MySeatWorkAnswer answer : submit.getMyAnswersList()) {
				JSONObject question = SchoolHandlers.find(s, "questions", "id", answer.getQuestionId());
				right += question != null && SchoolHandlers.contains(work.getJSONArray("questions"), answer.getQuestionId())
						&& question.optString("answer").equalsIgnoreCase(answer.getMyanswer()) ? 1 : 0;
			}
			mine.put("status", DONE).put("score", right * 100 / work.getJSONArray("questions").length());
			return reply.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess).setMyStatus(seatStatus(work, submit.getUserid()))
					.build().toByteArray();
		});
	}

	/** Whether the user teaches the class or studies in it. */
	static boolean member(JSONObject user, long classid) throws JSONException {
		JSONArray teach = user == null ? null : user.optJSONArray("teach");
		for (int i = 0; teach != null && i < teach.length(); i++) {
			if (teach.getJSONObject(i).optLong("classid") == classid) {
				return true;
			}
		}
		return user != null && classid != 0 && user.optLong("classid") == classid;
	}

	static byte[] ret(int ret, Object data) throws JSONException {
		return json(new JSONObject().put("ret", ret).put("data", data));
	}

	/** The class's activities, ten a page, newest first; and its students. */
	static byte[] phalapi(StandInServer server, Map<String, String> query, byte[] body) throws JSONException {
		Map<String, String> form = form(body);
		long classid = Long.parseLong(form.getOrDefault("classid", "0"));
		JSONArray tables = SchoolHandlers.list(server, "class_timetables");
		for (int i = tables.length() - 1; query.getOrDefault("service", "").startsWith("PhotoShow.") && i >= 0; i--) {
			JSONObject table = tables.getJSONObject(i);
			if (table.optLong("classid") == classid && table.optString("type").equals(form.get("type"))) {
				if ("PhotoShow.DelTable".equals(query.get("service"))) {
					tables.remove(i);
					return json(new JSONObject().put("ret", 200).put("data", 1));
				}
				return ret(200, new JSONObject().put("fld_sn", "" + classid).put("fld_img", table.optString("img"))
						.put("type", table.optInt("type")));
			}
		}
		if (query.getOrDefault("service", "").startsWith("PhotoShow.")) {
			return "PhotoShow.DelTable".equals(query.get("service")) ? json(new JSONObject().put("ret", 200).put("data", 0)) : ret(200, "");
		}
		JSONObject user = server.users.get(Long.parseLong(form.getOrDefault("userid", "0")));
		if (!member(user, classid)) {
			return ret(403, new JSONArray());
		}
		JSONArray rows = new JSONArray();
		if ("ClassActivity.SchoolMate".equals(query.get("service"))) {
			JSONArray students = students(server, classid);
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				rows.put(new JSONObject().put("fld_userid", student.optLong("userid")).put("fld_classid", classid)
						.put("fld_face", student.optString("custom_face", student.optString("face"))).put("fld_name", student.optString("name"))
						.put("userurl", server.baseUrl() + "/mobile/personzone?userid=" + student.optLong("userid")));
			}
			return ret(200, rows);
		}
		if (!"ClassActivity.ActivityList".equals(query.get("service"))) {
			return null;
		}
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		JSONArray all = SchoolHandlers.list(server, "class_activities");
		int count = 0;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject item = all.getJSONObject(i);
			if (item.optLong("classid") == classid) {
				if (count >= (page - 1) * 10 && count < page * 10) {
					JSONObject from = server.users.get(item.optLong("userid"));
					rows.put(new JSONObject(item.toString()).put("username", from.optString("name"))
							.put("face", from.optString("custom_face", from.optString("face"))));
				}
				count++;
			}
		}
		return json(new JSONObject().put("ret", 200).put("count", count).put("data", rows));
	}

	/** A class member posts photos or a video with a caption to the class's activities. */
	static byte[] postActivity(StandInServer server, byte[] body, boolean video) throws JSONException {
		JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
		JSONObject user = server.users.get(ask.optLong("userid"));
		JSONArray pics = ask.optJSONArray("pics");
		if (!member(user, ask.optLong("classid")) || (video ? ask.optString("videoid").isEmpty() : pics == null || pics.length() == 0)) {
			return ret(403, "");
		}
		JSONArray all = SchoolHandlers.list(server, "class_activities");
		JSONObject item = new JSONObject().put("id", nextId(all, "id")).put("classid", ask.optLong("classid"))
				.put("userid", ask.optLong("userid")).put("briefing", ask.optString("briefing")).put("time", server.time().substring(0, 16));
		all.put(video ? item.put("videoid", ask.optString("videoid")).put("thumbnail", ask.optString("thumbnail"))
				.put("duration", ask.opt("duration")) : item.put("pics", pics));
		// the class's other students and teachers hear of it
		List<Long> members = MainHandlers.teachers(server, ask.optLong("classid"));
		JSONArray students = students(server, ask.optLong("classid"));
		for (int i = 0; i < students.length(); i++) {
			members.add(students.getJSONObject(i).optLong("userid"));
		}
		for (long member : members) {
			if (member != user.optLong("userid")) {
				MessageHandlers.deliver(server, member, MessageHandlers.message(server,
						ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeSchoolClassActivity_VALUE, user.optLong("userid"), ask.optLong("classid"), ""));
			}
		}
		return ret(200, "");
	}

	static void register(StandInServer server) {
		try {
			api(server, "download", "getresource", "/file/[resourceid]");
			api(server, "zuoye", "get_student_homework_list", "/zuoye/get_student_homework_list?pagesize=[pagesize]&page=[page]");
			registerSeatworks(server);
			api(server, "mobile", "me_phalapi", "/mobile/me_phalapi");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		server.route("/mobile/me_phalapi", SchoolWorkHandlers::phalapi);
		server.route("/apis/set_school_class_active_pics", (s, query, body) -> postActivity(s, body, false));
		server.route("/apis/set_school_class_active_video", (s, query, body) -> postActivity(s, body, true));
		server.route("/mobile/personzone", (s, query, body) -> {
			JSONObject user = s.users.get(Long.parseLong(query.getOrDefault("userid", "0")));
			StringBuilder text = new StringBuilder();
			JSONArray albums = SchoolHandlers.list(s, "albums");
			for (int i = 0; user != null && i < albums.length(); i++) {
				if (albums.getJSONObject(i).optLong("userid") == user.optLong("userid")) {
					text.append("<p>").append(albums.getJSONObject(i).optString("name")).append(" (")
							.append(albums.getJSONObject(i).getJSONArray("photos").length()).append(")</p>");
				}
			}
			return user == null ? null : page(user.optString("name") + "的空间", text.toString());
		});
		// a teacher of the class puts up one of its timetables (pictype 1-4), replacing the one before
		server.route("/apis/set_school_class_pics", (s, query, body) -> {
			JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONObject user = s.users.get(ask.optLong("userid"));
			JSONArray pics = ask.optJSONArray("pics");
			if (user == null || user.optInt("identity") != 2 || !member(user, ask.optLong("classid")) || pics == null || pics.length() == 0) {
				return ret(403, "");
			}
			JSONArray tables = SchoolHandlers.list(s, "class_timetables");
			for (int i = tables.length() - 1; i >= 0; i--) {
				if (tables.getJSONObject(i).optLong("classid") == ask.optLong("classid")
						&& tables.getJSONObject(i).optInt("type") == ask.optInt("pictype")) {
					tables.remove(i);
				}
			}
			tables.put(new JSONObject().put("classid", ask.optLong("classid")).put("type", ask.optInt("pictype"))
					.put("img", pics.getJSONObject(0).optString("imgid")));
			return ret(200, "");
		});
		server.route("/zuoye/get_student_homework_list", (s, query, body) -> homeworkList(s, query));
		server.route("/homework/getTeacherHomeworkDetail", (s, query, body) -> homeworkDetail(s, query));
		server.route("/homework/getStudentHomeworkDetail", (s, query, body) -> homeworkDetail(s, query));
		server.route("/homework/getCommitedStudent", (s, query, body) -> {
			JSONArray rows = committed(s, query, false);
			JSONArray undo = committed(s, query, true);
			return rows == null ? code(404) : json(new JSONObject().put("code", 200).put("data", rows)
					.put("commit_count", rows.length()).put("undo_count", undo.length()));
		});
		server.route("/homework/getUndoStudent", (s, query, body) -> {
			JSONArray rows = committed(s, query, true);
			return rows == null ? code(404) : json(new JSONObject().put("code", 200).put("data", rows));
		});
		server.route("/homework/deleteHomework", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
			JSONArray all = SchoolHandlers.list(s, "homework");
			for (int i = 0; user != null && i < all.length(); i++) {
				if (all.optJSONObject(i).optString("id").equals(query.get("id")) && all.optJSONObject(i).optLong("from") == user.optLong("userid")) {
					all.remove(i);
					return code(200);
				}
			}
			return code(404);
		});
		server.route("/homework/makeHomework", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
			JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONArray teach = user == null ? null : user.optJSONArray("teach");
			JSONArray classids = new JSONArray();
			for (String id : ask.optString("classid").split(",")) {
				for (int i = 0; teach != null && i < teach.length(); i++) {
					if (teach.getJSONObject(i).optString("classid").equals(id)
							&& ("," + teach.getJSONObject(i).optString("subjectids") + ",").contains("," + ask.optInt("subjectid") + ",")) {
						classids.put(Long.parseLong(id));
					}
				}
			}
			if (classids.length() == 0 || classids.length() != ask.optString("classid").split(",").length) {
				return json(new JSONObject().put("code", 403).put("errstr", "只能给自己任教的班级布置作业"));
			}
			JSONArray all = SchoolHandlers.list(s, "homework");
			all.put(new JSONObject().put("id", nextId(all, "id")).put("from", user.optLong("userid")).put("classids", classids)
					.put("subjectid", ask.optInt("subjectid")).put("title", ask.optString("title")).put("content", ask.optString("content"))
					.put("need_commit", ask.optInt("need_commit")).put("commit_time", ask.optString("commit_time"))
					.put("can_watch", ask.optInt("can_watch")).put("images", new JSONArray(ask.optString("images", "[]")))
					.put("audio", new JSONArray(ask.optString("audio", "[]"))).put("video", new JSONArray(ask.optString("video", "[]")))
					.put("attachment", new JSONArray()).put("commits", new JSONArray()).put("time", s.time().substring(0, 16)));
			for (int i = 0; i < classids.length(); i++) {
				JSONArray students = students(s, classids.optLong(i));
				for (int j = 0; j < students.length(); j++) {
					MainHandlers.count(s, students.getJSONObject(j).optLong("userid"), 2);
				}
			}
			return code(200);
		});
		server.route("/homework/commitHomework", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
			JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONObject work = work(s, user, ask.optString("workid"));
			if (work == null || user.optInt("identity") != 1 || work.optInt("need_commit") != 1) {
				return json(new JSONObject().put("code", 403).put("errstr", "不能提交这份作业"));
			}
			JSONObject mine = commit(s, work, user.optLong("userid"));
			if (mine == null) {
				mine = new JSONObject().put("userid", user.optLong("userid")).put("classid", user.optLong("classid"));
				work.getJSONArray("commits").put(mine);
			}
			mine.put("scontent", ask.optString("content")).put("scommit_time", shortTime(s.time().substring(0, 16)))
					.put("status", 1)
					.put("simages", new JSONArray(ask.optString("images", "[]"))).put("saudio", new JSONArray(ask.optString("audio", "[]")))
					.put("svideo", new JSONArray(ask.optString("video", "[]")));
			return code(200);
		});
		server.route("/school_inform/isJurisdiction", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
			return json(new JSONObject().put("key", user != null && user.optInt("identity") == 2));
		});
		server.route("/school_inform/getInform", (s, query, body) -> notices(s, query, false));
		server.route("/school_inform/getReleaseInform", (s, query, body) -> notices(s, query, true));
		server.route("/school_inform/getInformDetail", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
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
			JSONObject user = ShopHandlers.me(s, query);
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
			JSONObject user = ShopHandlers.me(s, query);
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
			JSONObject user = ShopHandlers.me(s, query);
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
			JSONObject user = ShopHandlers.me(s, query);
			Map<String, String> form = form(body);
			if (user == null || user.optInt("identity") != 2 || form.getOrDefault("send_to_users", "").isEmpty()) {
				return code(403);
			}
			JSONArray all = SchoolHandlers.list(s, "school_notices");
			JSONArray to = new JSONArray();
			for (String id : form.get("send_to_users").split(",")) {
				to.put(Long.parseLong(id));
				MainHandlers.count(s, Long.parseLong(id), 1);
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
	}
}
