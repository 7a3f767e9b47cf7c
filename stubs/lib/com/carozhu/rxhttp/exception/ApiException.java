// Stand-in for the rxhttp library's exception (not served): a failed request with a code.
package com.carozhu.rxhttp.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ApiException extends Exception {
    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        if (e instanceof HttpException) return new ApiException(e, ((HttpException) e).code());
        if (e instanceof JsonParseException) return new ApiException(e, ERROR.PARSE_ERROR);
        if (e instanceof SocketTimeoutException || e instanceof IOException) return new ApiException(e, ERROR.TIMEOUT_ERROR);
        return new ApiException(e, ERROR.UNKNOWN);
    }

    public static class ERROR {
        public static final int UNKNOWN = 1003;
        /** No answer: network down or timed out. */
        public static final int TIMEOUT_ERROR = 1001;
        public static final int PARSE_ERROR = 1002;
    }
}
