// Stand-in for Play services app indexing's AppIndex: a plain stand-in that indexes nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
	public static final Object API = new Object();

	public static class AppIndexApi {
		public static void start(GoogleApiClient client, Action action) {
		}

		public static void end(GoogleApiClient client, Action action) {
		}
	}
}
