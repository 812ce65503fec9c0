/*
 * Holds the file manager's shared state as public static flags, plus the sort order kept under one
 * preference key.
 */
package com.ralvania.picmanager.ui.filepart.order;

import android.content.Context;

import apache.rio.kluas_base.utils.SPUtils;

/**
 * The file manager's shared state: the paste button and a pending copy or cut (false while armed),
 * whether the path came from the phone storage, and the sort order kept in the preferences.
 */
public class Constant {

    public static boolean flagForVisibleButton = false;
    public static boolean copy_flag = true;
    public static boolean move_flag = true;
    public static boolean isInternalPath = false;

    private static final String KEY_ORDER_TYPE = "file_order_type";
    private static Constant sInstance;

    /**
     * A lazily created singleton; the context is not used in creating it.
     */
    public static synchronized Constant getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Constant();
        }
        return sInstance;
    }

    public void setOrderType(Context context, OrderType type) {
        // Stored by the constant's name, so renaming an OrderType constant would make older stored
        // values unknown.
        SPUtils.put(context, KEY_ORDER_TYPE, type.name());
    }

    public OrderType getOrderType(Context context) {
        try {
            // Falls back to NAME both when nothing is stored and when the stored name matches no
            // constant.
            return OrderType.valueOf((String) SPUtils.get(context, KEY_ORDER_TYPE, OrderType.NAME.name()));
        } catch (IllegalArgumentException e) {
            return OrderType.NAME;
        }
    }
}
