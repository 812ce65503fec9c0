/*
 * Converts between dp and px using the display density, and sets up AlertDialog windows with a
 * transparent background, a gravity, an optional animation style and a size or screen position.
 * The conversions with no Context argument read metrics from MyApplication.mContext, which must
 * already be set. Each dialog method writes to the dialog's window attributes and ends with
 * setAttributes, so the changes take effect only at that last step. setMenuDialog is the one
 * dialog method that checks for a null window.
 */
package com.ralvania.picmanager.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.MyApplication;
import com.tang.project.R;

public class SizeUtil {
    /**
     * Used only by the debug log in the anchored setDialogSize overload.
     */
    private static final String TAG = SizeUtil.class.getSimpleName();

    /**
     * Multiplying by density and adding 0.5 before the int cast rounds to the nearest pixel. For
     * example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dip2px(Context ctx, float dp) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. For example, 100px at density 3 gives 33.33 + 0.5,
     * truncated to 33dp.
     */
    public static int px2dip(Context ctx, float px) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return (int) (px / metrics.density + 0.5f);
    }

    /**
     * Same arithmetic as the Context overload, but it reads the metrics from the application
     * context instead of a caller-supplied one.
     */
    public static int dip2px(float dp) {
        DisplayMetrics metrics = MyApplication.mContext.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Application-context twin of px2dip(Context, float).
     */
    public static int px2dip(float px) {
        DisplayMetrics metrics = MyApplication.mContext.getResources().getDisplayMetrics();
        return (int) (px / metrics.density + 0.5f);
    }

    /**
     * Centers the dialog at 80% of the display width, with its height wrapping its content.
     */
    public static void setDialog(AlertDialog dialog) {

        Window window = dialog.getWindow();

        //去掉dialog的背景会变得全屏，所以要设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setGravity(Gravity.CENTER);

        //设置出现和退出的动画
        window.setWindowAnimations(R.style.ActivityStyle);
        //得到对话框的布局参数，并且设置属性（此处为宽度）
        WindowManager.LayoutParams param = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The cast truncates the product. For example, on a 1080px-wide display the width is
        // 864px.
        param.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.80);
        param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        window.setAttributes(param);
    }


    /**
     * 设置dialog的大小
     *
     * @param context
     * @param dialog
     * @param width
     * @param height
     */
    public static void setDialogSize(Context context, AlertDialog dialog, int width, int height) {

        // Width and height are in dp. For example, 300 x 200 at density 2 becomes a 600 x 400px
        // window.
        Window window = dialog.getWindow();

        //去掉dialog的背景会变得全屏，所以要设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置出现和退出的动画
        window.setWindowAnimations(R.style.ActivityStyle);
        //得到对话框的布局参数，并且设置属性（此处为宽度）
        WindowManager.LayoutParams param = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        param.width = dip2px(context, width);
        param.height = dip2px(context, height);
        //将属性设置给窗体
        window.setAttributes(param);
    }

    /**
     * 设置dialog的大小
     *
     * @param context
     * @param dialog
     * @param width
     * @param height
     */
    public static void setDialogSize(Context context, AlertDialog dialog, int width, int height, int gravity) {

        // Identical to the previous overload except that the caller picks the gravity instead of
        // CENTER.
        Window window = dialog.getWindow();

        //去掉dialog的背景会变得全屏，所以要设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置出现和退出的动画
        window.setWindowAnimations(R.style.ActivityStyle);
        //得到对话框的布局参数，并且设置属性（此处为宽度）
        WindowManager.LayoutParams param = window.getAttributes();
        window.setGravity(gravity);
        param.width = dip2px(context, width);
        param.height = dip2px(context, height);
        //将属性设置给窗体
        window.setAttributes(param);
    }


    /**
     * 设置dialog显示位置
     *
     * @param dialog
     * @param width
     * @param height
     * @param position
     */
    public static void setDialogSize(Context context, AlertDialog dialog, int width, int height, int[] position) {
        // position holds an anchor's x and y in pixels. TOP|LEFT gravity makes param.x and param.y
        // offsets from the top-left corner.
        Window window = dialog.getWindow();
        //去掉dialog的背景会变得全屏，所以要设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setGravity(Gravity.TOP | Gravity.LEFT);
        //得到对话框的布局参数，并且设置属性（此处为宽度）
        WindowManager.LayoutParams param = window.getAttributes();
        //设置显示位置
        int x = position[0] - dip2px(context, 76);
        // The dialog is placed 76dp left of the anchor and 8dp below it. At density 2 with an
        // anchor at (300, 500), that gives x = 148 and y = 516.
        int y = position[1] + dip2px(context, 8);

        Log.d(TAG, "location :x =" + x + " , y= " + y);
        // A non-positive x falls back to the dialog width plus 4dp. For example, an anchor at
        // x=100 at density 2 gives -52, so x becomes dip2px(width + 4).
        param.x = x <= 0 ? dip2px(context, width + 4) : x;
        // A non-positive y falls back to the unshifted anchor y.
        param.y = y <= 0 ? position[1] : y;
        param.width = dip2px(context, width);
        param.height = dip2px(context, height);
        //将属性设置给窗体
        window.setAttributes(param);
    }

    /**
     * 设置dialog显示位置
     *
     * @param dialog
     * @param width
     * @param height
     * @param position
     */
    public static void setDialogSize(AlertDialog dialog, int width, int height, int[] position) {
        // Uses the position unchanged as the top-left offset, converts only the width from dp,
        // lets the height wrap, and sets no animation.
        Window window = dialog.getWindow();
        //去掉dialog的背景会变得全屏，所以要设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setGravity(Gravity.TOP | Gravity.LEFT);
        //得到对话框的布局参数，并且设置属性（此处为宽度）
        WindowManager.LayoutParams param = window.getAttributes();
        //设置显示位置
        param.x = position[0];
        param.y = position[1];
        param.width = dip2px(width);
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        window.setAttributes(param);
    }

    /**
     * Opens a dialog 30% of the display wide, docked to the bottom-end edge, with its bottom edge
     * 4px above the anchor's y.
     */
    public static void setMenuDialog(AlertDialog dialog, int[] viewPosition) {
        Window window = dialog.getWindow();
        // With no window, the dialog is left unchanged.
        if (window != null) {
            //去掉dialog的背景会变得全屏，所以要设置背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM | Gravity.END);
            WindowManager.LayoutParams param = window.getAttributes();
            // With BOTTOM gravity, y counts up from the bottom edge. For example, a 2000px display
            // and an anchor at y=1500 give 504, which puts the dialog's bottom at 1496.
            param.y = window.getWindowManager().getDefaultDisplay().getHeight() - viewPosition[1] + 4;
            param.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.30);
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            window.setAttributes(param);
        }
    }

}
