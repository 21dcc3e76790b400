package com.lzy.okgo.request;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's PostRequest (OkGo is not served): a POST of a JSON body, or else of its
 * params as a multipart form, sent by OkHttp; the callback runs on the main thread.
 */
public class PostRequest<T> {

    private final String url;
    private Object tag;
    private String json;
    private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** A null value is left out of the form. */
    public PostRequest<T> params(String key, String value) {
        if (value != null) {
            form.addFormDataPart(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /**
     * Sends every file as application/octet-stream, whereas OkGo guesses the type from the file
     * name.
     */
    public PostRequest<T> params(String key, File file) {
        form.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return this;
    }

    public void execute(final StringCallback callback) {
        // Params always go as a multipart form, whereas OkGo sends a url-encoded form when there
        // is no file and multipart is not set.
        RequestBody body = json != null ? RequestBody.create(json, MediaType.get("application/json; charset=utf-8")) : form.build();
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        final Handler main = OkGo.getInstance().getDelivery();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, okhttp3.Response response) throws IOException {
                final String text = response.body().string();
                final boolean ok = response.isSuccessful();
                main.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (ok) {
                            callback.onSuccess(new Response<>(text));
                        } else {
                            callback.onError(new Response<>(text));
                        }
                    }
                }, tag, SystemClock.uptimeMillis());
            }

            @Override
            public void onFailure(final Call call, IOException e) {
                main.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            callback.onError(new Response<String>(null));
                        }
                    }
                }, tag, SystemClock.uptimeMillis());
            }
        });
    }
}
