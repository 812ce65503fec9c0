/*
 * Stands in for the maker's unpublished com.tang.project module: the envelope of every backend
 * response, {"code":200,"msg":"...","data":...}. Code 200 is success, 401 an expired token.
 */
package com.tang.project.bean;

import com.google.gson.Gson;

public class BaseEntity<T> {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_INVALID = 401;

    private int code;
    private String msg;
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

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
