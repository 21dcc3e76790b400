package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Response (OkGo is not served): the body of an answer, null when none came.
 */
public class Response<T> {

    /**
     * Holds only the body, whereas OkGo's Response also carries the code, headers and exception.
     */
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
