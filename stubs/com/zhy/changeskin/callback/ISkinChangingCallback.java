/*
 * Stands in for the changeskin library's skin-change callback (com.zhy.changeskin).
 */
package com.zhy.changeskin.callback;

public interface ISkinChangingCallback {

    void onStart();

    void onError(Exception e);

    void onComplete();
}
