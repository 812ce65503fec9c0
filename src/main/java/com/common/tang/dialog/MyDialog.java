/*
 * Builds a centered message dialog from a content string, an optional title and a header image,
 * with a confirm button, an optional cancel button and a close image. Factories pack the values
 * into the fragment's arguments, onCreate unpacks them into fields, and convertView later binds
 * them to the layout's views. Listeners and button texts are not in the arguments: the chained
 * setters store them on the instance, so they must be set before the view is converted. Every
 * click handler calls its listener, if one is set, and then dismisses the dialog.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvania.picmanager.utils.DialogTimer;
import com.tang.project.R;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.GraphicUtils;

import java.lang.ref.WeakReference;

public class MyDialog extends BaseNiceDialog {
    private String content;
    private String title;
    private int imageId;
    private OnDialogClickListener sureListener;
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener cancelImgListener;
    TextView titleView;
    private String cancelText;
    private String sureText;
    private boolean isCountDown;
    private static final int SINGLE_BUTTON_TYPE = 0;
    private static final int DOUBLE_BUTTON_TYPE = 1;
    private int type = SINGLE_BUTTON_TYPE;

    /**
     * Passes a null title, so the title view ends up hidden; isCountDown is never put in the
     * arguments and reads back as false.
     */
    public static MyDialog newInstance(int imageId, String content) {
        MyDialog dialog = new MyDialog();
        initialDialog(null, imageId, content, dialog);
        return dialog;
    }

    public static MyDialog newInstance(String title, int imageId, String content) {
        MyDialog dialog = new MyDialog();
        initialDialog(title, imageId, content, dialog);
        return dialog;
    }

    /**
     * Shared by the two short factories. Its keys must match the ones getArgumentsFromBundle reads
     * and the ones the four-argument factory writes.
     */
    private static void initialDialog(String title, int imageId, String content, MyDialog dialog) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId", imageId);
        args.putString("title", title);
        dialog.setArguments(args);
        dialog.setGravity(Gravity.CENTER);
    }

    /**
     * Uses the same keys as initialDialog plus isCountDown, which makes initialSureButton start
     * DialogTimer on the confirm button.
     */
    public static MyDialog newInstance(String title, int imageId, String content, boolean isCountDown) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("imageId", imageId);
        args.putString("content", content);
        args.putBoolean("isCountDown", isCountDown);
        MyDialog dialog = new MyDialog();
        dialog.setArguments(args);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here fills the fields before convertView binds them to views.
        getArgumentsFromBundle();
    }

    /**
     * Without arguments the fields keep their defaults: null strings, imageId 0 and isCountDown
     * false. Absent keys give the same values, because Bundle returns null, 0 or false for them.
     */
    private void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        content = bundle.getString("content");
        imageId = bundle.getInt("imageId");
        title = bundle.getString("title");
        isCountDown = bundle.getBoolean("isCountDown");
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        // titleView must be set before initialContentAndTitleImage runs, because that method shows
        // or hides it.
        titleView = holder.getView(R.id.dialog_title);
        // This call stores the holder in the viewHolder field that the three button initializers
        // read, so it has to run first.
        initialContentAndTitleImage(holder);
        initialCancelButton(dialog);
        initialSureButton(dialog);
        initialCancelImg(dialog);
    }

    private void initialCancelImg(final BaseNiceDialog dialog) {
        // The close image may not be in the layout; when it is missing, no listener is attached.
        ImageView imgCancel = viewHolder.getView(com.solverio.search.R.id.img_my_cancel);
        if (imgCancel != null) {
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelImgListener != null) {
                        cancelImgListener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    private void initialSureButton(final BaseNiceDialog dialog) {
        Button btnRight = viewHolder.getView(com.solverio.search.R.id.btn_my_sure);
        // The timer gets the button's layout text, read before sureText replaces it below, and
        // holds the button only through a weak reference.
        if(isCountDown) {
            DialogTimer.startTimer(new WeakReference<>(btnRight), btnRight.getText().toString(), 10, 1);
        }
        if (!TextUtils.isEmpty(sureText)) {
            btnRight.setText(sureText);
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onClick(view);
                }
                dialog.dismiss();
            }
        });
    }

    private void initialCancelButton(final BaseNiceDialog dialog) {
        Button btnLeft = viewHolder.getView(com.solverio.search.R.id.btn_my_cancel);
        // With neither a text nor a listener, the whole left-button container is hidden and only
        // the confirm button remains. Either one alone shows the cancel button.
        if (TextUtils.isEmpty(cancelText) && cancelListener == null) {
            View ll = viewHolder.getView(com.solverio.search.R.id.ll_left_btn);
            ll.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(cancelText);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the image's natural height. The content box's top
     * margin is half that height, so a 120 px image gives 60 px. The side margins come from
     * GraphicUtils.dp2px(30).
     */
    private void adjustMaginTopHightOfContentLayout() {
        ImageView imageView_title_image = viewHolder.getView(com.solverio.search.R.id.imageview_title_image);
        LinearLayout ll_my_dialog_content = viewHolder.getView(com.solverio.search.R.id.ll_my_dialog_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_my_dialog_content.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        imageView_title_image.measure(w, h);
        layoutParams.setMargins(GraphicUtils.dp2px(30), imageView_title_image.getMeasuredHeight() / 2, GraphicUtils.dp2px(30), 0);
        ll_my_dialog_content.setLayoutParams(layoutParams);
        // adjust margin top of content
        adjustMaingTopOfContent(imageView_title_image);
    }

    private void adjustMaingTopOfContent(ImageView imageView_title_image) {
        TextView dialog_content = viewHolder.getView(R.id.dialog_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog_content.getLayoutParams();
        // Relies on the measure call made by the caller. Example: for a 120 px image the text's
        // top margin is 60 px plus GraphicUtils.dp2px(40).
        layoutParams.topMargin = imageView_title_image.getMeasuredHeight() / 2 + GraphicUtils.dp2px(40);
        dialog_content.setLayoutParams(layoutParams);
        // show by difference of line number
        showDiffWithLineNumWhenViewDrawDone(dialog_content);
    }

    private void showDiffWithLineNumWhenViewDrawDone(final TextView contentTv) {
        // single line content is centered, multi-line content is aligned to start
        ViewTreeObserver viewTreeObserver = contentTv.getViewTreeObserver();
        // getLineCount only has a real value after layout, so the check runs in a global layout
        // callback. The listener stays registered and rechecks on every later layout pass; a count
        // of 0 takes the START branch.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int num = contentTv.getLineCount();
                if (num == 1) {
                    contentTv.setGravity(Gravity.CENTER);
                } else {
                    contentTv.setGravity(Gravity.START);
                }
            }
        });
    }

    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.viewHolder.setText(R.id.dialog_content, content);
        // A null or empty title hides the title view with GONE, so it takes up no space.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            this.viewHolder.setText(R.id.dialog_title, title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        this.viewHolder.setImage(com.solverio.search.R.id.imageview_title_image, imageId);
    }

    @Override
    public int intLayoutId() {
        return com.solverio.search.R.layout.dialog_common;
    }

    /**
     * The setters only store values and return this for chaining; the values take effect when
     * convertView next runs.
     */
    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Leaves any earlier cancelText in place; a listener alone is enough to show the cancel
     * button.
     */
    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        this.cancelImgListener = cancelImgListener;
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    /**
     * A null or empty sureText leaves the layout's own button text.
     */
    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        this.sureText = sureText;
        this.sureListener = sureListener;
        return this;
    }
}
