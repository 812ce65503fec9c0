/*
 * Stands in for the maker's unpublished kluas_base library: sizes a dialog's window after show().
 * com.ralvania.picmanager.utils.SizeUtil has setDialog and a Context-taking setDialogSize alike.
 */
package apache.rio.kluas_base.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class SizeUtil {

    /** Centred, 80% of the screen wide, as high as its content. */
    public static void setDialog(AlertDialog dialog) {
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        setWindow(dialog, Gravity.CENTER, (int) (metrics.widthPixels * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** Centred, width and height in dp. */
    public static void setDialogSize(AlertDialog dialog, int width, int height) {
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        setWindow(dialog, Gravity.CENTER, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
    }

    /** At the bottom, the full screen wide. */
    public static void setMatchBottomDialog(AlertDialog dialog) {
        setWindow(dialog, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static void setWindow(AlertDialog dialog, int gravity, int width, int height) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = width;
        param.height = height;
        window.setAttributes(param);
    }
}
