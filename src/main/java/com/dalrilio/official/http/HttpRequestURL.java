package com.dalrilio.official.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP calls of the live courses, the campus TV and the office documents. Each reply body is
 * handed to the asking screen's data method on the main thread; a failed call only logs. Live and
 * TV addresses come from NetQueryWebApi, office ones from the office interface file
 * (PullPraser_New.parserOAUrl) where it names the function. Cookies the office server sets
 * (get_my_orginfo after login) go with the later office calls.
 */
public class HttpRequestURL {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Cookie> cookies = new ArrayList<Cookie>();
	private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
		@Override
		public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
			for (Cookie cookie : list) {
				for (int i = cookies.size() - 1; i >= 0; i--) {
					if (cookies.get(i).name().equals(cookie.name())) {
						cookies.remove(i);
					}
				}
				cookies.add(cookie);
			}
		}

		@Override
		public synchronized List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> list = new ArrayList<Cookie>();
			for (Cookie cookie : cookies) {
				if (cookie.matches(url)) {
					list.add(cookie);
				}
			}
			return list;
		}
	}).build();

	private interface Reply {
		void data(String body);
	}

	public static HttpRequestURL getInstance() {
		return OverallSituation.httpRequestURL;
	}

	private static String api(String module, String key) {
		return withUser(ClientConnImp.getSingleton().NetQueryWebApi(module, key));
	}

	/** Office function func: the root plus its url in the office interface file, else NetQueryWebApi("oa", func). */
	private static String oa(String func) {
		PullPraser_New praser = OverallSituation.praserNew;
		String path = praser.doctypeMap.get(func);
		return withUser(path == null ? ClientConnImp.getSingleton().NetQueryWebApi("oa", func) : praser.pubUrl + path);
	}

	private static String withUser(String url) {
		return url + (url.contains("?") ? "&" : "?") + "userid=" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
	}

	private void get(String url, Reply reply) {
		send(url, null, reply);
	}

	private void send(String url, RequestBody body, final Reply reply) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			Log.e("yang", "HttpRequestURL bad address: " + url);
			return;
		}
		Request.Builder request = new Request.Builder().url(httpUrl);
		if (body != null) {
			request.post(body);
		}
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("yang", "HttpRequestURL " + call.request().url() + ": " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String text = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						reply.data(text);
					}
				});
			}
		});
	}

	public void get_live_course_detail(String id) {
		get(api("live_course", "get_live_course_detail") + "&id=" + id, body -> {
			if (DirectSeedingDetailsActivity.directSeedingDetailsActivity != null) {
				DirectSeedingDetailsActivity.directSeedingDetailsActivity.data(body);
			}
		});
	}

	public void get_live_course_similar(int page, String id) {
		get(api("live_course", "get_live_course_similar") + "&page=" + page + "&id=" + id, body -> {
			if (DirectSeedingDetailsActivity.directSeedingDetailsActivity != null) {
				DirectSeedingDetailsActivity.directSeedingDetailsActivity.dataList(body);
			}
		});
	}

	/** The viewers of live course id, of county countyid ("0" all), page by page. */
	public void me_get_broadcast_view(String id, String countyid, int page, String quxianYunId, String shiYunId) {
		get(api("mobile", "me_get_broadcast_view") + "&id=" + id + "&countyid=" + countyid + "&page=" + page
				+ "&quxian_yun_id=" + quxianYunId + "&shi_yun_id=" + shiYunId, body -> {
			if (DirectSeedingDetailsActivity.directSeedingDetailsActivity != null) {
				DirectSeedingDetailsActivity.directSeedingDetailsActivity.broadcast_view(body);
			}
		});
	}

	/** TV programmes: type 4 current, 3 history; school 0 any, 1 the user's own, 2 the others. */
	public void get_tvshow_list(int page, int type, int school, TVShowActivity activity) {
		get(api("tvshow", "get_tvshow_list") + "&page=" + page + "&type=" + type + "&school=" + school, activity::data);
	}

	public void get_tvshow_detail(String id, TVShowActivity activity) {
		get(api("tvshow", "get_tvshow_detail") + "&id=" + id, activity::detailData);
	}

	/** Tells the office server who the user is; it answers with his unit and sets its session. */
	public void get_my_orginfo() {
		get(oa("get_my_orginfo"), body -> Log.i("yang", "get_my_orginfo: " + body));
	}

	/** The documents of kind doctype in list typeDetail (1 to review, 2 to handle, 3 sent), by title keyword. */
	public void get_docList(String doctype, int typeDetail, String keyword, int page, DocManagerActivity activity) {
		get(oa("get_docList") + "&doctype=" + doctype + "&type=" + typeDetail + "&keyword=" + android.net.Uri.encode(keyword)
				+ "&page=" + page, activity::listData);
	}

	/** The people who may take step docprocess of a document of kind doctype. */
	public void get_processUsers(int doctype, int docprocess, PersonnelSelectionSingleActivity activity) {
		get(oa("get_processUsers") + "&doctype=" + doctype + "&docprocess=" + docprocess, activity::userData);
	}

	/** Document docId of kind doctype; the reply goes to the screen given by what (13: the review screen). */
	public void getGet_docDetail(String doctype, String docId, int what) {
		get(oa("get_docDetail") + "&doctype=" + doctype + "&id=" + docId, body -> docReply(what, body));
	}

	/** Posts json to office function action; the reply goes to the screen given by what (1: the review screen's send). */
	public void postDoc_approva(String json, String action, int what) {
		send(oa(action), RequestBody.create(OkhttpRequest.JSON, json), body -> docReply(what, body));
	}

	private void docReply(int what, String body) {
		ApproveDetailActivity activity = ApproveDetailActivity.approveDetailActivity;
		if (activity == null) {
			return;
		}
		switch (what) {
			case 13:
				activity.urlData(body);
				break;
			case 1:
				String data = activity.jsonAnalysis(body);
				if (data == null || data.equals("")) {
					activity.toast("审阅发送失败，请重试！");
				} else {
					activity.exitActivity(body);
				}
				break;
		}
	}
}
