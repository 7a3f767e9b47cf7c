/*
 * Wraps platform observables: subscribe runs them on the IO scheduler and delivers results on the
 * main thread, calling startRequesting, then requestSuccess or requestException, then
 * completeRequest. subscribeData builds on subscribe by unwrapping BaseResponse according to its
 * code. body builds the flat maps that several endpoints take as bodies.
 */
package com.obtafen.platformapi;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.carozhu.rxhttp.exception.ApiException;
import com.obtafen.platformapi.bean.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Runs a platform request off the main thread and reports each step to its callback on the main thread. */
public final class PlatformRequest {
    /**
     * Only static helpers; no instances.
     */
    private PlatformRequest() {
    }

    public static <R> Disposable subscribe(Observable<R> request, final RequestCallback<R> callback) {
        // startRequesting runs on the subscribing thread as the request is set up; results and
        // errors arrive on the main thread.
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> callback.startRequesting())
                .subscribe(r -> {
                    // completeRequest follows either success or exception, so a caller can hide
                    // progress in one place.
                    callback.requestSuccess(r);
                    callback.completeRequest();
                }, e -> {
                    // Every error is turned into an ApiException before the callback sees it.
                    callback.requestException(ApiException.handleException(e));
                    callback.completeRequest();
                });
    }

    /** For callbacks that take the data alone: an answer other than 1000 goes to requestFailed. */
    public static <T> Disposable subscribeData(Observable<BaseResponse<T>> request, final RequestCallback<T> callback) {
        // Adapts the caller's data callback to the envelope type that subscribe delivers, passing
        // the start, exception and completion steps straight through.
        return subscribe(request, new RequestCallback<BaseResponse<T>>() {
            public void startRequesting() {
                callback.startRequesting();
            }

            public void requestSuccess(BaseResponse<T> response) {
                // Code 1000 passes getData, which may be null, to requestSuccess; any other code,
                // such as 2001, calls requestFailed(2001, msg); completeRequest follows in both
                // cases.
                if (response.getCode() == BaseResponse.SUCCESS) callback.requestSuccess(response.getData());
                else callback.requestFailed(response.getCode(), response.getMsg());
            }

            public void requestFailed(int code, String msg) {
                callback.requestFailed(code, msg);
            }

            public void requestException(ApiException apiException) {
                callback.requestException(apiException);
            }

            public void completeRequest() {
                callback.completeRequest();
            }
        });
    }

    /** A JSON object body from key, value pairs. */
    public static Map<String, String> body(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time and an odd last key is dropped: ("a", "1", "b") gives
        // {a=1}; a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }
}
