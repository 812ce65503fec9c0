/*
 * Exposes the application Context from Utils.getApp() as a static field, assigned when the class
 * loads.
 */
package com.meltenix.imagepicker.base;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The picker module's application context.
 */
public class SystemContext {

    public static Context mContext = Utils.getApp();
}
