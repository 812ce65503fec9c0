/*
 * Builds DownloadConfirm directly against a plain Activity and reads the AlertDialog it shows. The
 * tests check the offered file name and size text, a size lookup against a MockWebServer, and the
 * path that saves a data URI with no dialog at all. setUp resets the BrowserSettings singleton and
 * stores the download directory as external storage Download, so each test sees that directory.
 */
package com.sellevio.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.tang.TestHelpers;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The confirm dialog a page's download opens: the name it offers, the size it finds out, and
 * data URIs that are saved without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadConfirmTest {
    private MockWebServer server;
    private File dir;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // BrowserSettings is held in a static field; clearing it means the instance is made again
        // for this test rather than kept from an earlier one.
        TestHelpers.resetSingleton(BrowserSettings.class, "sInstance");
        dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit()
                .putString("download_directory", dir.getPath()).commit();
        server = new MockWebServer();
        // Port 0 takes any free port; server.url then builds addresses on it.
        server.start(0);
        page = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void encodedNameIsDecodedAndKeptApartFromAnExistingFile() throws Exception {
        // A file already holding the decoded name makes the dialog offer the next free name, with
        // a -1 suffix.
        new File(dir, "报告.txt").createNewFile();
        // The constructor shows the dialog itself; the name comes from the RFC 2047 encoded
        // filename in the Content-Disposition argument, and the last argument, 5, is the known
        // length shown as "5 B".
        new DownloadConfirm(page, server.url("/get?id=3").toString(), null, "text/plain",
                "attachment; filename=\"=?UTF-8?B?5oql5ZGKLnR4dA==?=\"", null, 5);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("报告-1.txt", text(dialog, R.id.downloadalert_filename));
        assertEquals("5 B", text(dialog, R.id.downloadalert_filesize_title));
    }

    @Test
    public void unknownSizeIsAskedOfTheServerAndVideoCanBePlayed() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4; codecs=avc1").setBody("0123456789"));
        // With a length of -1 the dialog first shows the fetching text and asks the server; the
        // 10-byte body then gives "10 B".
        new DownloadConfirm(page, server.url("/clip").toString(), null, null, null, null, -1);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("正在获取文件大小", text(dialog, R.id.downloadalert_filesize_title));
        // This call passes its own bound and a 10 ms step, since the size only arrives after a
        // network round trip.
        waitFor(10000, Duration.ofMillis(10), () -> "10 B".equals(text(dialog, R.id.downloadalert_filesize_title)));
        // The URL has no extension, so the .mp4 comes from the response's Content-Type, whose
        // codecs parameter does not end up in the name.
        assertEquals("clip.mp4", text(dialog, R.id.downloadalert_filename));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.play_av).getVisibility());
        assertEquals("播放视频", text(dialog, R.id.play_av));
    }

    @Test
    public void dataUriIsSavedWithoutAsking() throws Exception {
        // A data URI carries its own bytes, so no dialog is shown and the file is already written
        // when the constructor returns, which is why the checks follow without waiting.
        new DownloadConfirm(page, "data:text/plain;base64,aGVsbG8=", null, null, null, null, -1);

        assertNull(ShadowAlertDialog.getLatestDialog());
        // Only names ending in .txt, the extension for text/plain, are counted.
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".txt"));
        assertEquals(1, saved.length);
        assertEquals("hello", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

}
