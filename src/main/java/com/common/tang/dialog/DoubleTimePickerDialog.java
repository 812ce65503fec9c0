/*
 * Dialog with two 24-hour TimePickers for a start time and an end time. newInstance stores the
 * four initial values as arguments. When the base dialog calls convertView, these values are read
 * back and the pickers are found in the view holder. Each picker is then set to its time and given
 * the change listener registered earlier through setOnTimeChangedListener.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.widget.TimePicker;

import com.tang.project.listener.ICommonListener;
import com.tang.project.listener.OnDialogClickListener;
import com.solverio.search.R;

public class DoubleTimePickerDialog extends BaseNiceDialog {


    /**
     * newInstance always fills and returns this one shared instance, so a second call overwrites
     * the arguments of any dialog obtained before.
     */
    static DoubleTimePickerDialog dialog = new DoubleTimePickerDialog();

    public static DoubleTimePickerDialog newInstance(int startHour, int startMinute, int endHour, int endMinute) {
        Bundle args = new Bundle();
        args.putInt("start_hour",startHour);
        args.putInt("start_minute",startMinute);
        args.putInt("end_hour",endHour);
        args.putInt("end_minute",endMinute);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Zero unless arguments supply other values; getInt also returns 0 for a missing key.
     */
    int startHour=0;
    int startMinute=0;
    int endHour=0;
    int endMinute=0;
    TimePicker startTimePicker;
    TimePicker endTimePicker;

    private ICommonListener sureListener;
    private OnDialogClickListener cancelListener;
    private String sureText;
    private String cancelText;

    private TimePicker.OnTimeChangedListener sartTimeChangedListener;
    private TimePicker.OnTimeChangedListener endTimeChangedListener;


    @Override
    public int intLayoutId() {
        return R.layout.dialog_double_time_picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void getArgumentsFromBundle(){
        Bundle args = getArguments();
        // With no arguments, the fields keep their previous values, which are zero on a fresh
        // instance.
        if (null == args) {
            return;
        }
        startHour=args.getInt("start_hour");
        startMinute=args.getInt("start_minute");
        endHour=args.getInt("end_hour");
        endMinute=args.getInt("end_minute");
    }

    /**
     * 转换 View
     */
    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Arguments are loaded and viewHolder assigned before initialTimePicker, which reads both.
        getArgumentsFromBundle();
        viewHolder = holder;
        initialTimePicker();
    }

    /**
     * setHour and setMinute need API level 23. Listeners are attached after the time is set, so
     * the initial values do not trigger them. Listeners registered after this runs are not passed
     * to the pickers.
     */
    public void initialTimePicker() {
        startTimePicker = viewHolder.getView(R.id.timepicker_start);
        startTimePicker.setIs24HourView(true);
        startTimePicker.setHour(startHour);
        startTimePicker.setMinute(startMinute);
        startTimePicker.setOnTimeChangedListener(sartTimeChangedListener);
        endTimePicker = viewHolder.getView(R.id.timepicker_end);
        endTimePicker.setIs24HourView(true);
        endTimePicker.setHour(endHour);
        endTimePicker.setMinute(endMinute);
        endTimePicker.setOnTimeChangedListener(endTimeChangedListener);
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(String text, OnDialogClickListener listener) {
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(String text, OnDialogClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }


    /**
     * Both listeners are only stored here and handed to the pickers in initialTimePicker, so call
     * this before the dialog's view is built. It returns this for chaining.
     */
    public BaseNiceDialog setOnTimeChangedListener(TimePicker.OnTimeChangedListener startTimeChangedListener,
                                                         TimePicker.OnTimeChangedListener endTimeChangedListener) {
        this.sartTimeChangedListener = startTimeChangedListener;
        this.endTimeChangedListener = endTimeChangedListener;
        return this;
    }



    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {
        return null;
    }



}
