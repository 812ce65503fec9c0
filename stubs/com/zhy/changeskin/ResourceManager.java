/*
 * Stands in for the changeskin library's resource lookup by name (com.zhy.changeskin). With no skin
 * loaded it finds the app's own resources; a name the app lacks throws Resources.NotFoundException.
 */
package com.zhy.changeskin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceManager {

    private final Context mContext;

    public ResourceManager(Context context) {
        mContext = context;
    }

    public Drawable getDrawableByName(String name) {
        return mContext.getResources().getDrawable(getId(name, "drawable"), mContext.getTheme());
    }

    public int getColor(String name) {
        return mContext.getResources().getColor(getId(name, "color"), mContext.getTheme());
    }

    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
