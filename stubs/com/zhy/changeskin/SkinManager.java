/*
 * Stands in for the changeskin library's skin manager (com.zhy.changeskin). It keeps which skin is on
 * (in memory): changeSkin takes a skin file whose package reads as the named one and reports an error
 * otherwise; removeAnySkin takes it off. No skin resources are applied: views keep the app's look and
 * resources are looked up in the app itself.
 */
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.FileNotFoundException;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context mContext;
    private String mSkinPkg;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Unlike changeskin's init, no saved skin is reloaded, so each launch starts unskinned.
        mContext = context.getApplicationContext();
    }

    /**
     * Empty; changeskin keeps the activity and applies the current skin to its views.
     */
    public void register(Activity activity) {
    }

    public void unregister(Activity activity) {
    }

    public void injectSkin(View view) {
    }

    public boolean needChangeSkin() {
        return mSkinPkg != null;
    }

    public void changeSkin(String skinPluginPath, String skinPluginPkg, ISkinChangingCallback callback) {
        callback.onStart();
        PackageInfo skin = mContext.getPackageManager().getPackageArchiveInfo(skinPluginPath, 0);
        if (skin == null || !skin.packageName.equals(skinPluginPkg)) {
            callback.onError(new FileNotFoundException("no skin " + skinPluginPkg + " in " + skinPluginPath));
            return;
        }
        mSkinPkg = skinPluginPkg;
        callback.onComplete();
    }

    public void removeAnySkin() {
        mSkinPkg = null;
    }

    public ResourceManager getResourceManager() {
        return new ResourceManager(mContext);
    }
}
