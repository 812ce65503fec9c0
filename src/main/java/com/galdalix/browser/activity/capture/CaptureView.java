/*
 * Shows a captured bitmap and lets the user paint strokes over it with the current Drawer, then
 * writes the painted result to a JPEG file. setBitmap should be called before the first nonzero
 * layout, because onSizeChanged then runs merge, which creates the mutable bitmap and the mCanvas
 * that touch handling passes to the Drawer. Each Drawer that finishes a stroke is kept in
 * mDrawerList, and that list serves both repainting and undo. Touch events and undo report to the
 * OnDrawedListener, so one should be set before either happens.
 */
package com.galdalix.browser.activity.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.capture.paint.Drawer;
import com.solverio.search.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片涂鸦贴图控件
 */
public class CaptureView extends View {

	/** 图片的宽度 */
	private int mScreenWidth;
	/** 图片的高度 */
	private int mScreenHeight;

	/** 涂鸦 */
	private Drawer mDrawer = null;
	/** 正在画线 */
	private boolean isMoving = false;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	/** 是否可以触摸屏幕涂鸦 */
	private boolean isTouchable;
	private List<Drawer> mDrawerList = new ArrayList<Drawer>();

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Lets onSizeChanged set up the bitmap only for the first nonzero size; later resizes keep the
	 * same bitmap and strokes.
	 */
	private boolean misfirst = true;

	/**
	 * 设置是否可以触屏操作
	 * 
	 * @param b
	 */
	public void setTouchable(boolean b) {
		isTouchable = b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (misfirst) {
			if (w > 0 && h > 0) {
				try {
					misfirst = false;
					mScreenWidth = w;
					mScreenHeight = h;

					// Relies on setBitmap having been called already; with a null bitmap, merge
					// returns early and mCanvas stays unset.
					merge(mBitmap);

					resetCanvas();
				} catch (OutOfMemoryError oom) {
					Toast.makeText(MainActivity.getInstance(),
							R.string.too_large_capture_pic, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e1) {
				}

			}
		}
	}

	private OnDrawedListener mOnDrawedListener;

	public void setOnDrawedListener(OnDrawedListener listener) {
		this.mOnDrawedListener = listener;
	}

	public static interface OnDrawedListener {
		public void setDrawed(boolean b);
	}

	/**
	 * 重置绘制状态
	 */
	private void resetCanvas() {
		isMoving = false;
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		// The size comes from onSizeChanged or setSize; until then nothing is drawn.
		if (mScreenWidth > 0 && mScreenHeight > 0) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
			// The strokes go on a layer of their own, so the eraser clears strokes, not the capture.
			int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
			for (Drawer drawer : mDrawerList) {
				drawer.drawHistory(canvas);
			}

			// Only the stroke being dragged is drawn here; finished strokes are drawn through
			// drawHistory.
			if (mDrawer != null && isMoving) {
				mDrawer.draw(canvas);
			}
			canvas.restoreToCount(layer);
		}
	}

	public void setSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.mBitmap = bitmap;
	}
	
	public Bitmap getBitmap(){
		return mBitmap;
	}

	public void setDrawing(Drawer b) {
		mDrawer = b;
	}

	/**
	 * 撤销操作
	 */
	public void undo() {
		if (mDrawerList.size() > 0) {
			removeEmptyList();
		}
		// Reports false after every undo, even when strokes remain.
		mOnDrawedListener.setDrawed(false);
		invalidate();
	}

	/**
	 * 撤销最后一步，涂鸦已无内容时从列表移除并继续向前撤销
	 */
	private void removeEmptyList() {
		if (mDrawerList.size() > 0) {
			// When remove() returns false, the last Drawer is dropped and the one before it is
			// tried. For the list [A, B], if B returns false, B is popped and A.remove() is
			// called.
			if (!(mDrawerList.get(mDrawerList.size() - 1).remove())) {
				mDrawerList.remove(mDrawerList.size() - 1);
				removeEmptyList();
			}
		}
	}

	private void fingerDown(float x, float y) {
		isMoving = false;
		mDrawer.fingerDown(x, y, mCanvas);
	}

	private void fingerMove(float x, float y) {
		isMoving = true;
		mDrawer.fingerMove(x, y, mCanvas);
	}

	private void fingerUp(float x, float y) {
		mDrawer.fingerUp(x, y, mCanvas);
		isMoving = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouchable) {
			return false;
		}
		mOnDrawedListener.setDrawed(true);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fingerDown(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			fingerMove(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A Drawer is added only if it is not already last, so repeated strokes with one
			// Drawer share one entry. Switching A to B and back to A gives [A, B, A].
			if (mDrawerList.size() == 0
					|| (mDrawerList.get(mDrawerList.size() - 1) != mDrawer)) {
				mDrawerList.add(mDrawer);
			}
			fingerUp(x, y);
			invalidate();
			break;
		}
		return true;
	}

	private void getPaintedBitmap() {
		Canvas canvas = null;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas = new Canvas(mBitmap);
		}
		// Uses the same separate stroke layer as onDraw, but this time it composites onto mBitmap
		// itself.
		int layer = canvas.saveLayer(null, null);
		for (Drawer drawer : mDrawerList) {
			drawer.drawHistory(canvas);
		}
		canvas.restoreToCount(layer);
	}

	/**
	 * 把图片保存到sd卡
	 * @param bitmapName
	 * @param dir
	 * @return 保存的完整路径，失败时返回null
	 */
	public String saveToSdcard(String bitmapName, String dir) {
		BufferedOutputStream bos = null;
		String fullPath = dir + "/" + bitmapName;
		try {
			// Bakes the strokes into mBitmap before compressing at quality 100. Any exception
			// returns null, and finally still flushes and closes the stream.
			getPaintedBitmap();
			bos = new BufferedOutputStream(new FileOutputStream(fullPath));

			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			mBitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fullPath;
	}
	
	/**
	 * 页面销毁
	 */
	public void onDestroy(){
		CaptureBitmap.recycleBitmap(mBitmap);
		mDrawerList = null;
	}

	/**
	 * Captures cut from the window are immutable; strokes are painted into a mutable copy.
	 */
	public void merge(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Immutable bitmaps are copied, and the original is recycled, so the caller's bitmap can
		// no longer be used.
		if (!bitmap.isMutable()) {
			mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
		}
		// This canvas is the one handed to the Drawer on each down, move and up.
		mCanvas = new Canvas(mBitmap);
	}
}
