/*
 * Stand-in for the outside AmbilWarna colour picker view: red, green and blue SeekBars.
 */
package yuku.ambilwarna;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarna extends LinearLayout {
	private final SeekBar[] mBars = new SeekBar[3];

	public AmbilWarna(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < 3; i++) {
			mBars[i] = new SeekBar(context);
			mBars[i].setMax(255);
			addView(mBars[i]);
		}
	}

	public int getColor() {
		return Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
	}

	/** Sets the picker to that colour. */
	public void setOldColor(int color) {
		mBars[0].setProgress(Color.red(color));
		mBars[1].setProgress(Color.green(color));
		mBars[2].setProgress(Color.blue(color));
	}
}
