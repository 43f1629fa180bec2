// Stand-in for okhttputils' request.RequestCall: per-call timeouts and execute(Callback) through okhttp3, reporting
// upload progress, the parsed response and errors to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
	private final Request request;
	private long connTimeOut, readTimeOut, writeTimeOut;

	public RequestCall(Request request) {
		this.request = request;
	}

	public RequestCall connTimeOut(long ms) {
		connTimeOut = ms;
		return this;
	}

	public RequestCall readTimeOut(long ms) {
		readTimeOut = ms;
		return this;
	}

	public RequestCall writeTimeOut(long ms) {
		writeTimeOut = ms;
		return this;
	}

	public <T> void execute(final Callback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		OkHttpClient client = utils.getOkHttpClient();
		if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
			OkHttpClient.Builder b = client.newBuilder();
			if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
			if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
			if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
			client = b.build();
		}
		Request req = request;
		if (request.body() != null) {
			req = request.newBuilder().method(request.method(), new CountingBody(request.body(), callback)).build();
		}
		client.newCall(req).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (call.isCanceled()) {
						error(call, new IOException("Canceled"));
					} else if (!response.isSuccessful()) {
						error(call, new IOException("request failed, response code: " + response.code()));
					} else {
						final T result = callback.parseNetworkResponse(response, 0);
						utils.runOnMain(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(result, 0);
							}
						});
					}
				} catch (Exception e) {
					error(call, e);
				} finally {
					response.close();
				}
			}

			private void error(final Call call, final Exception e) {
				utils.runOnMain(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, 0);
					}
				});
			}
		});
	}

	/** Reports the bytes written so far as Callback.inProgress(fraction, total, 0). */
	private static class CountingBody extends RequestBody {
		private final RequestBody body;
		private final Callback<?> callback;

		CountingBody(RequestBody body, Callback<?> callback) {
			this.body = body;
			this.callback = callback;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				private long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					final float progress = total > 0 ? written * 1f / total : 0;
					OkHttpUtils.getInstance().runOnMain(new Runnable() {
						@Override
						public void run() {
							callback.inProgress(progress, total, 0);
						}
					});
				}
			});
			body.writeTo(counting);
			counting.flush();
		}
	}
}
