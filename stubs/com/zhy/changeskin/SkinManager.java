/*
 * Stands in for the changeskin library's skin manager (com.zhy.changeskin). No skin package can be
 * loaded here, so the app always keeps its own look: changeSkin reports an error, and resources are
 * looked up in the app itself.
 */
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.FileNotFoundException;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context mContext;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void register(Activity activity) {
    }

    public void unregister(Activity activity) {
    }

    public void injectSkin(View view) {
    }

    public boolean needChangeSkin() {
        return false;
    }

    public void changeSkin(String skinPluginPath, String skinPluginPkg, ISkinChangingCallback callback) {
        callback.onStart();
        callback.onError(new FileNotFoundException("no skin can be loaded: " + skinPluginPath));
    }

    public void removeAnySkin() {
    }

    public ResourceManager getResourceManager() {
        return new ResourceManager(mContext);
    }
}
