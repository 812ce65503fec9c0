/*
 * Shows a round progress view that counts up once per second from 0 to a number of seconds taken
 * from the arguments, while the view's seconds count goes down. A single static instance is
 * reused, and newInstance only replaces its arguments. convertView resets the view and starts a
 * java.util.Timer whose background ticks post each update to a Handler, so the view is changed on
 * that Handler's looper thread. onDestroyView stops both.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.os.Handler;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.v.custom.RoundlProgresWithNum;
import com.solverio.search.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDilalog2 extends BaseNiceDialog {
    public static ProgressDilalog2 dialog = new ProgressDilalog2();
    RoundlProgresWithNum mRoundlProgresWithNum;
    /**
     * The number of one-second ticks; it is 0 when the seconds key is missing.
     */
    private int max = 0;
    private Handler handler = new Handler();
    Timer timer;

    public static ProgressDilalog2 newInstance(int seconds, int type, int backgroundType,String backgroundPath) {
        Bundle args = new Bundle();
        args.putInt("seconds", seconds);
        args.putInt("type", type);
        args.putInt("backgroundType", backgroundType);
        args.putString("backgroundPath", backgroundPath);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    private void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        max = bundle.getInt("seconds");
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        mRoundlProgresWithNum = (RoundlProgresWithNum) holder.getView(R.id.mRoundlProgresWithNum);
        mRoundlProgresWithNum.setProgress(0);
        mRoundlProgresWithNum.setMax(max);
        mRoundlProgresWithNum.setSecondsElapsed(max);
        // Cancelling the old timer and clearing pending posts keeps a re-shown dialog from running
        // two countdowns.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: with max 3, the ticks at 1, 2 and 3 seconds raise progress to 1, 2 and
                // 3, and the third tick cancels the timer. With max 0, the first tick cancels it
                // at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is cancelled once progress reaches max or the count drops
                        // below 0, without updating past that point.
                        if (mRoundlProgresWithNum.getProgress()>=mRoundlProgresWithNum.getMax()||mRoundlProgresWithNum.getSecondsElapsed()<0) {
                            timer.cancel();
                            return;
                        }
                        mRoundlProgresWithNum.setProgress(mRoundlProgresWithNum.getProgress() + 1);
                        mRoundlProgresWithNum.reduceSecondsElapsed();
                        if (mRoundlProgresWithNum.getProgress()>=mRoundlProgresWithNum.getMax()) {
                            timer.cancel();
                        }
                    }
                }, 5);
            }
        }, 1000, 1000);
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Posts still in the queue would touch the view after it is destroyed, so they are dropped
        // along with the timer.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_process;
    }

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener sureListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        return null;
    }

    /**
     * Stores max for the next convertView; onCreate overwrites it from the arguments whenever they
     * exist.
     */
    public BaseNiceDialog setCancel(int max) {
        this.max = max;
        return this;
    }

}
