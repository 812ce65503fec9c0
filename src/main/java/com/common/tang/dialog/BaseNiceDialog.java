/*
 * A dialog base set up with chained setters: each setter stores gravity, size, dim, animation,
 * cancel behaviour or theme and returns this. onCreate applies the theme, onCreateView inflates
 * the layout and passes a new ViewHolder to convertView, and onStart writes the remaining settings
 * into the dialog window each time the dialog starts. Because the theme is read in onCreate,
 * setTheme must be called before show.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.tang.project.listener.OnDialogClickListener;

/**
 * A dialog fragment that inflates intLayoutId() and lets the subclass fill it in convertView.
 * Width and height are in dp: width 0 is the screen's width, height 0 wraps the content.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    /**
     * Not assigned in this class; onCreateView hands its holder straight to convertView.
     */
    protected ViewHolder viewHolder;

    private int gravity = Gravity.CENTER;
    private boolean outCancel = true;
    private int animStyle;
    private int width;
    private int height;
    private float dimAmount = 0.5f;
    /**
     * Applied by setStyle in onCreate, so calling setTheme on a dialog already created does not
     * change it.
     */
    private int theme = com.solverio.search.R.style.dialog;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    /**
     * The button setters are left to each subclass, which decides whether it has such buttons.
     */
    public abstract BaseNiceDialog setCancel(String cancelText, OnDialogClickListener listener);

    public abstract BaseNiceDialog setCancel(OnDialogClickListener listener);

    public abstract BaseNiceDialog setImgCancel(OnDialogClickListener listener);

    public abstract BaseNiceDialog setConfirm(OnDialogClickListener listener);

    public abstract BaseNiceDialog setConfirm(String sureText, OnDialogClickListener listener);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null when the fragment is not shown as a dialog; the window step is
        // then skipped, but the cancel setting still applies.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            lp.gravity = gravity;
            // Example: a width of 300 on a screen of density 2.0 gives 600 px; a width of 0 fills
            // the screen.
            lp.width = width == 0 ? WindowManager.LayoutParams.MATCH_PARENT : dp(width);
            lp.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dp(height);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            window.setAttributes(lp);
        }
        // For a DialogFragment this covers both the Back key and a touch outside the dialog.
        setCancelable(outCancel);
    }

    private int dp(int value) {
        // The cast truncates: a value of 15 at density 1.5 gives 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // The class name is used as the fragment tag. commitAllowingStateLoss lets the show go
        // through after the state is saved, but the dialog may then be missing after the activity
        // is recreated.
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        return this;
    }
}
