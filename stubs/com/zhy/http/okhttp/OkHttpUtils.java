// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x) OkHttpUtils: request builders over one okhttp3 client;
// callbacks are delivered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpUtils instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public void runOnMain(Runnable runnable) {
		delivery.post(runnable);
	}

	/** Cancels every queued or running request built with this tag. */
	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
