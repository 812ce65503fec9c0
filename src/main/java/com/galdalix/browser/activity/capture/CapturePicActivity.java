/*
 * Shows a crop frame over the screen and reports the chosen capture mode through EventBus. The
 * caller passes the window rectangle as extra rc. Its top decides the fullscreen flag and is
 * subtracted from the crop height, along with the bottom bar. Each capture button posts an
 * EvtCapture and finishes, while discard just finishes.
 */
package com.galdalix.browser.activity.capture;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdalix.browser.activity.BaseActivity;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;

public class CapturePicActivity extends BaseActivity implements OnClickListener{
	private CropView mCropView;
	private int mWindowWidth;
	private int mWindowHeight;
	private int mBottomHeight;
	private Rect windowRc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		windowRc = (Rect) getIntent().getParcelableExtra("rc");
		if (windowRc.top == 0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_capture_pic);

		init();
		getScreenSize();
		// Created after getScreenSize because it takes the computed width and height.
		mCropView = new CropView(this, mWindowWidth, mWindowHeight);
		ViewGroup.LayoutParams layoutPloter = new ViewGroup.LayoutParams(
				mWindowWidth, mWindowHeight);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.addView(mCropView);
		linearLayout.setTop(60);
		this.addContentView(linearLayout, layoutPloter);

	}

	/**
	 * Crop height is the screen height minus the window top and the bottom bar's layout height;
	 * for example, 1920 - 60 - 150 = 1710 px.
	 */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWindowHeight = dm.heightPixels;
		mWindowWidth = dm.widthPixels;
		LinearLayout ll = (LinearLayout) findViewById(R.id.capturebottombarlayout);
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		mBottomHeight = lp.height;
		mWindowHeight = mWindowHeight - windowRc.top - mBottomHeight;

	}

	private void init() {
		Button button1 = (Button) findViewById(R.id.crop_zone);
		Button button2 = (Button) findViewById(R.id.crop_Printscreen);
		Button button3 = (Button) findViewById(R.id.crop_Whole);
		Button button4 = (Button) findViewById(R.id.discard);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
	}

	/**
	 * Mode 0 sends the window rect and the crop region, mode 1 sends only the window rect, and
	 * mode 2 sends neither.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_zone:
			EventBus.getDefault().post(
					new EvtCapture(0).setWinRect(windowRc).setRegion(
							mCropView.getRegion()));
			finish();
			break;
		case R.id.crop_Printscreen:
			EventBus.getDefault().post(
					new EvtCapture(1).setWinRect(windowRc));
			finish();
			break;
		case R.id.crop_Whole:
			EventBus.getDefault().post(
					new EvtCapture(2));
			finish();
			break;
		case R.id.discard:
			finish();
			break;
		default:
			break;
		}
	}


}
