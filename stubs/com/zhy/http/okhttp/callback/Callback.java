// Stand-in for okhttputils' callback.Callback: parses the response on the worker thread; the other methods run on
// the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
	/** progress runs from 0 to 1 over total bytes, for the upload or download in hand. */
	public void inProgress(float progress, long total, int id) {
	}

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
