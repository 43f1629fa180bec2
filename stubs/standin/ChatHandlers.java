/*
 * Part of the stand-in server (see StandInServer): chat. A message to a friend (1/13) or to a
 * group's other members (1/25) and a message to the school's principal mailbox (2/105) go out
 * through MessageHandlers.deliver (a push when the other is logged in, an offline message
 * otherwise); the sender recalls its own message within two minutes (1/14, 1/26, 2/109), which
 * tells the others with a message of content type 6 naming the recalled msgid. What was sent is
 * kept in the seed's "chat_sent" (msgid, from, to, group, at).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ChatHandlers {

	private static final int SUCCESS = 1;
	private static final int BUSINESS_ERROR = 2;
	private static final int INPUT_ERROR = 3;
	private static final int FRIEND_CHAT = ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChat_VALUE;
	private static final int GROUP_CHAT = ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeGroupChat_VALUE;
	private static final int REVOKE = 6;
	private static final long RECALL_MILLIS = 2 * 60 * 1000;

	private ChatHandlers() {
	}

	/** The members a message of the sender reaches: the group's others, or the friend alone. */
	private static List<Long> receivers(StandInServer server, long from, long to, boolean group) throws JSONException {
		List<Long> receivers = new ArrayList<Long>();
		JSONObject item = group ? SchoolHandlers.find(server, "groups", "id", to) : null;
		JSONArray members = group ? (item == null ? new JSONArray() : item.optJSONArray("members")) : new JSONArray().put(to);
		for (int i = 0; i < members.length(); i++) {
			if (members.optLong(i) != from) {
				receivers.add(members.optLong(i));
			}
		}
		return receivers;
	}

	/** Delivers the message to each receiver under one msgid, keeps it as sent, and returns the msgid. */
	private static long send(StandInServer server, int type, long from, long to, boolean group, String content, int contentType)
			throws JSONException {
		// deliver numbers each message from next_msgid: set back before each, every receiver gets the same msgid
		ClientConnMessage.CommonMessage message = MessageHandlers.message(server, type, from, to, content).toBuilder()
				.setContentTypeValue(contentType).build();
		long msgid = server.seed.optLong("next_msgid", 1000);
		for (long each : receivers(server, from, to, group)) {
			server.seed.put("next_msgid", msgid);
			MessageHandlers.deliver(server, each, message);
		}
		server.seed.put("next_msgid", msgid + 1);
		SchoolHandlers.list(server, "chat_sent").put(new JSONObject().put("msgid", msgid).put("from", from).put("to", to)
				.put("group", group).put("type", type).put("at", System.currentTimeMillis()));
		return msgid;
	}

	/** Recalls the sender's message: SUCCESS (the others told), else BUSINESS_ERROR when too late or not its own. */
	private static int recall(StandInServer server, long from, long msgid) throws JSONException {
		JSONObject sent = SchoolHandlers.find(server, "chat_sent", "msgid", msgid);
		if (sent == null || sent.optLong("from") != from || System.currentTimeMillis() - sent.optLong("at") > RECALL_MILLIS) {
			return BUSINESS_ERROR;
		}
		send(server, sent.optInt("type"), from, sent.optLong("to"), sent.optBoolean("group"), String.valueOf(msgid), REVOKE);
		return SUCCESS;
	}

	/** May the user write to the other: a friend, or someone sharing a group. */
	private static boolean reaches(StandInServer server, long from, long to) throws Exception {
		if (SchoolHandlers.contains(AccountHandlers.known(server, from).optJSONArray("friends"), to)) {
			return true;
		}
		JSONArray groups = SchoolHandlers.list(server, "groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray members = groups.optJSONObject(i).optJSONArray("members");
			if (SchoolHandlers.contains(members, from) && SchoolHandlers.contains(members, to)) {
				return true;
			}
		}
		return false;
	}

	static void register(StandInServer server) {
		server.register(1, 13, (s, userid, request) -> {
			ClientConnIM.SendFriendChatRequest chat = ClientConnIM.SendFriendChatRequest.parseFrom(request);
			ClientConnIM.SendFriendChatResponse.Builder reply = ClientConnIM.SendFriendChatResponse.newBuilder();
			if (!s.users.containsKey(chat.getFriendid()) || !reaches(s, chat.getUserid(), chat.getFriendid())) {
				return reply.setResultValue(BUSINESS_ERROR).build().toByteArray();
			}
			long msgid = send(s, FRIEND_CHAT, chat.getUserid(), chat.getFriendid(), false, chat.getContent(), chat.getContentTypeValue());
			return reply.setResultValue(SUCCESS).setMsgid(msgid).build().toByteArray();
		});
		server.register(1, 25, (s, userid, request) -> {
			ClientConnIM.SendGroupChatRequest chat = ClientConnIM.SendGroupChatRequest.parseFrom(request);
			JSONObject group = SchoolHandlers.find(s, "groups", "id", chat.getGroupid());
			ClientConnIM.SendGroupChatResponse.Builder reply = ClientConnIM.SendGroupChatResponse.newBuilder();
			if (group == null || !SchoolHandlers.contains(group.optJSONArray("members"), chat.getUserid())) {
				return reply.setResultValue(BUSINESS_ERROR).build().toByteArray();
			}
			long msgid = send(s, GROUP_CHAT, chat.getUserid(), chat.getGroupid(), true, chat.getContent(), chat.getContentTypeValue());
			return reply.setResultValue(SUCCESS).setMsgid(msgid).build().toByteArray();
		});
		server.register(1, 14, (s, userid, request) -> {
			ClientConnIM.BackoutFriendChatRequest back = ClientConnIM.BackoutFriendChatRequest.parseFrom(request);
			return ClientConnIM.BackoutFriendChatResponse.newBuilder().setResultValue(recall(s, back.getUserid(), back.getBackoutMsgid()))
					.setMsgid(back.getBackoutMsgid()).build().toByteArray();
		});
		server.register(1, 26, (s, userid, request) -> {
			ClientConnIM.BackoutGroupChatRequest back = ClientConnIM.BackoutGroupChatRequest.parseFrom(request);
			return ClientConnIM.BackoutGroupChatResponse.newBuilder().setResultValue(recall(s, back.getUserid(), back.getBackoutMsgid()))
					.setMsgid(back.getBackoutMsgid()).build().toByteArray();
		});
		// the principal's mailbox of the student's school keeps what the student writes
		server.register(2, 105, (s, userid, request) -> {
			ClientConnSchool.SendSchoolFeedBackRequst feedback = ClientConnSchool.SendSchoolFeedBackRequst.parseFrom(request);
			ClientConnSchool.SendSchoolFeedBackResponse.Builder reply = ClientConnSchool.SendSchoolFeedBackResponse.newBuilder();
			if (AccountHandlers.known(s, feedback.getUserid()).optLong("schoolid") != feedback.getSchoolid()) {
				return reply.setResultValue(INPUT_ERROR).build().toByteArray();
			}
			long msgid = s.seed.optLong("next_msgid", 1000);
			s.seed.put("next_msgid", msgid + 1);
			SchoolHandlers.list(s, "feedback").put(new JSONObject().put("msgid", msgid).put("from", feedback.getUserid())
					.put("schoolid", feedback.getSchoolid()).put("content", feedback.getContent()).put("at", System.currentTimeMillis()));
			return reply.setResultValue(SUCCESS).setMsgid(msgid).build().toByteArray();
		});
		server.register(2, 109, (s, userid, request) -> {
			ClientConnSchool.BackoutSchoolFeedBackReplyRequest back = ClientConnSchool.BackoutSchoolFeedBackReplyRequest.parseFrom(request);
			JSONObject item = SchoolHandlers.find(s, "feedback", "msgid", back.getBackoutMsgid());
			boolean mine = item != null && item.optLong("from") == back.getUserid()
					&& System.currentTimeMillis() - item.optLong("at") <= RECALL_MILLIS;
			if (mine) {
				item.put("content", "").put("recalled", true);
			}
			return ClientConnSchool.BackoutSchoolFeedBackReplyResponse.newBuilder().setResultValue(mine ? SUCCESS : BUSINESS_ERROR)
					.setMsgid(back.getBackoutMsgid()).build().toByteArray();
		});
	}
}
