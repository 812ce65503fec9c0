/*
 * Stands in for the RxImagePicker library's picker screen (com.rx.img): an invisible activity that
 * starts the system's image picker, copies the chosen image into the app's cache and emits it. A
 * cancelled pick emits nothing.
 */
package com.rx.img;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rx.img.bean.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableEmitter;

public class ImagePickerActivity extends Activity {

    static ObservableEmitter<List<Image>> sEmitter;

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObservableEmitter<List<Image>> emitter = sEmitter;
        sEmitter = null;
        if (emitter != null) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    emitter.onNext(Collections.singletonList(copyToCache(data)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            emitter.onComplete();
        }
        finish();
    }

    private Image copyToCache(Intent data) throws IOException {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        Image image = new Image();
        image.path = file.getPath();
        return image;
    }
}
