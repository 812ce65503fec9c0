/*
 * Drives the capture flow: from the browser menu to the region picker, then into the editor, where
 * touch strokes are drawn and the result is saved to a file or shared. The test registers itself
 * on the default event bus, so capture and save events land in one list in posting order.
 * AsyncTask work runs inline, so idling the main looper is enough for saves to finish. The static
 * CaptureBitmap.sBitmap carries the image into the editor, and the editor helper seeds it before
 * launching. Native graphics mode makes drawn pixels real, so saved files can be decoded and
 * sampled.
 */
package com.galdalix.browser.activity.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.common.tang.TestHelpers;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.evt.EvtPainterSave;
import com.galdalix.browser.utils.StorageTools;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Capture a region of the page, draw on it, then save it or share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    /**
     * Both handlers feed this one list. Each test reads index 0 and casts it to the event type its
     * action should have posted first.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EvtCapture evt) {
        events.add(evt);
    }

    @Subscribe
    public void onEvent(EvtPainterSave evt) {
        events.add(evt);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // AsyncTask bodies now run synchronously on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The bus and the executor override are both static, so without this they would carry into
        // the next test.
        EventBus.getDefault().unregister(this);
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void regionButtonOpensTheEditorWithThatRegion() {
        BrowserScreen.bindServices();
        MainActivity main = BrowserScreen.start("https://page.test/");
        main.findViewById(R.id.toolbar_settings_button).performClick();
        main.findViewById(R.id.menu_toolbox).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_drawpicture1).performClick();
        // Idling runs the posted work, so the picker activity has been started before its intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CapturePicActivity.class.getName(), pick.getComponent().getClassName());
        CapturePicActivity activity = Robolectric.buildActivity(CapturePicActivity.class, pick).setup().get();

        activity.findViewById(R.id.crop_zone).performClick();
        // Idling delivers the capture event and the editor start that the crop click set off.
        shadowOf(Looper.getMainLooper()).idle();

        EvtCapture evt = (EvtCapture) events.get(0);
        assertTrue(activity.isFinishing());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureEditActivity.class.getName(), edit.getComponent().getClassName());
        // The captured bitmap matches the reported region exactly; for example, a 300x200 region
        // must give a 300x200 sBitmap.
        assertEquals(evt.getRegion().width(), CaptureBitmap.sBitmap.getWidth());
        assertEquals(evt.getRegion().height(), CaptureBitmap.sBitmap.getHeight());
    }

    /**
     * Seeds a 200x400 all-white capture and opens the editor with TopHeight 60. It then idles, so
     * work queued during start-up has finished before the test touches the views.
     */
    private CaptureEditActivity editor() {
        // Captures cut from the window are immutable bitmaps.
        Bitmap white = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The full-size copy of a mutable source is immutable, so the editor is run on the same
        // kind of bitmap a real capture gives it.
        CaptureBitmap.sBitmap = Bitmap.createBitmap(white, 0, 0, 200, 400);
        CaptureEditActivity activity = Robolectric.buildActivity(CaptureEditActivity.class,
                new Intent().putExtra("TopHeight", 60)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a horizontal drag along y from x0 to x1: one DOWN, a MOVE every 10 pixels, then an UP
     * at x1. For 20 to 180 that makes 17 moves (20, 30, …, 180). All events share a single
     * timestamp.
     */
    private static void stroke(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0; x <= x1; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /**
     * Fills the file-name field of the newest dialog and confirms it. Idling then lets the save
     * and anything it posts run.
     */
    private static void nameAndSave(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.capcurealert_filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor writes JPEG data, under the .png name the user's name gets. */
    private static Bitmap saved(String name) throws Exception {
        // The name passed in already carries its extension, for example t1.png.
        File file = new File(StorageTools.getDirScreenshotsPath(), name);
        assertTrue(file.exists());
        byte[] bytes = Files.readAllBytes(file.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // outMimeType reports the encoded format, which proves the bytes are JPEG whatever the
        // file suffix says.
        assertEquals("image/jpeg", options.outMimeType);
        return saved;
    }

    /** JPEG keeps colours only nearly. */
    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes separately (shifts 0, 8 and 16) and allows each
        // to differ by at most 8; alpha is ignored. For 0xffd81f1f against 0xffd4211c the gaps are
        // 3, 2 and 4, so the check passes. A failure reports the actual colour in hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
        }
    }

    @Test
    public void drawThenSaveWritesTheImageWithTheStroke() throws Exception {
        CaptureEditActivity activity = editor();
        // Draws one stroke along y=100 across most of the 200-pixel width.
        stroke(activity.findViewById(R.id.scrawlview), 20, 180, 100);

        // Save is reached through the title bar's right button, clicked first, then the save
        // button.
        activity.findViewById(R.id.titlebar_right).performClick();
        activity.findViewById(R.id.save).performClick();
        nameAndSave("t1");

        Bitmap saved = saved("t1.png");
        // Point (100,100) lies on the stroke, so it takes the pen colour. Point (100,300) was
        // never drawn on, so it stays white.
        assertColor(0xffd81f1f, saved.getPixel(100, 100));
        assertColor(Color.WHITE, saved.getPixel(100, 300));
        // The save event carries the full path of the file just written.
        assertEquals(new File(StorageTools.getDirScreenshotsPath(), "t1.png").getPath(),
                ((EvtPainterSave) events.get(0)).getSavedpath());
        assertTrue(activity.isFinishing());
    }

    /** Undo takes back the last stroke; leaving with a stroke unsaved offers to save it first. */
    @Test
    public void undoAndTheExitPrompt() throws Exception {
        // Strokes go at y=100 and y=300, undo removes the y=300 one, and then y=200 is drawn. The
        // saved image must show rows 100 and 200 coloured and row 300 white again.
        CaptureEditActivity activity = editor();
        View canvas = activity.findViewById(R.id.scrawlview);
        stroke(canvas, 20, 180, 100);
        stroke(canvas, 20, 180, 300);
        activity.findViewById(R.id.pen_undo).performClick();
        stroke(canvas, 20, 180, 200);

        // Leaving with unsaved strokes brings up a prompt. Its positive button leads to the same
        // name dialog as Save.
        activity.findViewById(R.id.title_back_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nameAndSave("t2");

        Bitmap saved = saved("t2.png");
        assertColor(0xffd81f1f, saved.getPixel(100, 100));
        assertColor(Color.WHITE, saved.getPixel(100, 300));
        assertColor(0xffd81f1f, saved.getPixel(100, 200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        TestHelpers.freshFileProvider();
        CaptureEditActivity activity = editor();

        activity.findViewById(R.id.titlebar_right).performClick();
        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus .fileprovider, so the PNG is handed over as a
        // content URI and not as a file path.
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().endsWith(".png"));
    }
}
