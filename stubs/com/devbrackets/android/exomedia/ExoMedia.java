// Stand-in for ExoMedia's ExoMedia (com.devbrackets.android:exomedia 3.x): the HTTP source hook.
package com.devbrackets.android.exomedia;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {
	public interface HttpDataSourceFactoryProvider {
		HttpDataSource.BaseFactory provide(String userAgent, TransferListener<? super DataSource> listener);
	}

	/** The stand-in VideoView plays through android.media.MediaPlayer, which fetches HTTP itself, so no provider is asked. */
	public static void setHttpDataSourceFactoryProvider(HttpDataSourceFactoryProvider provider) {
	}
}
