/*
 * Switches the app between the night skin and the normal look through SkinManager and announces
 * each change. To enter night mode, it compares the skin package in the app assets with the copy
 * under the storage base path. If the copy is missing or a different size, it copies the package
 * again on a background AsyncTask, then asks SkinManager to load the copy. The static isChanging
 * flag is set when loading starts and cleared on completion or error; while it is set, new
 * requests show a toast and return. Leaving night mode removes the skin, and both a completed
 * change and a restore post an EvtSkinChanged with the current state on the default EventBus and
 * notify BrightPresenter.
 */
package com.galdalix.browser.night;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.MyApplication;
import com.galdalix.browser.activity.setting.BrightPresenter;
import com.galdalix.browser.utils.StorageTools;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

//
// 夜间模式管理类
//
public class NightManager {

    private static final String TAG = "NightManager";
    /**
     * Shared by all calls; it is true only between the skin callback's onStart and its onComplete
     * or onError, and it is not set while the asset copy is running.
     */
    private static boolean isChanging = false;
    private static final String SKIN_NAME = "night.skin";

    // 返回当前是否处于夜间模式
    public static boolean isNight() {
        return SkinManager.getInstance().needChangeSkin();
    }

    // 执行进入夜间模式的动作
    public static void setNight() {

        if (isChanging) {
            Toast.makeText(MyApplication.getContext(), R.string.change_night_running,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            LogUtils.d(TAG, "night setNight start");
            // An IOException from checkNeedCopy, such as an asset that cannot be opened, ends up
            // in the catch below with a toast and no skin change.
            if (checkNeedCopy(MyApplication.getContext())) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // A failed copy is only printed; onPostExecute still calls setNightIn,
                            // which loads whatever file is at the path.
                            copyBigDataToSD(MyApplication.getContext(), StorageTools.getDirBasePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    // 复制结束后加载皮肤
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // onPostExecute runs on the main thread after doInBackground finishes, so
                        // the skin load starts only after the copy.
                        setNightIn();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Returning here means setNightIn runs once, from onPostExecute, and not also
                // right away.
                return ;
            }
            setNightIn();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getContext(), "Change Night Copy Error",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 进入夜间模式皮肤加载
    private static void setNightIn() {
        // 加载皮肤
        String skinPkgPath = StorageTools.getDirBasePath() + File.separator + SKIN_NAME;

        SkinManager.getInstance().changeSkin(skinPkgPath, "com.wp.browser.night",
                new ISkinChangingCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "night changeSkin startloadSkin");
                isChanging = true;
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e(TAG, "night changeSkin loadSkinFail");
                Toast.makeText(MyApplication.getContext(), "Change Night Error",
                        Toast.LENGTH_SHORT).show();
                isChanging = false;
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "night changeSkin loadSkinSuccess");
                // The event is posted before isChanging is cleared, so a request made from a
                // subscriber during the post is still turned away.
                notifyEvt();
                isChanging = false;
            }
        });
    }

    // 执行退出夜间模式的动作
    public static void restore() {
        // restore neither checks nor changes isChanging.
        SkinManager.getInstance().removeAnySkin();
        notifyEvt();
    }

    public static void notifyEvt() {
        // isNight() is read when the event is posted, so after removeAnySkin or a completed load,
        // subscribers get the new state.
        EventBus.getDefault().post(new EvtSkinChanged(isNight()));
        BrightPresenter.getInstance().notifyChanged();
    }

    private static void copyBigDataToSD(Context myContext, String strOutFileName) throws IOException {
        File sdCardFile = new File(strOutFileName+ "/" + SKIN_NAME);
        // Any existing copy is deleted first, so the write starts from an empty file.
        if (sdCardFile.exists()) sdCardFile.delete();

        OutputStream myOutput = new FileOutputStream(sdCardFile);
        InputStream myInput = myContext.getAssets().open(SKIN_NAME);

        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        // Data is copied in 1024-byte chunks until read returns -1 at end of stream; for example,
        // a 2500-byte asset is written as 1024, 1024 and 452 bytes.
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }

        myOutput.flush();
        myInput.close();
        myOutput.close();
    }

    // 返回值为是否需要重新复制
    private static boolean checkNeedCopy(Context myContext) throws IOException {
        // assets 中的大皮肤包长度
        InputStream myInput = myContext.getAssets().open(SKIN_NAME);
        // The byte count from available() on the asset stream serves as the asset's length here.
        long assetsLen = myInput.available();
        myInput.close();

        // sd 中的大皮肤包长度
        String strOutFileName = StorageTools.getDirBasePath() + File.separator + SKIN_NAME;
        File sdcardFile = new File(strOutFileName);
        if (!sdcardFile.exists()) {
            // A missing copy always needs copying.
            return true;
        }

        long sdLen = sdcardFile.length();
        LogUtils.d(TAG, "night checkNeedCopy asset len=" + assetsLen + " Sd len=" + sdLen);
        // Only the sizes decide: an asset of 5000 against a file of 4096 returns true and causes a
        // recopy, while equal sizes return false.
        return assetsLen != sdLen;
    }

    // 皮肤切换事件
    public static class EvtSkinChanged {
        /**
         * Holds the night state as it was when the change was announced.
         */
        private boolean isNight;

        public EvtSkinChanged(boolean isNight) {
            this.isNight = isNight;
        }

        public boolean getIsNight() {
            return this.isNight;
        }
    }


}
