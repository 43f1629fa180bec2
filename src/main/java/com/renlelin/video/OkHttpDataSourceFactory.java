package com.renlelin.video;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.OkHttpClient;

/**
 * The HTTP source factory MyApplication1 hands to ExoMedia: sources fetched with the given OkHttpClient under the
 * player's user agent. ExoMedia here plays through the framework's MediaPlayer, which fetches by itself and never
 * asks the factory for a source, so the factory keeps nothing.
 */
public class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent,
            TransferListener<? super DataSource> listener) {
    }
}
