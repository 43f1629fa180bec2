package com.renlelin.Interface;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that reports to handler as the app's HTTP calls do: message what with arg1 1
 * on failure or 2 on success, and arg2 the call's id. The body is left for the subclass to read.
 */
public class MyCallback implements Callback {
    private final int id;
    private final int what;
    private final Handler handler;

    public MyCallback(int id, int what, Handler handler) {
        this.id = id;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onError(call, e, id);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            onError(call, new IOException("HTTP " + response.code()), id);
        } else if (handler != null) {
            handler.obtainMessage(what, 2, id).sendToTarget();
        }
    }

    public void inProgress(float progress, long total, int id) {
    }

    public void onError(Call call, Exception e, int id) {
        if (handler != null) {
            handler.obtainMessage(what, 1, id).sendToTarget();
        }
    }
}
