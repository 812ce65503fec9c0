/*
 * Keeps a daily free-use allowance in SPUtils storage: ADV_DAY holds a day string, ADV_NUM the
 * allowance and ADV_NUM_UESED the count spent. Callers compare the stored day with today, store an
 * allowance, move the used count up or down, and ask whether that count has reached the allowance.
 */
package com.solverio.search.config;

import android.content.Context;
import android.util.Log;

import com.tang.project.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FreeConfig {

    private static final String TAG = FreeConfig.class.getSimpleName();

    public static boolean isNeedRefreshTimes(Context mContext) {
        String day = (String) SPUtils.get(mContext, "ADV_DAY", "");
        // The yyyyMMdd pattern gives an eight-digit local-date string, so the check is true only
        // when ADV_DAY holds exactly that form for the current day; an empty stored value never
        // matches.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = mDateFormat.format(new Date());
        Log.d(TAG, "day :" + day + " ; today :" + today);
        try {
            return day.equalsIgnoreCase(today);
        } catch (Exception e) {
            return false;
        }
    }

    public static void initAdvDatas(Context mContext, int ADV_NUM) {
        int freeTime = ADV_NUM;
        // A positive count is replaced by 0 before storing; a zero or negative count is stored
        // unchanged.
        if (ADV_NUM > 0) {
            freeTime = 0;
        }
        setAdvDay(mContext);
        setFreeTime(mContext, freeTime);

    }

    public static void setFreeTime(Context mContext, int ADV_NUM) {
        SPUtils.put(mContext, "ADV_NUM", ADV_NUM);
    }

    public static boolean isTimesOut(Context mContext) {
        int ADV_NUM = (int) SPUtils.get(mContext, "ADV_NUM", 0);
        int ADV_NUM_UESED = (int) SPUtils.get(mContext, "ADV_NUM_UESED", 0);
        // With nothing stored, both values default to 0, so 0 >= 0 reports the allowance as used
        // up.
        if (ADV_NUM_UESED >= ADV_NUM) {
            return true;
        } else {
            return false;
        }
    }

    public static void addFreeTimeUesed(Context mContext) {
        int ADV_NUM_UESED = (int) SPUtils.get(mContext, "ADV_NUM_UESED", 0);
        SPUtils.put(mContext, "ADV_NUM_UESED", ++ADV_NUM_UESED);
    }

    public static void subFreeTimeUesed(Context mContext) {
        int ADV_NUM_UESED = (int) SPUtils.get(mContext, "ADV_NUM_UESED", 0);
        // This guard keeps the count from dropping below zero; at 0 nothing is written.
        if (ADV_NUM_UESED > 0) {
            --ADV_NUM_UESED;
            SPUtils.put(mContext, "ADV_NUM_UESED", ADV_NUM_UESED);
        }
    }

    public static void setAdvDay(Context mContext) {
        String day = (String) SPUtils.get(mContext, "ADV_DAY", "");
        Log.d(TAG, "day :" + day);
        SPUtils.put(mContext, "ADV_DAY", day);
    }
}
