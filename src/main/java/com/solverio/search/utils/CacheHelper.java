/*
 * Clears the app's internal and external cache directories plus whatever CacheDataUtils clears,
 * and hands the work back to the caller as an Observable from one shared instance. Nothing is
 * deleted until the Observable is subscribed. The work then runs on the subscribing thread unless
 * the caller adds a scheduler.
 */
package com.solverio.search.utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.thl.commonframe.utils.CacheDataUtils;

import io.reactivex.Observable;

/**
 * 清除缓存 私有构造
 */

public class CacheHelper {
    private CacheHelper(){}

    //静态内部类---单例模式
    private static class Holder{
        private static CacheHelper INSTANCE = new CacheHelper();
    }

    public static CacheHelper getInstance(){
        return Holder.INSTANCE;
    }


    /**
     * 清除缓存
     */
    public Observable<Boolean> clearCache(Context args) {
        return Observable.create(emitter -> {
            // The boolean results of the deletes are ignored, so true is emitted whenever no
            // exception is thrown.
            FileUtils.delete(args.getCacheDir());//清空结果- /data/data/包名/cache/
            FileUtils.delete(args.getExternalCacheDir());//清空结果- Android/data/包名/cache/
            CacheDataUtils.clearAllCache(args);
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

}
