/*
 * Sends the app's HTTP traffic through OkHttp and the OkHttpUtils helper: blocking GET, JSON POST,
 * multipart form POST, PUT upload and file download, plus asynchronous versions that report to an
 * Android Handler with numeric what codes. Blocking methods wait on the caller's thread, so they
 * can't run on Android's main thread. Methods that send a cookie read sessionKey and sessionValue.
 * Those fields are filled by boutiquePostForSession, usually started through sessionEvent, and
 * before that the header reads null=null. Most methods build a fresh OkHttpClient per call.
 */
package com.dalrilio.official.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.MyCallback;
import com.renlelin.util.OverallSituation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * get post 请求复用类
 * 商城功能使用session前提   使用以下方法获取session信息
 * 使用sessionValue作为值来传递session，返回值true成功拿到session，false失败session为空字符串
 * boutiquePostForSession(url,userid,key)
 * 加载如果不更新数据，使用请boutiqueRequest方法，更新数据请加boutiqueRequestyn方法
 */

public class OkhttpRequest {
    /**
     * Media type for every JSON body built here; its charset parameter makes OkHttp encode the
     * string as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Cookie name, sent as sessionKey=sessionValue. It starts null, is set from the reply's
     * sessionkey field by boutiquePostForSession, and is cleared to "" when that call gets a
     * non-2xx reply.
     */
    public String sessionKey = null;                 //session-key
    /**
     * Cookie value paired with sessionKey, read from the reply's sessionValue field. Before any
     * session fetch both fields are null, and string concatenation then sends the text null=null
     * instead of failing.
     */
    public String sessionValue = null;               //session-value
    /**
     * boutiquePostForSession and every async callback below write this shared field.
     * Callbacks run on OkHttp worker threads, so it only holds the body from whichever request
     * finished last.
     */
    String responData = "";

    /**
     * Returns the instance kept in the global holder; none is created here, so callers that go
     * through this share that one instance's session fields.
     */
    public static OkhttpRequest getInstance() {
        return OverallSituation.okhttpRequest;
    }

    /**
     * get请求  含session
     */
    public String httpGetCookieString(String url) {
        // A local that shadows the field, so this blocking call leaves the shared responData
        // untouched.
        String responData = "";
        try {
            // Blocking GET that adds the session cookie and an ApiVersion: v1 header. execute()
            // below runs on the caller's thread.
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .addHeader("Cookie", sessionKey + "=" + sessionValue)
                    .addHeader("ApiVersion", "v1")
                    .url(url)
                    .get()
                    .build();
            Response respon = client.newCall(request).execute();
            // Both branches read the body, so a 404 or 500 reply returns its error page just like
            // a 200. Only an exception gives the empty string, and the caller can't tell the
            // status from the result.
            if (respon.isSuccessful()) {
                responData = respon.body().string();
            } else {
                responData = respon.body().string();
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to a dropped connection, ends here, and the method
            // returns the initial empty string.
            Log.e("Rubin", "获得消息 Exception responData：" + e.getMessage());
            e.getStackTrace();
        }
        return responData;
    }

    /**
     * Blocks. Returns the body of a 2xx reply, and "" for any other status or an exception.
     */
    public String postCookieJson(String json, String url) {
        // Local copy, so concurrent calls don't share a result.
        String responData = "";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            // no-cache and no-store go out as Cache-Control request directives. They ask caches
            // between here and the server not to answer from storage and not to keep this reply.
            CacheControl.Builder builder = new CacheControl.Builder();
            builder.noCache();
            builder.noStore();
            CacheControl cache = builder.build();
            // The Cookie header is plain concatenation of the two session fields: with sessionKey
            // sid and sessionValue abc it reads sid=abc.
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .addHeader("Cookie", sessionKey + "=" + sessionValue)
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            // Blocks until the reply arrives; string() then reads the whole body.
            Response response = okHttpClient.newCall(request).execute();
            // A non-2xx reply leaves the result empty, unlike postJson, so here "" means either an
            // error status or an exception.
            if (response.isSuccessful()) {
                responData = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responData;
    }

    /**
     * Blocking GET with no cookie and no cache directives. Like httpGetCookieString, it returns
     * the body for any status and "" only after an exception.
     */
    public String httpGetString(String url) {
        String responData = "";
        try {
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response respon = client.newCall(request).execute();
            if (respon.isSuccessful()) {
                responData = respon.body().string();
            } else {
                responData = respon.body().string();
            }
        } catch (Exception e) {
            // Logs the exception and falls through to return the empty string.
            Log.e("Rubin", "获得消息 Exception responData：" + e.getMessage());
            e.getStackTrace();
        }
        return responData;
    }

    /**
     * Blocks. Returns the body for any HTTP status, and "" after an exception.
     */
    public String postJson(String json, String url) {
        // Shadows the field, so this method's result is never shared.
        String responData = "";
        try {
            // Same request as postCookieJson minus the Cookie header: no session is sent.
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            CacheControl.Builder builder = new CacheControl.Builder();
            builder.noCache();
            builder.noStore();
            CacheControl cache = builder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            // Blocking send; the caller's thread waits for the whole exchange.
            Response response = okHttpClient.newCall(request).execute();
            // Read without a status check, so a 500 reply's error body comes back just as a
            // success would.
            responData = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responData;
    }

    /**
     * post请求  异步
     */
    public void postJsonSyn(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Runs asynchronously despite the name and returns right after enqueue. Later the Handler
        // gets successFlag with the body on a 2xx reply, failFlag with the body on any other
        // status, or failFlag with no obj when the connection fails.
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            // newBuilder derives a client with 15 s connect, read and write timeouts. A timeout
            // surfaces in onFailure, so the handler then gets failFlag without a body.
            okHttpClient = okHttpClient.newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            RequestBody requestBody = RequestBody.create(JSON, json);
            CacheControl.Builder builder = new CacheControl.Builder();
            builder.noCache();
            builder.noStore();
            CacheControl cache = builder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            // The callback runs on an OkHttp worker thread, so results reach the UI only through
            // the Handler. The Handler's Looper decides which thread runs handleMessage.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    Log.e("yang", "call.request().headers() " + call.request().headers());
                    Log.e("yang", "call.request().toString() " + call.request().toString());
                    // The request was built with a POST body, so body() is non-null here. toString
                    // describes the object, not the JSON text.
                    Log.e("yang", "call.request().body() " + call.request().body().toString());
                    // No obj is attached here, but failFlag also arrives with a body from non-2xx
                    // replies, so a handler reading msg.obj for failFlag has to allow null.
                    handler.obtainMessage(failFlag).sendToTarget();

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // string() consumes the body stream and can be called only once, so the
                        // text is kept in a local and reused for both the field and the message.
                        String body = response.body().string();
                        responData = body;
                        // isSuccessful means status 200 to 299. A 302 or a 404 goes to failFlag
                        // with its body.
                        if (response.isSuccessful()) {
                            Log.e("yang", "responData :" + body);
                            handler.obtainMessage(successFlag, body).sendToTarget();
                        } else {
                            Log.e("yang", "responData :" + body);
                            handler.obtainMessage(failFlag, body).sendToTarget();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (IOException e) {
                        // If reading the body fails, nothing is sent to the handler, so a caller
                        // waiting for successFlag or failFlag hears nothing for this request.
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building the request, such as a malformed URL. They
            // are only printed, and the handler gets no message.
            e.printStackTrace();
        }
    }

    public void postInfo() {
        // Runs the blocking POST on a new thread, so it can be started from the main thread; the
        // result only reaches the log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://10.104.4.1:8080/okhttp/LoginServlet";
                    //创建okhttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    //创建一个Request
                    FormBody body = new FormBody.Builder()
                            .add("name", "张三")
                            .add("age", "23")
                            .build();
                    final Request request = new Request.Builder()
                            .post(body)
                            .url(url).build();
                    //new call
                    Call call = client.newCall(request);

                    Response respone = call.execute();
                    // Only a 2xx body is logged; other statuses and every exception pass silently.
                    if (respone.isSuccessful()) {
                        Log.e("yang", respone.body().string());
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Queues a multipart upload through OkHttpUtils. It reports progress to the handler as what 1
     * with a percent string and errors as what 2. A finished upload sends no message of its own.
     */
    private void multiFileUpdown(ArrayList<String> fileList, HashMap<String, String> params, final Handler handler) {
        PostFormBuilder builder = OkHttpUtils
                .post();
        // fileList and params must be non-null, because both loops use them without a check.
        for (String filePath : fileList) {
            File file = new File(filePath);
            // Each file goes under the same form field name, myFile, so the server receives
            // repeated parts with that name. Each part's file name is the last segment of its
            // path.
            builder.addFile("myFile", file.getName(), file);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String arg0, int arg1) {

            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // The percent is truncated, not rounded: progress 0.876 gives 87, posted as the
                // string 87%.
                int pro = (int) (progress * 100);
                handler.obtainMessage(1, pro + "%").sendToTarget();
            }

            @Override
            public void onError(Call call, Exception arg1, int arg2) {
                // The error message carries no obj and no exception detail.
                handler.obtainMessage(2).sendToTarget();
            }
        });
    }


    /**
     * put 上传
     */
    public String put(MediaType mediaType, String uploadUrl, String localPath) throws IOException {
        // Blocking PUT that streams the file as the body. A missing file shows up only when OkHttp
        // writes the body, as an IOException thrown to the caller.
        File file = new File(localPath);
        RequestBody body = RequestBody.create(mediaType, file);
        Request request = new Request.Builder()
                .url(uploadUrl)
                .put(body)
                .build();
        // The read timeout is 2 s, against 6 s for connect and write. A server that is slow to
        // answer after a large upload therefore makes execute() throw SocketTimeoutException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(2000, TimeUnit.MILLISECONDS)
                .writeTimeout(6000, TimeUnit.MILLISECONDS)
                .build();
        Response response;
        response = client.newCall(request).execute();
        // Joins body and status with a colon: a body ok with status 201 gives ok:201. The body may
        // contain colons itself, so the status follows the last colon.
        return response.body().string() + ":" + response.code();
    }

    /**
     * 下载文件
     * path    文件全地址
     * saveTo  保存文件名 如：/fnboo/icon
     */
    public void downFile(final String path, final String saveTo, final Handler handler) {
        // Downloads asynchronously with the default OkHttpUtils client. FileCallBack writes a file
        // named saveTo inside the external storage root. The handler gets what 1 with the local
        // path, or what 2 with the remote URL.
        try {
            OkHttpUtils
                    .get()
                    .url(path)
                    .build()
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), saveTo)
                    {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Progress only goes to the log; the handler hears nothing until
                            // success or error.
                            Log.e("yang", "progress :" + progress + " total:" + total);
                        }

                        @Override
                        public void onResponse(File file, int arg1) {
                            Log.e("yang", "onResponse :" + file.getAbsolutePath());
                            // Rebuilds the local path by plain concatenation instead of using
                            // file, so saveTo needs its own leading slash. /fnboo/icon gives
                            // root/fnboo/icon, while fnboo/icon would be joined onto the root's
                            // last directory name.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + saveTo;
                            handler.obtainMessage(1, path).sendToTarget();
                        }

                        @Override
                        public void onError(Call arg0, Exception arg1, int arg2) {
                            Log.e("yang", "onError :" + arg1.getMessage());
                            // Here path is the method's parameter, the download URL, because the
                            // onResponse local of the same name is out of scope; the handler thus
                            // gets the URL on failure.
                            handler.obtainMessage(2, path).sendToTarget();
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or queuing the request land here; download
            // errors arrive in onError.
            Log.e("yang", "Exception:" + e.getMessage());
        }

    }

    /**
     * 提交内容，返回结果
     * 空间相册
     */
    public void albumEvent(final String url, Map<String, String> map, final Handler handler, final int what) {
        // Blocking multipart POST that encodes its outcome in the handler message. On failure,
        // caller code 4 gives what 4, and any other code gives what 2 with arg1 set to the code.
        // On success, code 1 gives what 1, arg1 1 and the body; code 4 gives what 3 and the body;
        // any other code gives what 1 with arg1 set to the code and no body.
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // A null or empty map leaves the form with no parts. OkHttp's MultipartBody build()
            // then throws IllegalStateException, which the IOException catch below doesn't take.
            if (map != null) {//有其他数据要传
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // String.valueOf turns a null value into the text null, so a missing value is
                    // sent as that word rather than left out.
                    requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody.build())
                    .build();
            Call call;
            Response response;
            // Derives a client with 5 s read and connect timeouts; the write timeout keeps
            // OkHttp's default.
            call = client.newBuilder()
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build().newCall(request);
            // Blocks the calling thread. A timeout or dropped connection throws IOException, which
            // yields what 5.
            response = call.execute();
            if (!response.isSuccessful()) {
                if (what == 4) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(2, what, 0).sendToTarget();
                }
            } else {
                // Trace: code 4 with a 200 reply posts what 3 with the body; code 7 with a 200
                // reply posts what 1 with arg1 7 and no body.
                switch (what) {
                    case 1:
                        handler.obtainMessage(1, what, 0, response.body().string()).sendToTarget();
                        break;
                    case 4:
                        handler.obtainMessage(3, response.body().string()).sendToTarget();
                        break;
                    default:
                        handler.obtainMessage(1, what, 0).sendToTarget();
                        break;
                }
            }
            // Releases the connection. On branches that read the body, string() has already closed
            // it, and this call has no further effect.
            response.close();

        } catch (IOException e) {
            // Covers connection errors, timeouts and body read errors alike, with no obj or arg1.
            handler.obtainMessage(5).sendToTarget();
            Log.e("yang", "提交出错:" + e.getMessage());
        }
    }

    /**
     * 删除空间评论和赞
     */
    public void delPhotoPersonSpace(final Map<String, String> map, final String url, final Handler handler, final int what) {
        // Blocking multipart POST with 10 s read and connect timeouts. A non-2xx reply or an
        // IOException posts what 5 with arg1 set to the caller code. On success, code 1 posts what
        // 4, code 2 posts what 7 with the body, code 3 posts what 6 with the body, and any other
        // code posts nothing.
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // As in albumEvent, the map must supply at least one part, or build() throws before
            // anything is sent.
            if (map != null) {//有其他数据要传
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }
            Request request = new Request.Builder()
                    .url(url)//地址
                    .post(requestBody.build())//添加请求体
                    .build();
            Call call;
            Response response;
            call = client.newBuilder()
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                Log.e("yang", "response:" + response);
                // A failure and a code 1 success differ only in what, 5 against 4; both carry the
                // code in arg1.
                handler.obtainMessage(5, what, 0).sendToTarget();
            } else {
                switch (what) {
                    case 1://删除评论
                        handler.obtainMessage(4, what, 0).sendToTarget();
                        break;
                    case 2://删除点赞
                        handler.obtainMessage(7, response.body().string()).sendToTarget();
                        break;
                    case 3://添加点赞
                        handler.obtainMessage(6, response.body().string()).sendToTarget();
                        break;
                    // An unknown code sends no message, so the caller gets no reply for it.
                    default:
                        break;
                }
            }
            response.close();

        } catch (IOException e) {
            handler.obtainMessage(5, what, 0).sendToTarget();
            Log.e("yang", "提交出错:" + e.getMessage());
        }
    }

    /**
     * 班级空间动态
     * arg1 1失败  2成功
     */
    public void classSpaceShow(final Map<String, String> map, final String url, final Handler handler, final int what) {
        // Blocking multipart POST that reports under the caller's own what. arg1 is 2 with the
        // body as obj on a 2xx reply, and 1 with no obj on another status or an IOException.
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (map != null) {//有其他数据要传
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }
            Request request = new Request.Builder()
                    .url(url)//地址
                    .post(requestBody.build())//添加请求体
                    .build();
            Call call;
            Response response;
            call = client.newBuilder()
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                Log.e("yang", "response:" + response);
                handler.obtainMessage(what, 1, 0).sendToTarget();
                // Closed explicitly only on this branch; on the success branch, reading the body
                // with string() closes it.
                response.close();
            } else {

                handler.obtainMessage(what, 2, 0, response.body().string()).sendToTarget();

            }

        } catch (IOException e) {
            // Connection failures, timeouts after 10 s and body read errors all share arg1 1 with
            // bad statuses.
            handler.obtainMessage(what, 1, 0).sendToTarget();
            Log.e("yang", "提交出错:" + e.getMessage());
        }
    }

    /**
     * 课表查询和修改
     * arg1 1失败  2成功
     */
    public void classTimeTable(final Map<String, String> map, final String url, final Handler handler, final int what) {
        // Same request and message shape as classSpaceShow; only the logging differs.
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (map != null) {//有其他数据要传
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }
            Request request = new Request.Builder()
                    .url(url)//地址
                    .post(requestBody.build())//添加请求体
                    .build();
            Call call;
            Response response;
            call = client.newBuilder()
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                handler.obtainMessage(what, 1, 0).sendToTarget();
                response.close();
            } else {

                handler.obtainMessage(what, 2, 0, response.body().string()).sendToTarget();

            }

        } catch (IOException e) {
            handler.obtainMessage(what, 1, 0).sendToTarget();
            Log.e("yang", "提交出错:" + e.getMessage());
        }
    }

    /**
     * 文件上传 同时提交信息（提交单个文件）
     * context上下文
     * url       上传路径
     * map       参数
     * file      文件
     */
    public void post_file(final Context context,   //上下文
                          final String url,        //地址
                          final Map<String, Object> map,  //参数
                          File file) {
        Log.e("yang", "post_file 111:");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            requestBody.addFormDataPart("testImg", file.getName(), fileBody);
        }
        if (map != null) {//有其他数据要传
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf lets values of any type be sent: an Integer 5 becomes 5, and a
                // null becomes the text null.
                requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
            }
        }
        // The context is attached as the request's tag.
        Request request = new Request.Builder()
                .url(url)//地址
                .post(requestBody.build())//添加请求体
                .tag(context)//标签
                .build();
        // Only the read timeout is set, to 10 s; connect and write keep their defaults.
        Call call = client.newBuilder()
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build()//创建OKHttpClient对象
                .newCall(request);//建立请求
        call.enqueue(new MyCallback(1, 2, null) {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The base callback's onResponse runs first. This override then reads the body
                // only to log it, and only on success.
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    Log.e("yang", "111 response:" + response);
                } else {
                    // string() consumes the body, so nothing after this can read it again.
                    Log.e("yang", "success response:" + response.body().string());
                }
                Headers headers = response.headers();
                // Headers are logged one line per name and value; a header that repeats appears
                // once per value.
                for (int i = 0; i < headers.size(); i++) {
                    Log.e("yang", headers.name(i) + ":" + headers.value(i));
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                Log.e("yang", "progress:" + progress + " total: " + total);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                Log.e("yang", "onError:" + e.getMessage());
            }
        });
    }

    /**
     * 文件上传（提交单个文件  视频）
     * context上下文
     * url       上传路径
     * file      文件
     */
    public void post_file_video(final Context context,   //上下文
                                final String url,        //地址
                                final Map<String, Object> map,  //参数
                                File file) {
        Log.e("yang", "post_file 444:");
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody fileBody = RequestBody.create(MediaType.parse("video/*"), file);
            requestBody.addFormDataPart("testImg", file.getName(), fileBody);

            Request request = new Request.Builder()
                    .url(url)//地址
                    .post(requestBody.build())//添加请求体
                    .build();
            Call call = null;
            Response response = null;
            // Uses the default client timeouts, unlike the 10 s read timeout of the image upload.
            call = client
                    .newCall(request);//建立请求
            response = call.execute();
            if (!response.isSuccessful()) {
                Log.e("yang", "response:" + response);
                // Error bodies are logged too, so the server's message appears in the log.
                Log.e("yang", "response.body().string() :" + response.body().string());
            } else {
                Log.e("yang", "成功response:" + response.body().string());
            }
        } catch (IOException e) {
            Log.e("yang", "IOException:" + e.getMessage());
        }

    }


    /**
     * 上传多个文件 同时提交信息
     * url       上传路径
     * map       参数
     * files     文件，第三个按视频提交
     */
    public void post_files_data(final String url, Map<String, String> map, ArrayList<File> files, final Handler handler) {
        // Blocking multipart upload: files go under key1, key2 and so on, then each map entry as
        // text. The outcome only reaches the log.
        Log.e("yang", "post_file 5555:");
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // A null or empty list sends only the map fields. If both are empty, the form has no
            // parts and build() throws IllegalStateException.
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), files.get(i));//访问路径必须是本地文件
                    if (i == 2) {
                        fileBody = RequestBody.create(MediaType.parse("video/*"), files.get(i));
                    }
                    // Field names are 1-based: index 0 becomes key1.
                    requestBody.addFormDataPart("key" + (i + 1), files.get(i).getName(), fileBody);
                }
            }

            if (map != null) {//有其他数据要传
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    requestBody.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            Request request = new Request.Builder()
                    .url(url)//地址
                    .post(requestBody.build())//添加请求体
                    .build();

            Response response = null;
            Call call = client
                    .newCall(request);//建立请求
            response = call.execute();
            if (!response.isSuccessful()) {
                Log.e("yang", "response:" + response);
                Log.e("yang", "response.body().string() :" + response.body().string());
            } else {
                Log.e("yang", "成功response:" + response.body().string());
            }


        } catch (IOException e) {
            Log.e("yang", "提交出错:" + e.getMessage());
        }
    }

    /**
     * 上传多个文件 同时提交信息
     * url       上传路径
     * map       参数
     * files     文件
     */
    public void post_Util2(final Context context, final String url, Map<String, String> map, ArrayList<File> files) {

        // Queues an OkHttpUtils multipart upload with 10 s connect, read and write timeouts.
        // Results only reach the log. files must be non-null, since size() is called on it without
        // a check.
        PostFormBuilder builder = OkHttpUtils.post();
        for (int i = 0; i < files.size(); i++) {
            // Field names are 0-based here, file0, file1 and so on, unlike the key1 naming in
            // post_files_data.
            builder.addFile("file" + i, files.get(i).getName(), files.get(i));
        }

        if (map != null) {//有其他数据要传
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }

        // The context becomes the request tag.
        builder.tag(context)
                .url(url)
                .build().connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int arg1) {
                        Log.e("yang", "response:" + s);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Log.e("yang", "progress:" + progress + " total:" + total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int arg2) {
                        Log.e("yang", "onError:" + e.getMessage());
                    }
                });

    }

    //========================================使用Util  包装类=================================================================
    /**
     * 下载文件
     * path    文件全地址
     * saveTo  保存文件名 如：/fnboo/icon
     */
    public void getDownFile(final Context context, final String path, final String saveTo) {
        Log.e("yang", "下载文件测试");
        try {
            // Same download as downFile, into the external storage root under saveTo. It adds 10 s
            // timeouts and the context as tag, and has no handler: progress, success and failure
            // only reach the log.
            OkHttpUtils
                    .get()
                    .tag(context)
                    .url(path)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), saveTo)
                    {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            Log.e("yang", "progress :" + progress + " total:" + total);
                        }

                        @Override
                        public void onResponse(File file, int arg1) {
                            Log.e("yang", "name :" + file.getName());
                            // The logged path is plain concatenation, so saveTo needs a leading
                            // slash to form its own segment.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + saveTo;
                            Log.e("yang", "保存路径 :" + path);
                        }

                        @Override
                        public void onError(Call arg0, Exception arg1, int arg2) {
                            Log.e("yang", "onError :" + arg1.getMessage());
                        }
                    });
        } catch (Exception e) {
            Log.e("yang", "Exception:" + e.getMessage());
        }
    }

    //     **=====================   session   处理 *********

    /**
     * 获得session信息
     * 用户id
     */
    public boolean boutiquePostForSession(String url, String userid, String key) {
        // Blocking session fetch that posts JSON with userid and key. On a 2xx reply it parses the
        // body, stores sessionkey and sessionValue (field names differ in case) and returns true.
        // A non-2xx reply clears both fields to "" and returns false.
        JSONObject json = new JSONObject();
        try {
            //创建请求交易
            json.put("userid", userid);
            json.put("key", key);
            RequestBody requestBody = RequestBody.create(JSON, json.toString());
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            Response respon = new OkHttpClient().newCall(request).execute();
            if (respon.isSuccessful()) {
                // Writes the shared responData field, not a local, so an async callback finishing
                // at the same moment can overwrite it.
                responData = respon.body().string();
                JSONObject jsonObj = new JSONObject(responData);
                // getString throws JSONException when the key is absent. That lands in the catch
                // below, and the method returns false. If only sessionValue is missing, sessionKey
                // has already been replaced while sessionValue keeps its old value.
                sessionKey = jsonObj.getString("sessionkey");
                sessionValue = jsonObj.getString("sessionValue");
                return true;
            } else {
                // Only this branch resets the session; cookie requests made afterwards send the
                // header as a bare =.
                sessionKey = "";
                sessionValue = "";
                Log.e("yang", "data failure:" + respon.body().string());
            }
        } catch (Exception e) {
            Log.e("yang", "boutiquePostForSession error:" + e.getMessage());
        }
        // Reached from the non-2xx branch and from the catch.
        return false;
    }

    /**
     * 我买到的
     * 请在获得session后调用
     * 处理结果放在 handler 中
     * 1 成功   成功数据
     * 2 失败   失败数据
     * 3 超时
     */
    public void boutiqueBuyList(String url, final Handler handler) {
        // Async GET with the session cookie. The handler gets what 1 and the body on a 2xx reply,
        // what 2 and the body otherwise, and what 3 with no obj when the connection fails or times
        // out.
        Log.e("yang", "url:" + url);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("yang", "onFailure " + e.getLocalizedMessage());
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    responData = body;
                    if (response.isSuccessful()) {
                        Log.e("yang", "responData :" + body);
                        handler.obtainMessage(1, body).sendToTarget();
                    } else {
                        Log.e("yang", "responData :" + body);
                        handler.obtainMessage(2, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 商城请求通用
     * 请在获得session后调用
     * url                  地址
     * handler              处理类
     * successWhat/failWhat handler工作
     */
    public void boutiqueRequest(String url, final Handler handler, final int successWhat, final int failWhat) {
        // Async GET with the session cookie that uses the caller's codes for replies, while
        // connection failures always post what 3. With successWhat 10 and failWhat 11, a 500 reply
        // posts 11 with its body, and a network failure posts 3.
        Log.e("yang", "url:" + url);
        OkHttpClient client = new OkHttpClient();
        // No Cache-Control directives are set, unlike boutiqueRequestyn.
        final Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Always what 3, whatever failWhat is, so failWhat covers only non-2xx replies.
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    responData = body;
                    Log.e("yang", response.isSuccessful() + "responData :" + body);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, body).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 商城请求通用
     * 请在获得session后调用
     * url                  地址
     * handler              处理类
     * successWhat/failWhat handler工作
     */
    public void boutiqueRequestyn(String url, final Handler handler, final int successWhat, final int failWhat) {
        // Same as boutiqueRequest, except the no-cache and no-store directives ask caches between
        // here and the server not to answer from storage.
        Log.e("yang", "url:" + url);
        OkHttpClient client = new OkHttpClient();
        //不使用缓存，每次都向服务器请求
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noCache();
        builder.noStore();
        CacheControl cache = builder.build();
        final Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .cacheControl(cache)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The handler gets this reply's own body: another reply may take the shared field meanwhile.
                    String body = response.body().string();
                    responData = body;
                    Log.e("yang", response.isSuccessful() + " responData :" + body);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, body).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 微课视频列表
     * 请在获得session后调用
     * 处理结果放在 handler 中
     * what : 1 成功   成功数据
     * what : 2 失败   失败数据
     * what : 3 超时
     */
    public void boutiqueWeikeList(String url, final Handler handler, Map<String, String> map) {
        // Fixed codes 1 and 2 for replies; postInit itself posts 3 on a connection failure.
        Log.e("yang", "url:" + url);
        int successFlag = 1;
        int failFlag = 2;
        postInit(url, handler, map, successFlag, failFlag);
    }

    /**
     * 上传数据到服务器 加入session信息
     * 处理结果放在 handler 中
     * successFlag : 1 成功   成功数据
     * failFlag : 2 失败   失败数据
     * what : 3 超时
     */
    public void postInit(String url, final Handler handler, Map<String, String> map, final int successFlag, final int failFlag) {
        // Async multipart POST with the session cookie; each map entry becomes a text part. A null
        // or empty map makes build() throw IllegalStateException on the caller's thread before
        // anything is queued. Replies post successFlag or failFlag with the body.
        Log.e("yang", "url:" + url);
        //创建okhttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建一个Request
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (map != null) {//有其他数据要传
            for (Map.Entry<String, String> entry : map.entrySet()) {
                requestBody.addFormDataPart(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
            }
        }
        final Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .url(url)
                .post(requestBody.build())
                .build();
        //new call
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("yang", "onFailure " + e.getLocalizedMessage());
                // Fixed what 3, whatever flags the caller passed.
                handler.obtainMessage(3).sendToTarget();

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The handler gets this reply's own body: another reply may take the shared field meanwhile.
                    String body = response.body().string();
                    responData = body;
                    if (response.isSuccessful()) {
                        Log.e("yang", "responData :" + body);
                        handler.obtainMessage(successFlag, body).sendToTarget();
                    } else {
                        Log.e("yang", "responData :" + body);
                        handler.obtainMessage(failFlag, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 获取session信息
     */
    public void sessionEvent(final Activity activity) {
        // The endpoint URL is resolved once, on the calling thread, and captured by the worker.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread because boutiquePostForSession blocks. The key is the login
                // session key, and the user id becomes text by string concatenation.
                final boolean isSuccess = boutiquePostForSession(url,
                        "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(),              //获得登录者id
                        MarsControl.getSingleton().sessionKey);
                // A Toast needs the UI thread, so the result goes back through runOnUiThread.
                // Success shows nothing, and by then the session fields already hold the new
                // values.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSuccess) {
                            Toast.makeText(activity, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }).start();
    }


    //==========================================商城请求结束===============================================================

    /**
     * 创建商城订单
     * 请在获得session后调用
     * url     创建订单地址
     * handler 处理结果
     * 1 成功  成功数据
     * 2 失败  失败数据
     * 3 超时
     */
    public void createBuyOrder(String url, final Handler handler) {
        // Async GET with the session cookie and an ApiVersion: v1 header. It posts what 1 with the
        // body on a 2xx reply, what 2 with the body otherwise, and what 3 with no obj on a
        // connection failure.
        Log.e("yang", "url:" + url);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .addHeader("ApiVersion", "v1")
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("yang", "onFailure " + e.getLocalizedMessage());
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    responData = body;
                    Log.e("yang", "responData " + body);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(1, body).sendToTarget();
                    } else {
                        handler.obtainMessage(2, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * post请求  带cookie
     */
    public void postJsonExhibition(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Same as postJsonSyn plus the session cookie header: async, 15 s timeouts, successFlag or
        // failFlag with the body, and failFlag without obj on a connection failure.
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient = okHttpClient.newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            RequestBody requestBody = RequestBody.create(JSON, json);
            CacheControl.Builder builder = new CacheControl.Builder();
            builder.noCache();
            builder.noStore();
            CacheControl cache = builder.build();
            Request request = new Request.Builder()
                    .addHeader("Cookie", sessionKey + "=" + sessionValue)
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    handler.obtainMessage(failFlag).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        String body = response.body().string();
                        responData = body;
                        Log.e("yang", "responData " + body);
                        if (response.isSuccessful()) {
                            handler.obtainMessage(successFlag, body).sendToTarget();
                        } else {
                            handler.obtainMessage(failFlag, body).sendToTarget();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (IOException e) {
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     * path    文件全地址
     * saveTo  保存文件名
     * handler 0 进度  1 成功  2 失败
     */
    public void downFile(final Context context, final String path, final String saveTo, final Handler handler) {
        // Async download with the default OkHttpUtils client; FileCallBack gets an empty directory
        // string. The handler gets what 0 with the percent in arg1 while downloading, what 1 with
        // the absolute path, or what 2 with the error message.
        try {
            OkHttpUtils
                    .get()
                    .tag(context)
                    .url(path)
                    .build()
                    .execute(
                            new FileCallBack("", saveTo)
                            {
                                @Override
                                public void inProgress(float progress, long total, int id) {
                                    super.inProgress(progress, total, id);
                                    // Drops reports of exactly 0, but small fractions still send
                                    // 0: progress 0.004 passes the check, and (int)(0.4) is 0.
                                    // Progress 0.5 sends arg1 50.
                                    if (progress > 0) {
                                        Log.e("yang", "progress :" + (int) (progress * 100) + " total:" + total);
                                        handler.obtainMessage(0, (int) (progress * 100), 0).sendToTarget();
                                    }
                                }

                                @Override
                                public void onResponse(File file, int arg1) {
                                    Log.e("yang", "onResponse :" + file.getAbsolutePath());
                                    // saveTo is the whole path of the saved file, which is reported.
                                    handler.obtainMessage(1, file.getAbsolutePath()).sendToTarget();
                                }

                                @Override
                                public void onError(Call arg0, Exception arg1, int arg2) {
                                    Log.e("yang", "onError :" + arg1.getMessage());
                                    // obj is the exception's message, which can be null.
                                    handler.obtainMessage(2, arg1.getMessage()).sendToTarget();
                                }
                            });
        } catch (Exception e) {
            Log.e("yang", "Exception:" + e.getMessage());
        }

    }

    /**
     * post请求
     */
    public void postJsonRequest(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Same as postJsonSyn: async JSON POST with 15 s timeouts and no cookie. It posts
        // successFlag or failFlag with the body, and failFlag with no obj on a connection failure.
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient = okHttpClient.newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            RequestBody requestBody = RequestBody.create(JSON, json);
            CacheControl.Builder builder = new CacheControl.Builder();
            builder.noCache();
            builder.noStore();
            CacheControl cache = builder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    handler.obtainMessage(failFlag).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        String body = response.body().string();
                        responData = body;

                        Log.e("yang", "responData " + body);
                        if (response.isSuccessful()) {
                            handler.obtainMessage(successFlag, body).sendToTarget();
                        } else {
                            handler.obtainMessage(failFlag, body).sendToTarget();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (IOException e) {
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get请求通用  不使用缓存
     * url                  地址
     * handler              处理类
     * successWhat/failWhat handler工作
     */
    public void getRequest(String url, final Handler handler, final int successWhat, final int failWhat) {
        // Async GET with no session cookie but with no-cache and no-store directives. The caller's
        // codes are used for replies, and what 3 with no obj for connection failures.
        Log.e("yang", "url:" + url);
        OkHttpClient client = new OkHttpClient();
        //不使用缓存，每次都向服务器请求
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noCache();
        builder.noStore();
        CacheControl cache = builder.build();
        final Request request = new Request.Builder()
                .cacheControl(cache)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Fixed what 3, so failWhat covers only non-2xx replies.
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    responData = body;
                    Log.e("yang", response.isSuccessful() + " responData :" + body);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, body).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, body).sendToTarget();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

}
