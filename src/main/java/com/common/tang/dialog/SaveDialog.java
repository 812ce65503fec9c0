/*
 * Shows a number that drops by one each second until it reaches zero. The start value is read from
 * the "seconds" argument into max in onCreate. convertView displays it and starts a Timer. Each
 * tick is posted through a Handler, so the decrement and the text update run on the handler's
 * thread rather than the timer thread.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tang.project.listener.OnDialogClickListener;
import com.solverio.search.R;

import java.util.Timer;
import java.util.TimerTask;

public class SaveDialog extends BaseNiceDialog {

    TextView processTextView;
    Timer timer;
    private int max = 0;

    private Handler handler = new Handler();

    public static SaveDialog newInstance(int max, int albumId, int type, String album_cover) {

        Bundle content = new Bundle();
        content.putInt("seconds", max);
        content.putInt("type", albumId);
        content.putInt("backgroundType", type);
        content.putString("backgroundPath", album_cover);

        SaveDialog dialog = new SaveDialog();

        dialog.setArguments(content);

        return dialog;

    }



    /**
     * A call made before onCreate is overwritten by the "seconds" argument whenever arguments
     * exist.
     */
    public BaseNiceDialog setCancel(int max) {

        this.max = max;

        return this;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArgumentsFromBundle();

    }

    private void getArgumentsFromBundle() {

        Bundle bundle = getArguments();

        if (bundle == null)

            return;

        max = bundle.getInt("seconds");

    }


    @Override
    public int intLayoutId() {

        return R.layout.dialog_save;

    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        processTextView = holder.getView(R.id.tv_process);
        processTextView.setText(String.valueOf(max));
        // A negative start hides the number. The timer still starts and cancels itself on its
        // first tick, because max stays at or below zero.
        if (max < 0) {
            processTextView.setVisibility(View.GONE);
        } else {
            processTextView.setVisibility(View.VISIBLE);
        }
        timer = new Timer();
        // The first tick comes after one second, then one every second. Example: max 3 shows 3,
        // then 2, 1 and 0, and the timer is cancelled on the tick that reaches 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        max--;
                        if (max <= 0) {
                            timer.cancel();
                        }
                        processTextView.setText(String.valueOf(max));
                    }
                },5);
            }
        },1000,1000);
    }



    /**
     * These overrides store nothing and return null rather than this.
     */
    @Override
    public BaseNiceDialog setCancel(String s, OnDialogClickListener listener) {
        return null;
    }

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener listener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(String s, OnDialogClickListener listener) {
        return null;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {
        return null;
    }
}
