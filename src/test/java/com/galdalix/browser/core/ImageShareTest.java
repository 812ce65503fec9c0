/*
 * Checks PicutreShareHandler's sharing path. With storage mounted, it fetches the image from a
 * MockWebServer and starts a chooser that wraps an image/jpeg send intent. The intent's stream uri
 * points at ShareFileProvider, and reading that uri gives back the bytes the server sent. With
 * storage unmounted, nothing is started and a toast explains why.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.common.tang.TestHelpers;
import com.galdalix.browser.ShareFileProvider;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Sharing an image from the page's long-press menu: the chooser gets a uri the app serves. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {
    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider is registered under the authority the shared uri carries. Without this the
        // resolver could not open the uri below.
        Robolectric.buildContentProvider(ShareFileProvider.class).create("com.solverio.search.share");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sharedImageUriStreamsTheImageFromItsHost() throws Exception {
        // Six arbitrary bytes form the body; the final assertion compares them byte for byte.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        server.enqueue(new MockResponse().setBody(new Buffer().write(image)));
        // The mounted state is required for sharing; the second test shows the unmounted case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        new PicutreShareHandler(activity, server.url("/a.jpg").toString()).shareImage();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the type and stream are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solverio.search.share", uri.getAuthority());

        ContentResolver resolver = activity.getContentResolver();
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
        // Read without closing: closing a pipe end fails under Robolectric on this JDK.
        InputStream in = new FileInputStream(pfd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        // The provider's copy thread fills the pipe; wait for it rather than take an early end.
        TestHelpers.waitFor(() -> {
            try {
                // Each poll reads at most 64 bytes. Only positive counts are kept, so a 0 or an
                // end-of-stream -1 adds nothing.
                int n = in.read(buf);
                if (n > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The wait ends once all six bytes have arrived, so a read that returns early does not
            // cut the data short.
            return out.size() >= image.length;
        });
        assertArrayEquals(image, out.toByteArray());
        // This confirms the bytes came from the image's own path on the server.
        assertEquals("/a.jpg", server.takeRequest().getPath());
    }

    @Test
    public void withoutStorageNothingIsSharedAndTheUserIsTold() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        new PicutreShareHandler(activity, "http://127.0.0.1:1/a.jpg").shareImage();

        // No chooser was queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.share_picture_no_sdcard_msg), ShadowToast.getTextOfLatestToast());
    }
}
