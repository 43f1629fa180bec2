/*
 * Stand-in for the native long-link client (Tencent Mars with libClientConn), which can't be had
 * here: ClientConnImp and MarsWrapple carry each request to the in-process stand-in server
 * (standin.StandInServer) and deliver each answer through MarsControl's callbacks on a worker
 * thread, as the native client does. Downloads and uploads go to the server's HTTP side.
 */
package com.velnora.cb.usemars;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

public class MarsWrapper {

	/** The client's own thread, on which every callback arrives. */
	static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ClientConn");
		thread.setDaemon(true);
		return thread;
	});
	static final AtomicInteger taskIds = new AtomicInteger();
	static volatile long userid;

	public static class ClientConnImp {
		private static ClientConnImp instance;
		public boolean isManual;

		public static synchronized ClientConnImp getSingleton() {
			if (instance == null) {
				instance = new ClientConnImp();
			}
			return instance;
		}

		/** Connects and answers with the newest version through OnGetVersionInfo. */
		public void NetInit(String configUrl, String localConfigFile, String areas, String appVersion,
				String deviceInfo, String osType, String clientType) {
			worker.execute(() -> {
				StandInServer server = StandInServer.get();
				JSONObject version = server.seed.optJSONObject("version");
				String name = version == null ? appVersion : version.optString("name", appVersion);
				int size = version == null ? 0 : version.optInt("size");
				MarsControl.getSingleton().OnGetVersionInfo(name, server.baseUrl() + "/file/apk", size, "");
			});
		}

		/** Logs in; the result reaches MarsControl.OnLoginResult. */
		public void NetLogin(String account, String password) {
			worker.execute(() -> {
				StandInServer server = StandInServer.get();
				int result = server.login(account, password);
				if (result != 1) {
					MarsControl.getSingleton().OnLoginResult(result, "");
					return;
				}
				userid = server.user(account).optLong("userid");
				server.pushTarget = (to, module, cmd, data) -> {
					if (to == userid) {
						worker.execute(() -> MarsControl.getSingleton().OnServerPush(module, cmd, data));
					}
				};
				MarsControl.getSingleton().OnLoginResult(1, server.sessions.get(userid));
			});
		}

		public void NetDownloadWebFile(String url, String type, String saveToFile, long fileSize, String userData) {
			int taskid = taskIds.incrementAndGet();
			worker.execute(() -> {
				MarsControl control = MarsControl.getSingleton();
				try {
					URL address = new URL(url);
					if (!InetAddress.getByName(address.getHost()).isLoopbackAddress()) {
						throw new java.io.IOException("unreachable: " + address.getHost());
					}
					HttpURLConnection connection = (HttpURLConnection) address.openConnection();
					if (connection.getResponseCode() != 200) {
						throw new java.io.IOException("HTTP " + connection.getResponseCode());
					}
					long total = connection.getContentLengthLong();
					control.OnDownLoadFileBegin(taskid, url, saveToFile, total, userData);
					File file = new File(saveToFile);
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						done += n;
						control.OnDownLoadFileProcess(taskid, url, saveToFile, total, done, userData);
					}
					out.close();
					in.close();
					control.OnDownLoadFileFinish(taskid, url, saveToFile, userData);
				} catch (Exception e) {
					control.OnDownLoadFileFail(taskid, url, saveToFile, String.valueOf(e.getMessage()), userData);
				}
			});
		}

		/**
		 * Uploads the files the JSON names, one object or an array of {filename, restype, belongto,
		 * belongtype}: progress and finish for each file, then the end with the resids joined by
		 * ","; the first failure reports OnUploadFileFail and stops the task.
		 */
		public void NetUploadFile(String json, String userData) {
			int taskid = taskIds.incrementAndGet();
			worker.execute(() -> {
				MarsControl control = MarsControl.getSingleton();
				String fileName = "";
				try {
					Object value = new JSONTokener(json).nextValue();
					JSONArray files = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
					StringBuilder resids = new StringBuilder();
					for (int i = 0; i < files.length(); i++) {
						fileName = files.getJSONObject(i).getString("filename");
						File file = new File(fileName);
						byte[] bytes = Files.readAllBytes(file.toPath());
						String resid = StandInServer.get().store(file.getName(), bytes);
						control.OnUploadFileProcess(taskid, fileName, bytes.length, bytes.length, userData);
						control.OnUploadFileFinish(taskid, fileName, resid, userData);
						resids.append(i == 0 ? "" : ",").append(resid);
					}
					control.OnUploadFileEnd(taskid, resids.toString(), userData);
				} catch (Exception e) {
					control.OnUploadFileFail(taskid, fileName, String.valueOf(e.getMessage()), userData);
				}
			});
		}

		public String NetQueryWebApi(String module, String key) {
			return StandInServer.get().webApi(module, key);
		}

		public String NetQueryWebConfig(String section, String key) {
			return StandInServer.get().webConfig(section, key);
		}

		public String NetGetServerTime() {
			return StandInServer.get().time();
		}

		/** 1: the phone is free; 2: it is registered already. */
		public int NetCheckMobilePhoneAvailable(String phone, int type) {
			return StandInServer.get().userByPhone(phone) == null ? 1 : 2;
		}

		/** Sends a captcha to the phone: 1 for registering, 2 for a new password. */
		public boolean NetGetCaptcha(String phone, int type) {
			StandInServer server = StandInServer.get();
			if ((server.userByPhone(phone) == null) != (type == 1)) {
				return false;
			}
			server.sendCaptcha(phone);
			return true;
		}

		public boolean NetSendCaptcha(String phone, String code) {
			return StandInServer.get().checkCaptcha(phone, code);
		}

		/** The new account number, or "" when the phone is not verified or taken. */
		public String NetRegisterNewUser(String phone, String name, String password, int identity) {
			StandInServer server = StandInServer.get();
			synchronized (server) {
				if (!server.verifiedPhones.contains(phone) || server.userByPhone(phone) != null) {
					return "";
				}
				long account = 10000;
				for (long id : server.users.keySet()) {
					account = Math.max(account, id + 1);
				}
				try {
					server.users.put(account, new JSONObject().put("userid", account).put("phone", phone)
							.put("name", name).put("password", password).put("identity", identity));
				} catch (Exception e) {
					return "";
				}
				server.verifiedPhones.remove(phone);
				return String.valueOf(account);
			}
		}

		public boolean NetModifyPassword(String phone, String password) {
			StandInServer server = StandInServer.get();
			synchronized (server) {
				JSONObject user = server.userByPhone(phone);
				if (user == null || !server.verifiedPhones.remove(phone)) {
					return false;
				}
				try {
					user.put("password", password);
				} catch (Exception e) {
					return false;
				}
				return true;
			}
		}
	}

	public static class MarsWrapple {
		private static MarsWrapple instance;
		private static Context context;
		static volatile boolean foreground;

		public static synchronized MarsWrapple getSingleton() {
			if (instance == null) {
				instance = new MarsWrapple();
			}
			return instance;
		}

		public static void marsInit(Context appContext) {
			context = appContext;
		}

		public static void onForeground(boolean isForeground) {
			foreground = isForeground;
		}

		/** Sends one request; the answer arrives through OnTaskResponse or OnTaskFail. */
		public static int marsSend(int module, int cmd, byte[] data, int len, String userData) {
			int taskid = taskIds.incrementAndGet();
			byte[] request = java.util.Arrays.copyOf(data, len);
			long from = userid;
			worker.execute(() -> {
				byte[] reply;
				try {
					reply = StandInServer.get().mars(module, cmd, from, request);
				} catch (Exception e) {
					MarsControl.getSingleton().OnTaskFail(taskid, module, cmd, 1, -1, userData);
					return;
				}
				MarsControl.getSingleton().OnTaskResponse(taskid, module, cmd, reply, userData);
			});
			return taskid;
		}

		/** Closes the long link. */
		public void marsUnit() {
			userid = 0;
			StandInServer.get().pushTarget = null;
		}

		/** Logs out; the client answers through MarsControl.OnLogOut. */
		public void sendLogoutCmd() {
			worker.execute(() -> {
				StandInServer.get().logout(userid);
				marsUnit();
				MarsControl.getSingleton().OnLogOut();
			});
		}

		public void promptMsg(String msg, int type) {
			if (context != null) {
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
			}
		}
	}
}
