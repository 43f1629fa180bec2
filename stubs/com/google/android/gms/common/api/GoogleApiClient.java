// Stand-in for Play services' GoogleApiClient: a plain stand-in that connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	public static class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	public void connect() {
	}

	public void disconnect() {
	}
}
