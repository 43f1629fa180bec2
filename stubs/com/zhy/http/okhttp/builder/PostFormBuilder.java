// Stand-in for okhttputils' builder.PostFormBuilder: a POST of form fields, as multipart/form-data when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new Object[]{name, filename, file});
		return this;
	}

	public PostFormBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				multipart.addFormDataPart(e.getKey(), e.getValue());
			}
			for (Object[] f : files) {
				String filename = (String) f[1];
				String mime = URLConnection.guessContentTypeFromName(filename);
				multipart.addFormDataPart((String) f[0], filename,
						RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), (File) f[2]));
			}
			body = multipart.build();
		}
		return new RequestCall(new Request.Builder().url(url).tag(tag).post(body).build());
	}
}
