/*
 * Lets the user draw on a captured bitmap and then save or share the result. onCreate takes the
 * bitmap from the static CaptureBitmap.sBitmap handoff, wires the toolbar, the picker panels and
 * the CaptureView, then calls syncShapeSize, syncColor and sycnOp in that order to build the first
 * pen and mark the selected buttons. Tool buttons change curOp, and sycnOp switches between scroll
 * mode and draw mode and swaps the Drawer given to CaptureView. The size, shape and color pickers
 * keep indices into fixed arrays and re-apply them to mPen. Saving and sharing both write the
 * image through SaveTask off the main thread, and the activity finishes when that task completes.
 */
package com.galdalix.browser.activity.capture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.activity.capture.paint.Drawer;
import com.galdalix.browser.activity.capture.paint.DrawerFactory;
import com.galdalix.browser.evt.EvtPainterSave;
import com.galdalix.browser.utils.StorageTools;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CaptureEditActivity extends BaseActivity implements
		OnClickListener, CaptureView.OnDrawedListener {

	private CaptureScrollView mScrollView;
	private CaptureView captureView;
	/**
	 * When true the scroll view scrolls and the canvas ignores touches; setHandMode keeps the two
	 * in opposite states.
	 */
	private boolean misScorll = false;
	/**
	 * Drawer currently given to CaptureView; each setShape call replaces it, so color and width
	 * must be re-applied after any shape change.
	 */
	private Drawer mPen = null;
	/**
	 * Copy of the paint pen made when entering erase mode and restored when switching back to
	 * paint; null until the first erase.
	 */
	private Drawer mtmpPen = null;
	private DrawerFactory mDrawerFactory = new DrawerFactory();
	/**
	 * Both lists are filled in button order, so a button's tag is also its index here and in
	 * mSizeArray or mShapeArray.
	 */
	private List<ImageButton> mSizeViewList = null;
	private List<ImageButton> mShapeViewList = null;

	/**
	 * Indexed by mCurrentColor, mCurrentShape and mCurrentSize; filled by the init*Button methods,
	 * which must run before the sync methods read them.
	 */
	private int[] mColorArray = new int[8];
	private int[] mShapeArray = new int[5];
	private int[] mSizeArray = new int[5];

	private ImageButton mHandButton;
	private ImageButton mPenButton;
	private ImageButton mEraserButton;
	private ImageButton mTextButton;
	private String mCapturePath;
	/**
	 * Set through the CaptureView callback; tryBack uses it to decide whether to ask before
	 * leaving.
	 */
	private boolean mIsDrawed = false;
	/**
	 * True until the first click in the file-name box selects all its text; reset each time the
	 * save dialog opens or closes.
	 */
	private boolean isFirstSelected = true;
	private EditText fileNameView;

	private enum CurOp {
		OP_MOVE, OP_PAINT, OP_TEXT, OP_ERASE
	};

	private CurOp curOp = CurOp.OP_PAINT;
	private ImageButton mPaletteCheckBox;
	private LinearLayout mPalettelayout;
	private int mCurrentColor = 0;
	private int mCurrentSize = 0;
	private int mCurrentShape = 0;
	private LinearLayout mPalettelayout2;
	private Context mContext;

	/**
	 * Parallel to mColorArray: entry i is the palette icon shown while color i is selected.
	 */
	private int[] mColorBg = { R.drawable.capture_color_color1,
			R.drawable.capture_color_color2, R.drawable.capture_color_color3,
			R.drawable.capture_color_color4, R.drawable.capture_color_color5,
			R.drawable.capture_color_color6, R.drawable.capture_color_color7,
			R.drawable.capture_color_color8 };
	/**
	 * Pen button icon for each shape index, parallel to mShapeArray and mShapeViewList.
	 */
	private int[] mShapg = { R.drawable.capture_pen_shape,
			R.drawable.capture_pen_shape_line_shape,
			R.drawable.capture_pen_shape_box_shape,
			R.drawable.capture_pen_shape_circle_shape,
			R.drawable.capture_pen_shape_ellipse_shape };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Fullscreen only when the caller passes no TopHeight or passes zero.
		if (getIntent().getIntExtra("TopHeight", 0) == 0) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_capture_edit);
		Bitmap mBitmap = (Bitmap) getIntent().getParcelableExtra("bit");
		// The bitmap arrives through a static field, and clearing it right away drops the static
		// reference; without a bitmap there is nothing to edit, so the activity closes.
		Bitmap sBitmap = CaptureBitmap.sBitmap;
		CaptureBitmap.sBitmap = null;
		if (sBitmap == null) {
			finish();
			return;
		}
		captureView = (CaptureView) this.findViewById(R.id.scrawlview);
		captureView.setOnDrawedListener(this);
		// The canvas is sized to the bitmap in pixels, so a tall capture makes it taller than the
		// scroll view and hand mode is needed to move through it.
		captureView.getLayoutParams().height = sBitmap.getHeight();
		captureView.getLayoutParams().width = sBitmap.getWidth();
		captureView.setBitmap(sBitmap);
		captureView.setTouchable(!misScorll);
		mScrollView = (CaptureScrollView) this.findViewById(R.id.scrollview);
		mScrollView.setScrollable(misScorll);
		mScrollView.setBitmapHeight(sBitmap.getHeight());

		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);

		findViewById(R.id.title_back_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						tryBack();
					}
				});

		// The save/share bar starts hidden; the title bar's right text toggles it, and a tap on
		// the bar itself hides it again.
		final View saveShareBar = findViewById(R.id.topbarlayout);
		saveShareBar.setVisibility(View.GONE);

		((TextView) findViewById(R.id.titlebar_title))
				.setText(R.string.capture_edit_title);
		TextView tv = (TextView) findViewById(R.id.titlebar_right);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goneMenu();
				if (saveShareBar.getVisibility() == View.GONE) {
					saveShareBar.setVisibility(View.VISIBLE);
				} else {
					saveShareBar.setVisibility(View.GONE);
				}
			}
		});
		
		
		tv.setText(R.string.caption_title_right);
		saveShareBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveShareBar.setVisibility(View.GONE);
			}
		});

		mHandButton = (ImageButton) findViewById(R.id.pen_hand);
		mHandButton.setOnClickListener(this);
		mPenButton = (ImageButton) findViewById(R.id.pen_select);
		mPenButton.setOnClickListener(this);
		// The picker lists must exist before syncShapeSize and syncColor below index into them.
		initSizeButton();
		initShapeButton();
		findViewById(R.id.pen_undo).setOnClickListener(this);
		mEraserButton = (ImageButton) findViewById(R.id.pen_eraser);
		mEraserButton.setOnClickListener(this);
		mTextButton = (ImageButton) findViewById(R.id.pen_text);
		mTextButton.setOnClickListener(this);
		mPaletteCheckBox = (ImageButton) findViewById(R.id.pen_palette);
		mPaletteCheckBox.setOnClickListener(this);
		initColorButton();

		mPalettelayout = (LinearLayout) findViewById(R.id.palettelayout);
		mPalettelayout.setVisibility(View.GONE);
		mPalettelayout2 = (LinearLayout) findViewById(R.id.palettelayout2);
		mPalettelayout2.setVisibility(View.GONE);

		// Whole captures start in move mode so the tall image can be scrolled; otherwise painting
		// is the default.
		if (getIntent().getBooleanExtra("Whole", false)) {
			curOp = CurOp.OP_MOVE;
		}
		// syncShapeSize must come first: its setShape call creates mPen, which is null until then,
		// and syncColor then colors that pen.
		syncShapeSize();
		syncColor();
		sycnOp();

		// Delayed so the scroll view has been measured before setScrollEnable compares heights.
		mScrollView.postDelayed(scrollEnableTask, 100);

	}

	/**
	 * Hand mode is only useful when the bitmap is taller than the visible scroll area; for
	 * example, a 1200 px bitmap in a 1500 px view disables the hand button.
	 */
	private void setScrollEnable() {
		if (captureView.getBitmap().getHeight() <= mScrollView
				.getMeasuredHeight()) {
			mHandButton.setEnabled(false);
		} else {
			mHandButton.setEnabled(true);
		}
	}

	private Runnable scrollEnableTask = new Runnable() {

		@Override
		public void run() {
			setScrollEnable();
		}
	};

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// A configuration change can alter the scroll view height, so the hand button check runs
		// again after layout.
		mScrollView.postDelayed(scrollEnableTask, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears every tool highlight and closes the panels, then applies the mode for curOp. Entering
	 * erase copies the paint pen into mtmpPen before setShape(6) replaces mPen. Returning to paint
	 * restores that copy and re-applies shape, size and color. Text mode only turns draw mode on
	 * and keeps the current pen.
	 */
	private void sycnOp() {
		mHandButton.setHovered(false);
		mPenButton.setHovered(false);
		mEraserButton.setHovered(false);
		mTextButton.setBackgroundDrawable(null);

		goneMenu();
		switch (curOp) {
		case OP_MOVE:
			setHandMode(true);
			mHandButton.setHovered(true);
			break;
		case OP_PAINT:
			setHandMode(false);
			mPenButton.setHovered(true);
			if(mtmpPen != null){
				mPen = mtmpPen;
				syncShapeSize();
				syncColor();
				captureView.setDrawing(mPen);
			}
			break;
		case OP_ERASE:
			setHandMode(false);
			mEraserButton.setHovered(true);
			mtmpPen = mDrawerFactory.createDrawing(mPen);
			setShape(6);
			break;
		case OP_TEXT:
			setHandMode(false);
			break;
		}
	}

	/**
	 * Builds a fresh Drawer for the selected shape and then sets its width, so every shape change
	 * re-applies the width to the new pen. Width is twice the size entry; for example, size index
	 * 2 gives 11 * 2 = 22.
	 */
	private void syncShapeSize() {
		setShape(mShapeArray[mCurrentShape]);
		for (ImageButton button : mShapeViewList) {
			button.setHovered(false);
		}
		mShapeViewList.get(mCurrentShape).setHovered(true);
		mPenButton.setImageResource(mShapg[mCurrentShape]);

		mPen.setStrokeWidth(mSizeArray[mCurrentSize] * 2);
		for (ImageButton button : mSizeViewList) {
			button.setHovered(false);
		}
		mSizeViewList.get(mCurrentSize).setHovered(true);
	}

	/**
	 * Applies the color to the current mPen only, so it must be called again after setShape
	 * creates a new pen.
	 */
	private void syncColor() {
		int color = mColorArray[mCurrentColor];
		mPen.setColor(color);
		int bg = mColorBg[mCurrentColor];
		mPaletteCheckBox.setImageResource(bg);

	}

	private void initColorButton() {
		// Opaque ARGB values, in the same order as the pencolor buttons and mColorBg.
		mColorArray[0] = 0xffd81f1f;
		mColorArray[1] = 0xffff9000;
		mColorArray[2] = 0xff5acf21;
		mColorArray[3] = 0xff24a5ff;
		mColorArray[4] = 0xffab34ff;
		mColorArray[5] = 0xffff34b0;
		mColorArray[6] = 0xffffffff;
		mColorArray[7] = 0xff000000;
		List<ImageButton> list = new ArrayList<ImageButton>();
		list.add((ImageButton) findViewById(R.id.pencolor1));
		list.add((ImageButton) findViewById(R.id.pencolor2));
		list.add((ImageButton) findViewById(R.id.pencolor3));
		list.add((ImageButton) findViewById(R.id.pencolor4));
		list.add((ImageButton) findViewById(R.id.pencolor5));
		list.add((ImageButton) findViewById(R.id.pencolor6));
		list.add((ImageButton) findViewById(R.id.pencolor7));
		list.add((ImageButton) findViewById(R.id.pencolor8));
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ImageButton button = list.get(i);
			// The tag carries the index back to OnColorChangeListener.
			button.setTag(i);
			button.setOnClickListener(new OnColorChangeListener());
		}
	}

	/**
	 * Selects the tagged color, recolors the pen and closes the color panel.
	 */
	private class OnColorChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			mCurrentColor = index;
			syncColor();
			mPalettelayout2.setVisibility(View.GONE);
		}
	}

	private void initSizeButton() {
		mSizeArray[0] = 3;
		mSizeArray[1] = 7;
		mSizeArray[2] = 11;
		mSizeArray[3] = 15;
		mSizeArray[4] = 19;
		mSizeViewList = new ArrayList<ImageButton>();
		mSizeViewList.add((ImageButton) findViewById(R.id.size1));
		mSizeViewList.add((ImageButton) findViewById(R.id.size2));
		mSizeViewList.add((ImageButton) findViewById(R.id.size3));
		mSizeViewList.add((ImageButton) findViewById(R.id.size4));
		mSizeViewList.add((ImageButton) findViewById(R.id.size5));
		int size = mSizeViewList.size();

		for (int i = 0; i < size; i++) {
			ImageButton button = mSizeViewList.get(i);
			button.setTag(i);
			button.setOnClickListener(new OnSizeChangeListener());
		}
	}

	/**
	 * Stores the tapped size index, rebuilds the pen through syncShapeSize, then hides the shape
	 * and size panel.
	 */
	private class OnSizeChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			mCurrentSize = index;
			syncShapeSize();
			mPalettelayout.setVisibility(View.GONE);
		}
	}

	private void initShapeButton() {
		// Maps button index to drawer type; the order is not straight, since index 3 gives type 4
		// and index 4 gives type 3.
		mShapeArray[0] = 0;
		mShapeArray[1] = 1;
		mShapeArray[2] = 2;
		mShapeArray[3] = 4;
		mShapeArray[4] = 3;
		mShapeViewList = new ArrayList<ImageButton>();
		mShapeViewList.add((ImageButton) findViewById(R.id.shape1));
		mShapeViewList.add((ImageButton) findViewById(R.id.shape2));
		mShapeViewList.add((ImageButton) findViewById(R.id.shape3));
		mShapeViewList.add((ImageButton) findViewById(R.id.shape4));
		mShapeViewList.add((ImageButton) findViewById(R.id.shape5));
		int size = mShapeViewList.size();
		for (int i = 0; i < size; i++) {
			ImageButton button = mShapeViewList.get(i);
			button.setTag(i);
			button.setOnClickListener(new OnShapeChangeListener());
		}
	}

	private class OnShapeChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			mCurrentShape = index;
			syncShapeSize();
			mPalettelayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces mPen with a new factory Drawer of the given type and passes it to the canvas; a
	 * null from the factory still becomes mPen but is not passed on.
	 */
	private void setShape(int type) {
		Drawer pen = mDrawerFactory.createDrawing(type);
		mPen = pen;
		if (pen != null) {
			captureView.setDrawing(pen);
		}
	}

	/**
	 * Touch goes either to the canvas or to the scroll view, never to both.
	 */
	private void setHandMode(boolean bHandMode) {
		misScorll = bHandMode;
		captureView.setTouchable(!misScorll);
		mScrollView.setScrollable(misScorll);

	}

	/**
	 * Save and share both reset mCapturePath to the screenshots folder first, because
	 * saveScreenshot writes there. Share skips the name dialog and uses the timestamp name.
	 * Tapping the pen button while already painting opens the shape panel instead of re-syncing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save: {
			mCapturePath = StorageTools.getDirScreenshotsPath();
			saveConfirmDialog();
			break;
		}
		case R.id.share:
			mCapturePath = StorageTools.getDirScreenshotsPath();
			SaveTask task = new SaveTask(false, getDefaultCaptureName()+".png");
			task.execute();
			break;
		case R.id.pen_undo:
			goneMenu();
			captureView.undo();
			break;
		case R.id.pen_eraser:
			if (curOp != CurOp.OP_ERASE) {
				curOp = CurOp.OP_ERASE;
				sycnOp();
			}
			break;
		case R.id.pen_hand:
			if (curOp != CurOp.OP_MOVE) {
				curOp = CurOp.OP_MOVE;
				sycnOp();
			}
			break;
		case R.id.pen_palette:
			showColorPanel();
			break;
		case R.id.pen_text:
			if (curOp != CurOp.OP_TEXT) {
				curOp = CurOp.OP_TEXT;
				sycnOp();
			}
			break;
		case R.id.pen_select:
			if (curOp != CurOp.OP_PAINT) {
				curOp = CurOp.OP_PAINT;
				sycnOp();
			} else {
				showShapPanel();
			}
			break;
		}
	}

	private void goneMenu() {
		mPalettelayout.setVisibility(View.GONE);
		mPalettelayout2.setVisibility(View.GONE);
	}

	/**
	 * The two panels exclude each other: opening one hides the other, and a second tap on the same
	 * button closes it.
	 */
	private void showShapPanel() {
		mPalettelayout2.setVisibility(View.GONE);
		if (mPalettelayout.getVisibility() != View.VISIBLE) {
			mPalettelayout.setVisibility(View.VISIBLE);
		} else {
			mPalettelayout.setVisibility(View.GONE);
		}
	}

	private void showColorPanel() {
		mPalettelayout.setVisibility(View.GONE);
		if (mPalettelayout2.getVisibility() != View.VISIBLE) {
			mPalettelayout2.setVisibility(View.VISIBLE);
		} else {
			mPalettelayout2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// captureView is still null if onCreate finished early for lack of a bitmap.
		if (captureView != null) {
			captureView.onDestroy();
		}
		super.onDestroy();
	}

	private void destroy_2() {
		isFirstSelected = true;
	}

	@Override
	public void onBackPressed() {
		tryBack();
	}

	/**
	 * Leaves at once when nothing was drawn. Otherwise it offers save, leave without saving, or
	 * cancel. Save opens the name dialog, and the activity closes only after its SaveTask ends.
	 */
	private void tryBack() {
		if (mIsDrawed) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
			builder.setTitle(R.string.exit)
					.setMessage(R.string.capture_edit_exit)
					.setPositiveButton(R.string.capture_edit_exit_save,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mCapturePath = StorageTools.getDirScreenshotsPath();
									saveConfirmDialog();
								}
							})
					.setNeutralButton(R.string.capture_edit_exit_nosave,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton(R.string.cancel, null);
			builder.show();
		} else {
			finish();
		}
	}

	/**
	 * The FileProvider authority is the package name plus .fileprovider, which must match the
	 * provider declared in the manifest. The read grant lets the chosen app open the file.
	 */
	public void sharePhoto(String path, Activity context) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/png");
		startActivity(Intent.createChooser(intent, context.getTitle()));
	}

	/**
	 * Runs on the SaveTask worker thread. The media-scan broadcast makes the new file visible to
	 * gallery apps, and any exception yields null, which onPostExecute reports as a failure.
	 */
	private String saveScreenshot(String fileName) {
		try {
			String fullpath = captureView.saveToSdcard(fileName, mCapturePath);
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(fullpath))));
			return fullpath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * mNeedNotify picks the outcome: true posts EvtPainterSave with the path, false opens the
	 * share chooser.
	 */
	private class SaveTask extends AsyncTask<Void, Integer, String> {
		String mStrName;
		boolean mNeedNotify = false;

		SaveTask(boolean notify, String name) {
			mNeedNotify = notify;
			mStrName = name;
		}

		@Override
		protected String doInBackground(Void... params) {
			return saveScreenshot(mStrName);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (mNeedNotify) {
					EventBus.getDefault().post(new EvtPainterSave(result));
				} else {
					sharePhoto(result, CaptureEditActivity.this);
				}
			} else {
				Toast.makeText(CaptureEditActivity.this,
						R.string.screenshot_save_failed, Toast.LENGTH_SHORT)
						.show();
			}
			// The editor closes after every save or share attempt, including a failed one.
			finish();
		}
	};
	
	/**
	 * Timestamp name in the yyyyMMddhhmmss pattern, fourteen digits; callers append .png.
	 */
	private String getDefaultCaptureName(){
		return DateFormat
				.format("yyyyMMddhhmmss", new Date()).toString();
	}

	/**
	 * Shows a dialog prefilled with the timestamp name and the target folder. OK starts a
	 * notifying SaveTask with the typed name plus .png. The return value is always false and is
	 * not used.
	 */
	private boolean saveConfirmDialog() {
		isFirstSelected = true;
		LayoutInflater factory = LayoutInflater.from(this);
		final View alertView = factory.inflate(R.layout.capture_edit_path,
				null);
		final ScrollView sv = (ScrollView) alertView
				.findViewById(R.id.capture_confirm_wrapper);
		sv.requestFocus();
		fileNameView = (EditText) alertView
				.findViewById(R.id.capcurealert_filename);

		fileNameView.setText( getDefaultCaptureName());
		TextView pathView = (TextView) alertView
				.findViewById(R.id.capcurealert_filepath);
		// Returns false so the touch still reaches the click listener below.
		fileNameView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fileNameView.requestFocus();
				fileNameView.setFocusable(true);
				return false;
			}
		});

		fileNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects all text only on the first click, so later clicks can place the cursor.
				if (isFirstSelected) {
					fileNameView.selectAll();
					isFirstSelected = false;
					fileNameView.setCursorVisible(true);
				}
			}
		});
		// Shows the folder with the internal storage prefix replaced by a localized label.
		pathView.setText(mCapturePath.replace("/storage/emulated/0",
				mContext.getString(R.string.capture_mobile)));
		CustomAlertDialog.Builder builter = new CustomAlertDialog.Builder(this);
		builter.setTitle(R.string.menu_capture_page);
		builter.setView(alertView);

		builter.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = fileNameView.getText().toString();
				SaveTask task = new SaveTask(true, str+".png");
				task.execute();
				dialog.dismiss();
				destroy_2();
			}
		});

		builter.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				destroy_2();
			}
		});

		builter.show();
		return false;
	}

	@Override
	public void setDrawed(boolean flag) {
		mIsDrawed = flag;
	}

}
