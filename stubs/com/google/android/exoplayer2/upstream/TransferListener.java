// Stand-in for ExoPlayer 2's upstream.TransferListener (the generic 2.x form), as a type only.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
