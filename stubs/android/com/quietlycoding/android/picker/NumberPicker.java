/*
 * Stand-in for the outside NumberPicker widget: an EditText holding a number kept within a range.
 */
package com.quietlycoding.android.picker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout implements View.OnClickListener {
	private final EditText mText;
	private int mMin;
	private int mMax = Integer.MAX_VALUE;
	private int mCurrent;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mText = new EditText(context);
		mText.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(mText);
	}

	public void setRange(int min, int max) {
		mMin = min;
		mMax = max;
	}

	public void setCurrent(int current) {
		mCurrent = current;
		mText.setText(String.valueOf(current));
	}

	public int getCurrent() {
		return mCurrent;
	}

	/** Takes the typed number, held within the range; an unreadable one keeps the current. */
	@Override
	public void onClick(View v) {
		try {
			setCurrent(Math.max(mMin, Math.min(mMax, Integer.parseInt(mText.getText().toString().trim()))));
		} catch (NumberFormatException e) {
			setCurrent(mCurrent);
		}
	}
}
