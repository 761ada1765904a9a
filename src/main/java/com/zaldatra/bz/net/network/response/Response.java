package com.zaldatra.bz.net.network.response;

/**
 * The backend's envelope: code 200 means success, with the payload in data.
 */
public class Response<T> {
    private int code;
    private String msg;
    /**
     * Gson sets this from the JSON key of the same name; a reply without data leaves it null.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
