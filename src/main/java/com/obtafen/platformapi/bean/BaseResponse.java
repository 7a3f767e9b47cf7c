/*
 * Envelope that Gson fills for every platform reply; PlatformRequest.subscribeData compares code
 * with SUCCESS to pick success or failure.
 */
package com.obtafen.platformapi.bean;

/** Every platform answer: code 1000 is success, msg explains, data carries the result. */
public class BaseResponse<T> {
    public static final int SUCCESS = 1000;
    private int code;
    private String msg;
    /**
     * Its type comes from the return type declared by each PlatformService method.
     */
    private T data;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; }

    @Override
    public String toString() { return "BaseResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}"; }
}
