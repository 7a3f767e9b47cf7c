// Stand-in for the rxhttp library's request callback (not served): the five steps of one request.
package com.carozhu.rxhttp.callback;

import com.carozhu.rxhttp.exception.ApiException;

public abstract class RequestCallback<T> {
    public abstract void startRequesting();

    public abstract void requestSuccess(T t);

    /** The server answered with a code other than success. */
    public abstract void requestFailed(int code, String msg);

    /** The request did not get an answer (network, timeout, parse). */
    public abstract void requestException(ApiException apiException);

    /** Runs last, after success, failure or exception. */
    public abstract void completeRequest();
}
