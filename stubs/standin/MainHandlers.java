/*
 * Part of the stand-in server (see StandInServer): the main screen's side. A student's requests
 * to join a class (the seed's "class_applies", {studentid, classid}), told to the class's teachers
 * as kMsgTypeStudentJoinClassApply, and a teacher's answer to one (2/7), told to the student and
 * the class's other teachers as kMsgTypeStudentJoinClassReply. Changes told to a logged-in user
 * (1/2).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MainHandlers {

	private MainHandlers() {
	}

	/** The class's head teacher and the teachers who teach it. */
	private static List<Long> teachers(StandInServer server, long classid) throws JSONException {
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

	static void register(StandInServer server) {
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
			if (answer.getIsAgree()) {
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
