/*
 * Runs a whole download through the FileDownloader service inside the test process. A
 * MockWebServer serves a fixed random body, throttled and with Range support; DownloadConfirm
 * starts the task, and DownloadListActivity's row is taken through pause, resume, a pause from the
 * notification, resume to completion, and delete. setUp wires the service binder, a connected
 * Wi-Fi network, the download directory and the volume's free space, and only then calls
 * ZDown.startDownService. The last checks compare the saved bytes with the body, confirm the final
 * request resumed from a non-zero offset, and read the completion notification.
 */
package com.sellevio.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.common.tang.TestHelpers;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A file a page offers is confirmed, downloaded from a local server, shown in the
 * download list, paused, resumed and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    /**
     * Matches one Range header such as bytes=40960- or bytes=0-4095; the second group is empty
     * when the client asks for everything to the end.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * 96 KiB, at 4 KiB per 250 ms, takes about 24 × 250 ms = 6 s, long enough to pause the
     * download partway through.
     */
    private final byte[] body = new byte[96 * 1024];
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(body);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // With no usable Range header the whole body is sent with status 200; with one,
                // only start..end is sent as a 206. For example, bytes=40960- sends 98304 - 40960
                // = 57344 bytes with Content-Range bytes 40960-98303/98304.
                int start = 0;
                int end = body.length - 1;
                String range = request.getHeader("Range");
                Matcher m = range == null ? null : RANGE.matcher(range);
                // Every reply carries the same ETag, so the file looks unchanged between the first
                // request and the resumed ones.
                MockResponse response = new MockResponse().setHeader("ETag", "\"v1\"")
                        .setHeader("Content-Type", "application/octet-stream");
                if (m != null && m.matches()) {
                    start = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Integer.parseInt(m.group(2));
                    }
                    response.setResponseCode(206)
                            .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                }
                // The + 1 is because Range ends are inclusive; throttling keeps the transfer slow
                // enough for the test to pause it.
                return response.setBody(new Buffer().write(body, start, end - start + 1))
                        .throttleBody(4 * 1024, 250, TimeUnit.MILLISECONDS);
            }
        });
        server.start(0);

        app = RuntimeEnvironment.getApplication();
        // Settings and the task list are kept per process; this test's app gets its own.
        TestHelpers.resetSingleton(BrowserSettings.class, "sInstance");
        TestHelpers.resetSingleton(TasksManager.class, "sImpl");
        // The downloader's service runs in this process: bindService hands its binder over.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports itself as connected Wi-Fi, the state the downloader sees
        // before it starts a transfer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Downloads go to external storage, which the file provider shares.
        app.getSharedPreferences("browser_settings", Context.MODE_PRIVATE).edit().putString("download_directory",
                new File(Environment.getExternalStorageDirectory(), "Download").getPath()).commit();
        // Room for the file on the download directory's volume.
        ShadowStatFs.registerStats(BrowserSettings.getInstance().mPreferences.getDownloadDirectory(), 1000, 1000, 1000);
        // Started last, once the binder, network, directory and free space are all in place.
        ZDown.startDownService();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void confirmedDownloadShowsInTheListAndPausesResumesAndDeletes() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        String url = server.url("/files/report.bin").toString();
        // body.length is passed as the known size, so the dialog does not ask the server for it
        // before the confirm.
        new DownloadConfirm(page, url, null, "application/octet-stream", null, null, body.length);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("report.bin", ((TextView) confirm.findViewById(R.id.downloadalert_filename)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // startDownloadList only records an intent on page; the list activity is built from that
        // intent.
        ZDown.startDownloadList(page);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class, started).setup();
        DownloadListActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.downloading_view);
        // The row only appears once the task list has loaded, so this polls with a longer bound
        // and a 20 ms step.
        waitFor(20000, Duration.ofMillis(20), () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("report.bin", text(row, R.id.downloading_filename));

        // Pause while it runs.
        waitFor(20000, Duration.ofMillis(20), () -> text(row, R.id.downloading_info).matches("[1-9].*/.*"));
        row.findViewById(R.id.download_status_lt).performClick();
        waitFor(20000, Duration.ofMillis(20), () -> "已暂停".equals(text(row, R.id.downloading_speed)));
        File file = new File(BrowserSettings.getInstance().mPreferences.getDownloadDirectory(), "report.bin");
        // While paused, nothing exists yet under the final name; the file only appears there at
        // completion.
        assertFalse(file.exists());
        // The request count must not move over 300 ms, showing that no new request is made while
        // paused.
        int requests = server.getRequestCount();
        Thread.sleep(300);
        assertEquals(requests, server.getRequestCount());

        // Resume; the notification's pause action pauses it again.
        row.findViewById(R.id.download_status_lt).performClick();
        // Waits until the row has left the paused state and a notification carries an action; that
        // action is taken as the pause.
        waitFor(20000, Duration.ofMillis(20), () -> !"已暂停".equals(text(row, R.id.downloading_speed)) && pauseAction() != null);
        // Sending the PendingIntent pauses the task just as tapping the notification's button
        // would.
        pauseAction().actionIntent.send();
        waitFor(20000, Duration.ofMillis(20), () -> "已暂停".equals(text(row, R.id.downloading_speed)));

        // Resume: it goes on from where it stopped, to the end.
        row.findViewById(R.id.download_status_lt).performClick();
        // downloaded_file_mid is made visible only when the row shows the finished state.
        waitFor(20000, Duration.ofMillis(20), () -> row.findViewById(R.id.downloaded_file_mid).getVisibility() == View.VISIBLE);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // takeRequest returns requests in arrival order, so draining all of them leaves last
        // holding the final one.
        RecordedRequest last = null;
        for (int i = server.getRequestCount(); i > 0; i--) {
            last = server.takeRequest();
        }
        // A non-zero start shows the final request resumed from where it had stopped rather than
        // starting over.
        assertTrue(last.getHeader("Range"), last.getHeader("Range").matches("bytes=[1-9]\\d*-.*"));
        // 98304 bytes / 1024 = 96.00 KB.
        assertEquals("96.00KB", text(row, R.id.downloaded_size));
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("report.bin", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Delete it, with its file.
        row.performLongClick();
        // A long press enters selection mode with this row picked, which the title reports as one
        // item.
        assertEquals("已选择1项", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
        list.findViewById(R.id.delete_download_lt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion and the list refresh run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.id_empty_view).getVisibility());
        // The activity is taken through pause, stop and destroy so its lifecycle ends inside the
        // test.
        controller.pause().stop().destroy();
    }

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the first action of the first notification that has any, or null, which the polling
     * above waits past.
     */
    private Notification.Action pauseAction() {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (n.actions != null && n.actions.length > 0) {
                return n.actions[0];
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
