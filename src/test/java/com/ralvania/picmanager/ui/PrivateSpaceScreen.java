/*
 * Prepares what MainActivity needs before it is built: external storage marked mounted, StatFs
 * figures registered for it, and services bound through BrowserScreen. It then sets up the
 * activity and drains the main looper before returning it. The no-argument overload uses a plain
 * intent, and callers needing extras pass their own.
 */
package com.ralvania.picmanager.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galdalix.browser.activity.BrowserScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the private-space home with its phone storage mounted and the scan service it binds. */
public final class PrivateSpaceScreen {

    private PrivateSpaceScreen() {
    }

    public static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity start(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks in total with 50000 free and 50000 available, so storage reads
        // as half used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        BrowserScreen.bindServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Draining the looper lets work posted during setup and service binding finish before the
        // caller touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
