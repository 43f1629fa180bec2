// Stand-in for okhttputils' builder.OkHttpRequestBuilder: url and tag shared by the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
	protected String url;
	protected Object tag;

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	public abstract RequestCall build();
}
