/*
 * Downloads an image from a URL and sets it as the device wallpaper. setWallPaper shows a
 * cancelable progress dialog and starts GenPictureData, which fetches and decodes the image in the
 * background. onPostExecute then dismisses the dialog and applies the bitmap on the UI thread. The
 * outcome is posted as OK or FAULT to mHandler, which shows a toast. Cancelling the dialog only
 * sets mCanceled; the download keeps running and its result counts as FAULT.
 */
package com.galdalix.browser.core;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solverio.search.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SetWallpaperCtl  implements DialogInterface.OnCancelListener {

	private String mUrl;
	private ProgressDialog progress;
	private boolean mCanceled = false;
	private Bitmap bitmap;
	private Context mContext;
	private final static int OK = 0;
	private final static int FAULT = -1;
	/**
	 * Created with the looper of the constructing thread, so the object must be built on a thread
	 * with a looper, normally the UI thread, for toasts to work.
	 */
	private Handler mHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
			  
		      switch (msg.what) {
		      case OK:
			        Toast.makeText(mContext, mContext.getResources().getText(R.string.wallpaper_set_success), Toast.LENGTH_SHORT).show();
		          
		          break;
		      case FAULT:
		        Toast.makeText(mContext, mContext.getResources().getText(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show();

		          break;
		      }
		  };
		};
	public SetWallpaperCtl(Context ctx,String url) {
		mContext=ctx;
		mUrl = url;
	}

	public void setWallPaper() 
	{
		// A null URL does nothing: no dialog, no task and no toast.
		if(mUrl!= null)
		{
			progress = new ProgressDialog(mContext);
			progress.setIndeterminate(true);
			progress.setMessage(mContext.getResources().getText(
					R.string.setting_wallpaper));
			progress.setCancelable(true);
			progress.setOnCancelListener(this);
			progress.show();

			new GenPictureData().execute();
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		// Does not stop the running download; doInBackground checks this flag only after the
		// download and decode finish.
		mCanceled = true;
	}

	private class GenPictureData extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... urls) {

			try {
				bitmap = null;
				// getImage returns null for any non-200 response, so data.length throws inside
				// this try and the task returns FAULT.
				byte[] data = getImage(mUrl);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
					mCanceled = true;
					return FAULT;
				}
			if (mCanceled) {
				return FAULT;
			}
			return OK;

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progress.isShowing()) {
				progress.dismiss();
			}

			if (result == OK) {
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(mContext);
				
				try {
					// setBitmap runs here on the UI thread after the download has finished;
					// clearing the field afterwards drops the reference to the large bitmap.
					wallpaperManager.setBitmap(bitmap);
					bitmap = null;
					mHandler.sendEmptyMessage(OK);
				} catch (IOException e) {
					mHandler.sendEmptyMessage(FAULT);
					mCanceled = true;
					e.printStackTrace();
				}
			} else {
				bitmap = null;
				mHandler.sendEmptyMessage(FAULT);
			}
		}
		
		byte[] getImage(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			byte[] data = null;
			// Only HTTP 200 is read; any other code leaves data null.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				data = read(inputStream);
				conn.disconnect();
			}
			return data;

		}

		/**
		 * Buffers the whole response in memory in 1024-byte chunks, then closes the input stream.
		 */
		public byte[] read(InputStream inStream) throws Exception {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			return outStream.toByteArray();
		}
	}
}
