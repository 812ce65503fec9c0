/*
 * Captures the browser screen as a bitmap and hands it to an editing activity, driven by capture
 * events posted on the default EventBus. The constructor registers the instance, and destroy must
 * be called to unregister it. onEvtCapture picks a source by event type: a cropped window shot,
 * the full window shot, or the whole content picture of the current view. Each result goes through
 * printScreen, which stores it in the static sBitmap field before starting the edit activity.
 */
package com.galdalix.browser.activity.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureBitmap {
    /**
     * Supplies the window, display and bottom toolbar to measure, and the context that starts the
     * capture activities.
     */
    private MainActivity mainActivity;

    public CaptureBitmap(MainActivity activity) {
        mainActivity = activity;
        // From here on, capture events reach this instance until destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, which the drawing cache reads and activity launches below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtCapture(EvtCapture evt) {
        int type = evt.getType();
        Rect winRect = evt.getWinRect();

        // Types 0 and 1 both shoot the visible window; type 0 then crops it to the event's region
        // in bitmap coordinates.
        if (type == 0) {
            try {
                Bitmap bmpTmp = screenShot(winRect.top, winRect.left, winRect.right);
                Rect rc = evt.getRegion();
                Bitmap bmp = Bitmap.createBitmap(bmpTmp, rc.left, rc.top, rc.width(), rc.height(), null, true);
                // createBitmap may return its source unchanged when the region covers the whole
                // bitmap, so recycling it then would free the result too.
                if (bmp != bmpTmp) {
                    bmpTmp.recycle();
                }
                printScreen(bmp, true);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        } else if (type == 1) {
            try {
                printScreen(screenShot(winRect.top, winRect.left, winRect.right), false);
            } catch (OutOfMemoryError ex){
                ex.printStackTrace();
            }
        } else if (type == 2) {
            ISunView sunView = null;

            // Type 2 needs a loaded model; with no current view, nothing is captured and no
            // activity opens.
            if (mainActivity != null && mainActivity.getModel() != null) {
                sunView = mainActivity.getModel().getCurrentView();
            }

            // Only a view reporting type 1 is captured whole; other views are ignored.
            if (sunView != null && sunView.getSunViewType() == 1) {
                Bitmap bmp = printWhole(sunView);
                if (bmp != null) {
                    printScreen(bmp, true);
                }
            }
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on one bitmap does no harm.
     */
    public static void recycleBitmap(Bitmap curBitmap) {
        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }
    }

    /* 窗口截图 */
    public void onCaptureWindow()
    {
        // The visible frame is sent so the picking activity knows where the status bar ends.
        Rect rcWindow = new Rect();
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rcWindow);

        Intent captureIntent = new Intent(mainActivity, CapturePicActivity.class);
        captureIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Carries the code from ScreenOrient, so the picking activity sees the orientation at
        // launch time.
        captureIntent.putExtra("Orientation", ScreenOrient(mainActivity));
        captureIntent.putExtra("rc", rcWindow);
        mainActivity.startActivity(captureIntent);
    }

    /*
     * 1.Portrait 竖屏是值为1 2.Reverse Portrait 反向竖屏为9 3.Landscape 横屏是值为 0 4.Reverse
     * Landscape反向横屏为8
     */
    public int ScreenOrient(Activity activity) {
        int orient = activity.getResources().getConfiguration().orientation;
        int screenOrientation = 0;

        // Example: landscape with ROTATION_270 fails both checks and yields 8. On landscape below
        // SDK 8 the value stays 0.
        switch (orient) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    screenOrientation = activity.getWindowManager()
                            .getDefaultDisplay().getRotation();
                    if ((screenOrientation == Surface.ROTATION_90)
                            || (screenOrientation == Surface.ROTATION_180)) {
                        screenOrientation = 9;
                    } else {
                        screenOrientation = 1;
                    }
                } else {
                    screenOrientation = 1;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    screenOrientation = activity.getWindowManager()
                            .getDefaultDisplay().getRotation();
                    if ((screenOrientation == Surface.ROTATION_0)
                            || (screenOrientation == Surface.ROTATION_90)) {
                        screenOrientation = 0;
                    } else {
                        screenOrientation = 8;
                    }
                }
                break;
            default:
                screenOrientation = 1;
                break;
        }
        return screenOrientation;
    }

    /**
     * Crops the decor view's drawing cache to the area between the status bar and the bottom
     * toolbar, at full display width.
     */
    private Bitmap screenShot(int top, int left, int right) {
        View view = mainActivity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmpScreen = view.getDrawingCache();
        int windowWidth = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = mainActivity.getWindowManager().getDefaultDisplay().getHeight();


        Rect rcRect = new Rect();
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rcRect);
        // The visible frame's top equals the status bar height here, since the frame starts below
        // it.
        int statusBarHeight = rcRect.top;

        // Example: display height 1920, status bar 72 and toolbar 144 give a bitmap 1704 pixels
        // tall starting at y = 72.
        Bitmap bmpTmp = Bitmap.createBitmap(bmpScreen, 0,
                statusBarHeight, windowWidth, windowHeight - statusBarHeight - mainActivity.bottomToolbar.getHeight());
        view.destroyDrawingCache();

        // The cache bitmap is released at once so only the cropped copy stays in memory.
        if (bmpScreen != null && !bmpScreen.isRecycled()) {
            bmpScreen.recycle();
        }
        return bmpTmp;
    }

    private Bitmap printWhole(ISunView sunView) {
        // 获得图片的宽高
        Picture picture = null;
        if (sunView != null) {
            picture = sunView.capturePicture();
        } else {
            return null;
        }

        if (picture == null) {
            return null;
        }

        int width = picture.getWidth();
        int height = picture.getHeight();

        // A picture with no size can't back a bitmap, so null tells the caller to open nothing.
        if (width <= 0 || height <= 0) {
            return null;
        }

        // An ARGB_8888 bitmap takes four bytes per pixel, so long pages can run out of memory
        // here.
        try {
            // 将要生成的图片
            Bitmap webBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 利用bitmap生成画布
            Canvas canvas = new Canvas(webBmp);

            // 把picture画在canvas上
            picture.draw(canvas);
            return webBmp;

        } catch (OutOfMemoryError ex) {
            // The user is told the capture is too large, and null means no edit screen opens.
            Toast.makeText(mainActivity, R.string.too_large_capture_pic, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Holds the bitmap for the edit activity between printScreen and that activity's start, as the
     * bitmap isn't put in the Intent.
     */
    static public Bitmap sBitmap = null;
    static public int mX = 0, mY =0;
    private void printScreen(Bitmap bmp, boolean bRegulateHeight) {
        if (mainActivity == null) {
            return;
        }

        Rect rcWindow = new Rect();
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rcWindow);

        Intent captureIntent = new Intent(mainActivity, CaptureEditActivity.class);
        // A bitmap reaching the visible frame's bottom or right edge is flagged as whole so the
        // editor can treat it differently.
        if ((bmp.getHeight() >= rcWindow.bottom) ||
                bmp.getWidth() >= rcWindow.right) {
            captureIntent.putExtra("Whole", true);
        }
        captureIntent.putExtra("TopHeight", rcWindow.top);
        // Assigned before startActivity so the bitmap is in place when the edit activity starts.
        sBitmap = bmp;

        mainActivity.startActivity(captureIntent);
    }
}
