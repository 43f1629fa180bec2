// Stand-in for ExoPlayer 2's upstream.DataSource, as a type only: the stand-in ExoMedia plays through MediaPlayer.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
}
