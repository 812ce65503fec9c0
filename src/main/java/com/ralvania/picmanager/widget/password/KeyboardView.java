/*
 * A numeric PIN pad that parses each digit key's label into an int and passes it to one
 * OnKeyboardClick listener. The delete key is sent as onDelete, and a long press on delete as
 * onShowPassWord. Every click ends with a short vibration when a vibrator service was found,
 * whether or not a listener handled it.
 */
package com.ralvania.picmanager.widget.password;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.tang.MyApplication;
import com.solverio.search.R;

public class KeyboardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private TextView key1;
	private TextView key2;
	private TextView key3;
	private TextView key4;
	private TextView key5;
	private TextView key6;
	private TextView key7;
	private TextView key8;
	private TextView key9;
	private TextView key0;
	private TextView keyDel;
	private Vibrator vibrator;

	private OnKeyboardClick onKeyboardClick;

	/**
	 * Vibration length in milliseconds for each key click.
	 */
	private long VIBRATOR_DURATION = 100;
	private float defaultTextSize = 30;

	public KeyboardView(Context context) {
		super(context);
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public OnKeyboardClick getOnKeyboardClick() {
		return onKeyboardClick;
	}

	public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
		this.onKeyboardClick = onKeyboardClick;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		key1 = findViewById(R.id.keyboard_key_1);
		key2 = findViewById(R.id.keyboard_key_2);
		key3 = findViewById(R.id.keyboard_key_3);
		key4 = findViewById(R.id.keyboard_key_4);
		key5 = findViewById(R.id.keyboard_key_5);
		key6 = findViewById(R.id.keyboard_key_6);
		key7 = findViewById(R.id.keyboard_key_7);
		key8 = findViewById(R.id.keyboard_key_8);
		key9 = findViewById(R.id.keyboard_key_9);
		key0 = findViewById(R.id.keyboard_key_0);
		keyDel = findViewById(R.id.keyboard_key_del);

		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		key6.setOnClickListener(this);
		key7.setOnClickListener(this);
		key8.setOnClickListener(this);
		key9.setOnClickListener(this);
		key0.setOnClickListener(this);
		keyDel.setOnClickListener(this);

		keyDel.setOnLongClickListener(this);

		// Only direct children that are TextViews are resized to 30 sp; keys nested inside inner
		// layouts keep their own size.
		int childCount = getChildCount();

		for(int i = 0;i<childCount;i++){
			View linerLayout = getChildAt(i);
			if(linerLayout instanceof TextView)
				((TextView) linerLayout).setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultTextSize);
		}

		// Looked up through the application-wide context in MyApplication rather than this view's
		// context; a null result simply turns vibration off.
		vibrator = (Vibrator) MyApplication.mContext.getSystemService(Service.VIBRATOR_SERVICE);
	}

	/**
	 * Only the delete key is registered for long clicks; returning true consumes the press, so no
	 * onDelete call or vibration follows it.
	 */
	@Override
	public boolean onLongClick(View view) {
		int id = view.getId();
		if (onKeyboardClick != null) {
			switch (id) {
				case R.id.keyboard_key_del:
					onKeyboardClick.onShowPassWord();
					break;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.keyboard_key_0:
			case R.id.keyboard_key_1:
			case R.id.keyboard_key_2:
			case R.id.keyboard_key_3:
			case R.id.keyboard_key_4:
			case R.id.keyboard_key_5:
			case R.id.keyboard_key_6:
			case R.id.keyboard_key_7:
			case R.id.keyboard_key_8:
			case R.id.keyboard_key_9:
				String key = ((TextView) v).getText().toString();

				if (!TextUtils.isEmpty(key)) {
					// The label must be digit text: "5" becomes 5, while a non-numeric label would
					// make Integer.valueOf throw.
					int currentKey = Integer.valueOf(key);

					if (onKeyboardClick != null)
						onKeyboardClick.onClick(currentKey);
				}
				break;
			case R.id.keyboard_key_del:
				if (onKeyboardClick != null)
					onKeyboardClick.onDelete();
				break;
		}

		// Runs after the switch for digit and delete clicks alike, even when no listener is set.
		if (vibrator != null)
			vibrator.vibrate(VIBRATOR_DURATION);
	}


	/**
	 * Unlike the calculator keypad, onClick here receives the digit as an int rather than as text.
	 */
	public interface OnKeyboardClick {
		void onClick(int currentPosition);

		void onShowPassWord();

		void onDelete();

		void onClear();

		void onPwd();
	}
}
