/*
 * Gets the type asked for along with its rows, so one receiver can serve several types.
 */
package com.ralvania.picmanager.listener;

import com.ralvania.picmanager.bean.MatchedFile;

import java.util.List;

/** Receives the phone files of one type found by the scan. */
public interface QueryDataCallBack {
    void callBack(String type, List<MatchedFile> list);
}
