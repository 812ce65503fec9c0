/*
 * Wraps every album server answer; Gson fills code, msg and data from the JSON, and callers test
 * isSuccess or isUnauthorized before reading data.
 */
package com.ralvania.picmanager.bean;

import com.google.gson.Gson;

/**
 * The album server's answer: a code (200 success, 401 the token is unknown or expired), a message and
 * the data.
 */
public class BaseModel<T> {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * An answer without a code field leaves 0 here, so isSuccess and isUnauthorized are then both
     * false.
     */
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isUnauthorized() {
        return code == CODE_UNAUTHORIZED;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
