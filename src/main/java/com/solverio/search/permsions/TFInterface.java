/*
 * Callback that NewPermissions invokes, with true, once storage permissions are granted.
 */
package com.solverio.search.permsions;

/**
 * 描述：权限申请结果回调
 **/

public interface TFInterface {
    void tfChoose(Boolean boo);
}
