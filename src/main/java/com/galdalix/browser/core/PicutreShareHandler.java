package com.galdalix.browser.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PicutreShareHandler {

	private final static String LOGTAG = "PicutreShareHandler";
	/**
	 * Status codes passed to startShare; its switch matches them by their literal values, so
	 * changing a value here means changing the case labels too.
	 */
	private static final int NETWORK_ERROR = -1;
	  private static final int OK = 0;
	  private static final int PIC_TOO_LARGE = -2;
	  private static final int DECODE_PIC_ERROR = -3;
	  private static final int SAVE_PIC_ERROR = -4;
	private Activity mContext;
	private ProgressDialog mShareProgress;
	private String mUrl;
	private String mSaveFilePath;
	/**
	 * Static so a component outside this instance can look up the URL for a shared file name;
	 * nothing in this class removes entries.
	 */
	public static Map<String, String> sShareUrl = new HashMap<>();

	public PicutreShareHandler(Activity ctx,String url){
		mContext = ctx;
		mUrl = url;
	}
	
	
	  /**
	   * Must run on the UI thread because it dismisses a dialog and shows another. Status 0 shares
	   * mSaveFilePath and returns before any dialog; -4, for example, selects the save-error text
	   * and falls out of the switch to the alert.
	   */
	  private void startShare(int status)
	  {
	    if (this.mShareProgress.isShowing()) {
	      this.mShareProgress.dismiss();
	    }
	    // Unknown statuses fall back to the network error message
	    int msg = R.string.network_error_shared_pic;
	    switch (status) {
	    case 0:
	      share(this.mSaveFilePath); return;
	    case -1:
	      msg = R.string.network_error_shared_pic;
	      break;
	    case -2:
	      msg = R.string.too_large_shared_pic;
	      break;
	    case -3:
	      msg = R.string.decode_error_shared_pic;
	      break;
	    case -4:
	      msg = R.string.save_error_shared_pic;
	    }

	    CustomAlertDialog.create(this.mContext)
	      .setTitle(R.string.accessibility_js_modal_dialog_prompt)
	      .setIcon(17301543)
	      .setMessage(msg)
	      .setPositiveButton(R.string.ok, null).show();
	  }
	
	
	  public void shareImage()
	  {
	    LogUtils.v(LOGTAG ,"shareImage");

	    // Only the null result matters here: it means external storage is not mounted. The call
	    // also creates the pictures directory, but share2 builds its own name and does not use
	    // this path.
	    String filePath = prepareForSave();
	    if (filePath == null)
	    {
	      Toast.makeText(this.mContext, this.mContext.getResources().getText(R.string.share_picture_no_sdcard_msg), 0).show();
	      return;
	    }
	    share2();
	  }
	  
	  private void downloadForShare()
	  {
	    // Each call takes a new timestamped name, so this path is the one later shared by
	    // startShare(OK).
	    this.mSaveFilePath = prepareForSave();


	    // Connect and write time out after 10 seconds, reads after 30, so a stalled download ends
	    // in onFailure.
	    OkHttpClient client = new OkHttpClient()
	            .newBuilder()
	            .writeTimeout(10, TimeUnit.SECONDS)
	            .connectTimeout(10, TimeUnit.SECONDS)
	            .readTimeout(30, TimeUnit.SECONDS)
	            .build();
	    Request request = new Request.Builder()
	                        .url(mUrl)
	                        .build();
	    // OkHttp runs these callbacks off the UI thread, which is why every result is posted back
	    // with runOnUiThread before startShare touches dialogs.
	    client.newCall(request).enqueue(new Callback() {
	        @Override
	        public void onFailure(Call call, IOException e) {
	        	mContext.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {

	                  startShare(NETWORK_ERROR);
	                }
	              });

	        }

	        @Override
	        public void onResponse(Call call, Response response) throws IOException {


	            InputStream is = null;
	            // The body is copied in 2048-byte chunks straight to the file, so the whole image
	            // is never held in memory.
	            byte[] buf = new byte[2048];
	            int len;
	            FileOutputStream fos = null;
	            
	            try {
	                is = response.body().byteStream();
	                File file = new File(mSaveFilePath);
	                fos = new FileOutputStream(file);
	                while ((len = is.read(buf)) != -1) {
	                    fos.write(buf, 0, len);
	                }
	                fos.flush();
	            } catch (IOException e) {
	            	 mContext.runOnUiThread(new Runnable() {
	                 @Override
	                 public void run() {

	                   startShare(SAVE_PIC_ERROR);
	                 }
	               });
	            } finally {
	                // Both streams are closed here whether or not the copy succeeded; close errors
	                // are ignored.
	                try {
	                    if (is != null)
	                        is.close();
	                    if (fos != null)
	                        fos.close();
	                } catch (IOException e) {
	                }
	            }
	            mContext.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {

	                  startShare(OK);
	                }
	              });
	        }
	    });
	  }

	  /**
	   * Connect timeout is 5000 ms and no read timeout is set. The caller owns the returned stream
	   * and must close it.
	   */
	  public static InputStream toInputStream(String url) throws IOException {
	    URL reqUrl = new URL(url);

	    HttpURLConnection connection = (HttpURLConnection)reqUrl.openConnection();
	    connection.setConnectTimeout(5000);
	    connection.setRequestMethod("GET");
	    connection.connect();
	    InputStream is = connection.getInputStream();

	    return is;
	  }
	  /**
	   * Nothing runs until subscription, and then on the subscribing thread unless a scheduler is
	   * applied. It emits exactly one stream and completes, or signals onError with the
	   * IOException.
	   */
	  public static Observable<InputStream> getInputStream(final String url) {
	    Observable<InputStream> observable = Observable.create(new ObservableOnSubscribe<InputStream>() {
	      @Override
	      public void subscribe(ObservableEmitter<InputStream> emitter) {
	        try {
	          InputStream is = PicutreShareHandler.toInputStream(url);
	          emitter.onNext(is);
	          emitter.onComplete();
	        } catch (IOException e) {
	          e.printStackTrace();
	          emitter.onError(e);
	        }
	      }
	    });
	    return observable;
	  }
	  
	  private String prepareForSave()
	  {
	    // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state returns null before
	    // touching the filesystem.
	    if (!Environment.getExternalStorageState().equals("mounted")) {
	      return null;
	    }
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Browser/pictures/";
	    File dir = new File(path);
	    if (!dir.exists()) {
	      dir.mkdirs();
	    }

	    Date date = new Date();
	    // Names are millisecond timestamps, e.g. 1234567890123 gives
	    // ".../Browser/pictures/1234567890123.jpg". Two calls in the same millisecond get the same
	    // path.
	    path = path + String.valueOf(date.getTime()) + ".jpg";
	    return path;
	  }

	  /**
	   * Copies the given stream into a new timestamped file and returns its path, or null on an
	   * IOException. The input stream is left open for the caller.
	   */
	  private String savePicForShare(InputStream is)
	  {
	    String path = prepareForSave();
	    OutputStream filecontent = null;
	    byte[] buffer = new byte['က'];
	    try {
	      File file = new File(path);
	      filecontent = new FileOutputStream(file);
	      file.createNewFile();
	      int len;
	      while ((len = is.read(buffer)) != -1) {
	        filecontent.write(buffer, 0, len);
	      }
	      filecontent.flush();
	      filecontent.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	      return null;
	    }
	    return path;
	  }

	  private String savePicForShare(Bitmap bitmap) {
	    String path = prepareForSave();
	    OutputStream filecontent = null;
	    try {
	      File file = new File(path);
	      filecontent = new FileOutputStream(file);
	      file.createNewFile();
	      // JPEG quality 50 trades image detail for a smaller file.
	      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, filecontent);
	      filecontent.flush();
	      filecontent.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	      return null;
	    }
	    return path;
	  }
	  private void share(String path)
	  {
	    // A null path, as from a failed save, ends silently with no chooser.
	    if (path == null)
	    {
	      return;
	    }
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.SEND");
	    intent.setType("image/jpg");

	    File file = new File(path);
	    Uri uri = Uri.fromFile(file);
	    intent.putExtra("android.intent.extra.STREAM", uri);
	    try {
	      this.mContext.startActivity(Intent.createChooser(intent, this.mContext.getString(R.string.share_link_chooser_title)));
	    }
	    catch (ActivityNotFoundException e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  private void share2()
	  {
	    Date date = new Date();
	    // The same timestamp scheme as prepareForSave, but no file is written. The name only
	    // serves as the key in sShareUrl and as the last segment of the content URI.
	    String fileName =  String.valueOf(date.getTime()) + ".jpg";
	    // The share content provider resolves this file name back to the image URL
	    sShareUrl.put(fileName,mUrl);
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.SEND");
	    intent.setType("image/jpeg");
	    Uri uri = Uri.parse("content://com.solverio.search.share/"+fileName);
	    intent.putExtra("android.intent.extra.STREAM", uri);
	    try {
	      this.mContext.startActivity(Intent.createChooser(intent, this.mContext.getString(R.string.share_link_chooser_title)));
	    }
	    catch (ActivityNotFoundException e)
	    {
	      e.printStackTrace();
	    }
	  }
}
