// Stand-in for ExoPlayer 2's upstream.HttpDataSource and its BaseFactory, as types only: a BaseFactory subclass
// needs nothing more than its own constructor, since the stand-in ExoMedia never asks it for a source.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
	abstract class BaseFactory {
	}
}
