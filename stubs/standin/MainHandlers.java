/*
 * Part of the stand-in server (see StandInServer): the main screen's side. A student's requests
 * to join a class (the seed's "class_applies", {studentid, classid}), told to the class's teachers
 * as kMsgTypeStudentJoinClassApply, and a teacher's answer to one (2/7), told to the student and
 * the class's other teachers as kMsgTypeStudentJoinClassReply (a refused student's identity
 * status is 5). Changes told to a logged-in user (1/2). The client data files (citys,
 * tiku_catalog, textbook_catalogue) at their web config. The unread counters of school notices,
 * homework and seatwork (1/106), set to zero when read (1/109).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class MainHandlers {

	private MainHandlers() {
	}

	/** The class's head teacher and the teachers who teach it. */
	static List<Long> teachers(StandInServer server, long classid) throws JSONException {
		List<Long> teachers = new ArrayList<Long>();
		JSONObject item = SchoolHandlers.find(server, "classes", "classid", classid);
		for (JSONObject user : server.users.values()) {
			JSONArray teach = user.optJSONArray("teach");
			boolean teaches = item != null && item.optLong("head_teacher") == user.optLong("userid");
			for (int i = 0; teach != null && i < teach.length(); i++) {
				teaches |= teach.optJSONObject(i).optLong("classid") == classid;
			}
			if (teaches) {
				teachers.add(user.optLong("userid"));
			}
		}
		return teachers;
	}

	/** The student asks to join the class: kept, and told to the class's teachers. */
	public static void applyToClass(StandInServer server, long studentid, long classid) throws JSONException {
		synchronized (server) {
			SchoolHandlers.list(server, "class_applies").put(new JSONObject().put("studentid", studentid).put("classid", classid));
			for (long teacher : teachers(server, classid)) {
				MessageHandlers.deliver(server, teacher, MessageHandlers.message(server,
						ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeStudentJoinClassApply_VALUE, studentid, classid, ""));
			}
		}
	}

	/**
	 * Tells a logged-in user something that changed (1/2 OnlineMessage, not kept when the user is
	 * away): 1 my info {name, face}, 3 and 4 my balance {xuebi, caibi}, and the others MarsControl
	 * reads.
	 */
	public static void tell(StandInServer server, long userid, int type, String content) {
		synchronized (server) {
			if (server.sessions.containsKey(userid)) {
				server.push(userid, 1, 2, ClientConnMessage.OnlineMessage.newBuilder().setMsgTypeValue(type).setContent(content)
						.build().toByteArray());
			}
		}
	}

	/** The user's unread counters (the seed's "counters", {userid, inform, homework, seatwork}), made when missing. */
	private static JSONObject counters(StandInServer server, long userid) throws JSONException {
		JSONObject counters = SchoolHandlers.find(server, "counters", "userid", userid);
		if (counters == null) {
			counters = new JSONObject().put("userid", userid);
			SchoolHandlers.list(server, "counters").put(counters);
		}
		return counters;
	}

	/** One more unread school notice (1), homework (2) or seatwork (3) for the user. */
	public static void count(StandInServer server, long userid, int kind) throws JSONException {
		synchronized (server) {
			JSONObject counters = counters(server, userid);
			counters.put(COUNTERS[kind], counters.optInt(COUNTERS[kind]) + 1);
		}
	}

	private static final String[] COUNTERS = {"", "inform", "homework", "seatwork"};

	static void register(StandInServer server) {
		// the client data files (the seed's "client_data": a version and each file's XML, else the
		// file of that name beside the seed), named to
		// the app by NetQueryWebConfig("client_data", <name>_file / <name>_version)
		JSONObject data = server.seed.optJSONObject("client_data");
		JSONObject config = server.seed.optJSONObject("webconfig");
		for (String name : new String[]{"citys", "tiku_catalog", "textbook_catalogue"}) {
			String key = "citys".equals(name) ? "city" : name;
			try {
				if (!config.has("client_data")) {
					config.put("client_data", new JSONObject());
				}
				config.getJSONObject("client_data").put(key + "_version", data.getString("version")).put(key + "_file", "/file/" + name + ".xml");
				server.files.put(name + ".xml", data.has(name) ? data.getString(name).getBytes(StandardCharsets.UTF_8)
						: Files.readAllBytes(Paths.get("stubs/standin/" + name + ".xml")));
			} catch (JSONException | IOException e) {
				throw new IllegalStateException("stand-in server: the seed's client_data", e);
			}
		}

		server.register(1, 106, (s, userid, request) -> {
			JSONObject counters = counters(s, ClientConnIM.GetCounterMessageRequest.parseFrom(request).getUserid());
			return ClientConnIM.GetCounterMessageResponse.newBuilder().setInformCount(counters.optInt("inform"))
					.setHomeworkCount(counters.optInt("homework")).setSeatworkCount(counters.optInt("seatwork")).build().toByteArray();
		});
		// a counter read: back to zero
		server.register(1, 109, (s, userid, request) -> {
			ClientConnIM.SetCounterMessageReadedRequest read = ClientConnIM.SetCounterMessageReadedRequest.parseFrom(request);
			int kind = read.getMsg().getMsgTypeValue();
			if (kind > 0 && kind < COUNTERS.length) {
				counters(s, read.getUserid()).put(COUNTERS[kind], 0);
			}
			return new byte[0];
		});
		// a pending request is answered once: agreed, the student is in the class and its group
		server.register(2, 7, (s, userid, request) -> {
			ClientConnSchool.ApproveStudentApplyRequest answer = ClientConnSchool.ApproveStudentApplyRequest.parseFrom(request);
			ClientConnSchool.ApproveStudentApplyResponse.Builder reply = ClientConnSchool.ApproveStudentApplyResponse.newBuilder();
			JSONArray applies = SchoolHandlers.list(s, "class_applies");
			int index = applies.length() - 1;
			while (index >= 0 && (applies.optJSONObject(index).optLong("studentid") != answer.getStudentid()
					|| applies.optJSONObject(index).optLong("classid") != answer.getClassid())) {
				index--;
			}
			JSONObject item = SchoolHandlers.find(s, "classes", "classid", answer.getClassid());
			JSONObject student = s.users.get(answer.getStudentid());
			if (index < 0 || item == null || student == null) {
				return reply.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultServiceError).build().toByteArray();
			}
			applies.remove(index);
			if (!answer.getIsAgree()) {
				student.put("identity_status", 5);
			} else {
				student.put("schoolid", item.optLong("schoolid")).put("classid", answer.getClassid())
						.put("grade", item.optInt("grade")).put("identity_status", 2);
				JSONArray groups = SchoolHandlers.list(s, "groups");
				for (int i = 0; i < groups.length(); i++) {
					JSONObject group = groups.optJSONObject(i);
					if (group.optLong("targetid") == answer.getClassid() && !SchoolHandlers.contains(group.optJSONArray("members"), answer.getStudentid())) {
						group.getJSONArray("members").put(answer.getStudentid());
					}
				}
			}
			// the student and the class's other teachers hear the answer
			ClientConnMessage.CommonMessage told = MessageHandlers.message(s, ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeStudentJoinClassReply_VALUE,
					answer.getUserid(), answer.getStudentid(), answer.getIsAgree() ? "accept" : "reject");
			MessageHandlers.deliver(s, answer.getStudentid(), told);
			for (long teacher : teachers(s, answer.getClassid())) {
				if (teacher != answer.getUserid()) {
					MessageHandlers.deliver(s, teacher, told);
				}
			}
			return reply.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess).build().toByteArray();
		});
	}
}
