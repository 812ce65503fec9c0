package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.imagepicker.event.MoveEvent;
import com.meltenix.imagepicker.utils.Base64Helper;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Album cover, preview, restore, delete and move. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    private static final byte[] PHOTO = "a picture's bytes".getBytes();
    private Context context;
    private File album;
    private File original;
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onDecode(DecodeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMove(MoveEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        album = new File(PathUtils.PATH_IMAGE, "Trip");
        album.mkdirs();
        original = new File(context.getExternalFilesDir(null), "dcim/a" + System.nanoTime() + ".jpg");
        original.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(PHOTO);
        }
        hide(original, album);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Hides a file into an album as AlbumActivity does with the picker's choice. */
    private void hide(File file, File folder) throws InterruptedException {
        LocalThumbnailBean local = new LocalThumbnailBean(file.getAbsolutePath(), file.getName(), 1000L, "image/jpeg", file.length());
        SpMd5Util.setObjectToShare(context, MD5Utils.encode(file.getAbsolutePath()), local);
        CountDownLatch done = new CountDownLatch(1);
        EncryptHelper.getInstance().encodeList(Collections.singletonList(
                new EncryptBean(file.length(), 1000L, file.getAbsolutePath(), folder.getAbsolutePath())),
                new Listeners.EncodeListListener() {
                    public void onStart() {
                    }

                    public void onSuccess(List<EncryptBean> s, List<EncryptBean> e) {
                    }

                    public void onFailed(List<EncryptBean> s, List<EncryptBean> e) {
                    }
                }, new Listeners.EncodeListener() {
                    public void onEncodeStart() {
                    }

                    public void onEncodeSuccess(EncryptBean bean, File dest) {
                        done.countDown();
                    }

                    public void onEncodeFailed(String error, EncryptBean src) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private File hiddenCopy() {
        return new File(album, MD5Utils.encode(original.getAbsolutePath()));
    }

    private ThumbnailBean bean() {
        ThumbnailBean bean = new ThumbnailBean(original.getAbsolutePath(), original.getName(), 1000L, "image/jpeg", PHOTO.length);
        bean.setSourceType(1);
        bean.setTempPath(new File(PathUtils.PATH_DECODE_TEMP, MD5Utils.encode(original.getAbsolutePath())).getAbsolutePath());
        return bean;
    }

    private AlbumPreviewActivity openPreview() {
        return previewController().get();
    }

    private ActivityController<AlbumPreviewActivity> previewController() {
        ArrayList<ThumbnailBean> list = new ArrayList<>(Collections.singletonList(bean()));
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumPreviewActivity.start(album, false, list, 0, 1, this.album.getAbsolutePath(), false);
        Intent started = shadowOf(album).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumPreviewActivity.class, started).setup();
    }


    @Test
    public void hidingKeepsOnlyAnEncryptedCopyInTheAlbum() throws IOException {
        assertFalse(original.exists());
        assertTrue(hiddenCopy().exists());
        assertFalse(java.util.Arrays.equals(PHOTO, Files.readAllBytes(hiddenCopy().toPath())));
    }

    @Test
    public void previewShowsTheFileNameAndOnePageAlsoWhenMadeAgain() {
        AlbumPreviewActivity activity = previewController().recreate().get();
        assertEquals(original.getName(), ((TextView) activity.findViewById(R.id.tv_pic_name)).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.preview_view_pager)).getAdapter().getCount());
    }

    @Test
    public void previewOfAPictureWhoseHiddenCopyIsGoneShowsTheDefaultImage() {
        new File(PathUtils.PATH_ENCODE_ORIGINAL, MD5Utils.encode(original.getAbsolutePath())).delete();
        new File(bean().getTempPath()).delete();
        SubsamplingScaleImageView image = openPreview().findViewById(R.id.id_iv_image);
        waitFor(image::hasImage);
    }

    @Test
    public void restoreFromPreviewPutsTheFileBackAndEmptiesTheAlbum() throws IOException {
        AlbumPreviewActivity activity = openPreview();
        activity.findViewById(R.id.picture_export).performClick();
        waitFor(5000, Duration.ofMillis(50), () -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertArrayEquals(PHOTO, Files.readAllBytes(original.toPath()));
        assertFalse(hiddenCopy().exists());
        assertTrue(events.get(0) instanceof DecodeEvent);
    }

    @Test
    public void deleteFromPreviewRemovesEveryCopyAndTheCover() {
        ThumbMd5Util.saveThumb(MD5Utils.encode(album.getAbsolutePath()), Base64Helper.encode(original.getAbsolutePath()));
        AlbumPreviewActivity activity = openPreview();
        activity.findViewById(R.id.picture_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertFalse(hiddenCopy().exists());
        assertFalse(new File(PathUtils.PATH_ENCODE_ORIGINAL, MD5Utils.encode(original.getAbsolutePath())).exists());
        assertFalse(original.exists());
        assertEquals("", ThumbMd5Util.getThumb(MD5Utils.encode(album.getAbsolutePath()), ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveOffersTheOtherAlbumsAndMovesTheHiddenFile() {
        File other = new File(PathUtils.PATH_IMAGE, "Home");
        other.mkdirs();
        AlbumPreviewActivity preview = openPreview();
        preview.findViewById(R.id.picture_move).performClick();
        Intent started = shadowOf(preview).getNextStartedActivity();
        ChangeFolderActivity activity = Robolectric.buildActivity(ChangeFolderActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.it_rv_image);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();

        assertTrue(new File(other, hiddenCopy().getName()).exists());
        assertFalse(hiddenCopy().exists());
        assertTrue(events.get(0) instanceof MoveEvent);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAPictureMakesItTheAlbumCover() {
        Intent intent = new Intent(context, SetThumbActivity.class)
                .putExtra("select_folder", album.getAbsolutePath()).putExtra("select_name", "Trip");
        Activity activity = Robolectric.buildActivity(SetThumbActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.it_rv_album);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(original.getAbsolutePath(),
                Base64Helper.decode(ThumbMd5Util.getThumb(MD5Utils.encode(album.getAbsolutePath()), "")));
    }
}
