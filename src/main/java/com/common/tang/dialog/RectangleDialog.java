/*
 * Builds a rectangular confirm dialog whose body, optional title and optional title image come
 * from arguments stored by the static factories. onCreate copies those arguments into fields.
 * convertView then fills the body and header and wires the two buttons. The chained setters only
 * store button text and handlers, so they take effect when convertView runs. Either button runs
 * its handler, if one is set, and then dismisses the dialog.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tang.project.R;
import com.tang.project.bean.MySpannableString;
import com.tang.project.listener.OnDialogClickListener;

public class RectangleDialog extends BaseNiceDialog {

    private static final int SINGLE_BUTTON_TYPE = 0;
    private static final int DOUBLE_BUTTON_TYPE = 1;
    /**
     * The instance the last newInstance call made.
     */
    public static RectangleDialog dialog = new RectangleDialog();
    ImageView imageView;
    TextView titleView;
    CheckBox cbAgreenment;
    private String title;
    private int type = SINGLE_BUTTON_TYPE;
    private OnDialogClickListener cancelListener, sureListener;
    private String content, sureText, cancelText;
    private int imageId;
    MySpannableString spannableString;

    /**
     * Passes an empty title, which hides the title view; the image id 0 hides the image as well.
     */
    public static RectangleDialog newInstance(String content) {

        return newInstance("", content);
    }

    public static RectangleDialog newInstance(String title, String content) {

        setBundle(title, 0, content);

        return dialog;

    }

    public static RectangleDialog newInstance(String title, int imageId, String content) {

        setBundle(title, imageId, content);

        return dialog;

    }

    /**
     * Creates a new dialog before storing the arguments, so a dialog returned by an earlier call
     * keeps its own bundle.
     */
    private static void setBundle(String title, int imageId, String content) {

        dialog = new RectangleDialog();

        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putInt("imageId", imageId);

        bundle.putString("title", title);

        dialog.setArguments(bundle);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArgumentsFromBundle();

    }

    /**
     * With no arguments the fields keep their defaults: null text and image id 0. A missing
     * "spannable_string" entry reads as null, so the body falls back to the HTML or plain path.
     */
    private void getArgumentsFromBundle() {

        Bundle bundle = getArguments();

        if (bundle == null)

            return;

        content = bundle.getString("content");

        title = bundle.getString("title");

        imageId = bundle.getInt("imageId");

        spannableString = (MySpannableString) bundle.getSerializable("spannable_string");

    }



    /**
     * initialContentAndTitleImage must run before the button setup. It stores the holder in
     * viewHolder, which both button methods read, and it uses titleView and imageView, which are
     * looked up just above.
     */
    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        titleView = holder.getView(R.id.dialog_title);

        imageView = holder.getView(com.solverio.search.R.id.imageview_title_image);

        cbAgreenment = holder.getView(com.solverio.search.R.id.cb_agreenment);

        initialContentAndTitleImage(holder);

        initialCancelButton(dialog);

        initialSureButton(dialog);

    }



    /**
     * Keeps the layout's own label when sureText is null or empty.
     */
    private void initialSureButton(final BaseNiceDialog dialog) {

        Button sureBtn = (Button) viewHolder.getView(com.solverio.search.R.id.btn_my_sure);

        if (!TextUtils.isEmpty(sureText))

            sureBtn.setText(sureText);

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                if (sureListener != null)

                    sureListener.onClick(v);

                // Dismisses whether or not a handler was set, and only after that handler returns.
                dialog.dismiss();

            }

        });

    }



    private void initialCancelButton(final BaseNiceDialog dialog) {

        Button cancelBtn = (Button) viewHolder.getView(com.solverio.search.R.id.btn_my_cancel);

        // Hides the whole left-button container, leaving only the confirm button. A handler alone,
        // set through setCancel(listener), is enough to show the button, and a null cancelText
        // then gives it empty text.
        if (TextUtils.isEmpty(cancelText) && cancelListener == null) {

            LinearLayout buttonsLayout = (LinearLayout) viewHolder.getView(com.solverio.search.R.id.ll_left_btn);

            if (buttonsLayout != null) {

                buttonsLayout.setVisibility(View.GONE);

            }

        } else {

            cancelBtn.setVisibility(View.VISIBLE);

            cancelBtn.setText(cancelText);

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    if (cancelListener != null)

                        cancelListener.onClick(v);

                    dialog.dismiss();

                }

            });

        }

    }



    /**
     * getLineCount is only meaningful after layout, so the check runs in a layout listener. One
     * line is centered and more lines are start-aligned. The listener is never removed, so it runs
     * again on every later layout pass.
     */
    private void showDiffWithLineNumWhenViewDrawDone(final TextView contentTv) {

        final ViewTreeObserver ob = contentTv.getViewTreeObserver();

        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                if (contentTv.getLineCount() == 1) {

                    contentTv.setGravity(Gravity.CENTER);

                } else {

                    contentTv.setGravity(Gravity.START);

                }

            }

        });

    }



    private void initialContentAndTitleImage(ViewHolder viewHolder) {

        this.viewHolder = viewHolder;

        TextView contentView = this.viewHolder.getView(R.id.dialog_content);

        // HTML takes priority: content containing a font tag goes through Html.fromHtml even when
        // a spannable was passed. For example, "<font color='red'>Hi</font>" shows Hi in red,
        // while plain "Hi" falls to the last branch.
        if (content != null && content.contains("<font")) {

            TextView contentText = (TextView) this.viewHolder.getView(R.id.dialog_content);

            contentText.setText(Html.fromHtml(content));

        } else if (spannableString != null) {

            contentView.setText(spannableString);

            // Without this movement method, clickable spans in the text would not react to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {

            this.viewHolder.setText(R.id.dialog_content, content);

        }



        if (!TextUtils.isEmpty(title)) {

            titleView.setVisibility(View.VISIBLE);

            this.viewHolder.setText(R.id.dialog_title, title);

        } else {

            titleView.setVisibility(View.GONE);

        }



        // Zero, which is the default when no image was passed, and negative ids both hide the
        // image view.
        if (imageId > 0) {

            imageView.setVisibility(View.VISIBLE);

            this.viewHolder.setImage(com.solverio.search.R.id.imageview_title_image, imageId);

        } else {

            imageView.setVisibility(View.GONE);

        }

    }

    /**
     * Stores values only; convertView reads them, so they must be set before the view is built.
     */
    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {

        this.cancelText = cancelText;

        this.cancelListener = cancelListener;

        return this;

    }



    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener listener) {

        this.cancelListener = listener;

        return this;

    }



    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {

        this.sureListener = listener;

        return this;

    }



    /**
     * Stores nothing; it returns this so chaining still works.
     */
    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {

        return this;

    }



    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener listener) {

        this.sureText = sureText;

        this.sureListener = listener;

        return this;

    }



    @Override
    public int intLayoutId() {

        return com.solverio.search.R.layout.dialog_rectangle;

    }

}
