// Stand-in for okhttputils' callback.FileCallBack: saves the response body to destFileDir/destFileName, reporting
// download progress.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response, final int id) throws Exception {
		File file = new File(new File(destFileDir), destFileName);
		file.getParentFile().mkdirs();
		final long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long sum = 0;
			int lastPercent = -1;
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				sum += n;
				final float progress = total > 0 ? sum * 1f / total : 0;
				if ((int) (progress * 100) != lastPercent) {
					lastPercent = (int) (progress * 100);
					OkHttpUtils.getInstance().runOnMain(new Runnable() {
						@Override
						public void run() {
							inProgress(progress, total, id);
						}
					});
				}
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
