package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for OkGo's StringCallback (OkGo is not served): called on the main thread with the body
 * of a successful answer, or with the error of any other.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
