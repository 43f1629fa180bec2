/*
 * Part of the stand-in server (see StandInServer): the message store. deliver(...) hands a
 * CommonMessage to a user: pushed at once (1/1 SeverPushCommonMessage) while the user is logged
 * in, else kept in the seed's "messages" until the user fetches the offline messages (1/100) and
 * acknowledges them up to the newest id (1/102). Resource file info (1/105) names a stored file
 * and its download URL on the HTTP side.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageHandlers {

	private MessageHandlers() {
	}

	/**
	 * Delivers the message to the user (its msgid is given here, its send_time when missing): a
	 * push when the user is logged in, else an offline message. Returns the message as given.
	 */
	public static ClientConnMessage.CommonMessage deliver(StandInServer server, long to, ClientConnMessage.CommonMessage message)
			throws JSONException {
		synchronized (server) {
			long msgid = server.seed.optLong("next_msgid", 1000);
			server.seed.put("next_msgid", msgid + 1);
			ClientConnMessage.CommonMessage.Builder built = message.toBuilder().setMsgid(msgid);
			if (built.getSendTime().isEmpty()) {
				built.setSendTime(server.time());
			}
			message = built.build();
			if (server.sessions.containsKey(to)) {
				server.push(to, 1, 1, ClientConnIM.SeverPushCommonMessage.newBuilder().setMessage(message).build().toByteArray());
			} else {
				SchoolHandlers.list(server, "messages").put(new JSONObject().put("to", to).put("msgid", msgid)
						.put("msg_type", message.getMsgTypeValue()).put("from_userid", message.getFromUserid())
						.put("send_to", message.getSendTo()).put("content", message.getContent())
						.put("content_type", message.getContentTypeValue()).put("username", message.getUsername())
						.put("custom_face", message.getCustomFace()).put("default_face", message.getDefaultFace())
						.put("send_time", message.getSendTime()));
			}
			return message;
		}
	}

	/** A message of the type from the user, with the sender's name and face as the server knows them. */
	public static ClientConnMessage.CommonMessage message(StandInServer server, int type, long from, long sendTo, String content) {
		ClientConnMessage.CommonMessage.Builder message = ClientConnMessage.CommonMessage.newBuilder().setMsgTypeValue(type)
				.setFromUserid(from).setSendTo(sendTo).setContent(content).setContentTypeValue(1);
		JSONObject user = server.users.get(from);
		if (user != null) {
			message.setUsername(user.optString("name")).setCustomFace(user.optString("custom_face")).setDefaultFace(user.optInt("face"));
		}
		return message.build();
	}

	/** An offline message as the seed's "messages" keep it: to, and CommonMessage's fields by their proto names. */
	private static ClientConnMessage.CommonMessage kept(JSONObject item) {
		return ClientConnMessage.CommonMessage.newBuilder().setMsgid(item.optLong("msgid")).setMsgTypeValue(item.optInt("msg_type"))
				.setFromUserid(item.optLong("from_userid")).setSendTo(item.optLong("send_to")).setContent(item.optString("content"))
				.setContentTypeValue(item.optInt("content_type", 1)).setUsername(item.optString("username"))
				.setCustomFace(item.optString("custom_face")).setDefaultFace(item.optInt("default_face"))
				.setSendTime(item.optString("send_time")).build();
	}

	/** The user's offline messages. */
	private static ClientConnIM.GetUnreceivedMessageResponse unreceived(StandInServer server, long userid) throws JSONException {
		ClientConnIM.GetUnreceivedMessageResponse.Builder reply = ClientConnIM.GetUnreceivedMessageResponse.newBuilder()
				.setResult(ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess);
		JSONArray messages = SchoolHandlers.list(server, "messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject item = messages.optJSONObject(i);
			if (item.optLong("to") == userid) {
				ClientConnMessage.CommonMessage message = kept(item);
				reply.addList(message).setMaxMsgId(Math.max(reply.getMaxMsgId(), message.getMsgid()));
			}
		}
		return reply.build();
	}

	static void register(StandInServer server) {
		server.register(1, 100, (s, userid, request) ->
				unreceived(s, ClientConnIM.GetUnreceivedMessageRequest.parseFrom(request).getUserid()).toByteArray());
		// the messages up to the acknowledged id are received: they leave the store
		server.register(1, 102, (s, userid, request) -> {
			ClientConnIM.SetMessageReceivedRequest ack = ClientConnIM.SetMessageReceivedRequest.parseFrom(request);
			JSONArray messages = SchoolHandlers.list(s, "messages");
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject item = messages.optJSONObject(i);
				if (item.optLong("to") == ack.getUserid()
						&& item.optLong("msgid") <= ack.getPushMsgid()) {
					messages.remove(i);
				}
			}
			return new byte[0];
		});
		server.register(1, 105, (s, userid, request) -> {
			ClientConnIM.GetResFileInfoResponse.Builder reply = ClientConnIM.GetResFileInfoResponse.newBuilder();
			for (String resid : ClientConnIM.GetResFileInfoRequest.parseFrom(request).getResFileidList()) {
				byte[] file = s.files.get(resid);
				if (file != null) {
					reply.addResFiles(ClientConnIM.ResFileInfo.newBuilder().setFileResid(resid).setFileName(resid)
							.setFileSize(file.length).setDownloadUrl(s.baseUrl() + "/file/" + resid));
				}
			}
			return reply.build().toByteArray();
		});
	}
}
