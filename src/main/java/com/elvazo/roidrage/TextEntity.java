/*
 * Draws one line of text as a comic entity, with bounds taken from the text paint so that
 * ComicView's hit tests and grab area fit the real text. load creates that paint and, on the first
 * load only, centres the text at the given point. load must run before draw or setTextSize,
 * because both use the paint it creates.
 */
package com.elvazo.roidrage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * An entity containing a line of text.
 */
public class TextEntity extends ComicEntity {
	private String mText;
	private int mColor = Color.BLACK;
	private int mTextSize = 30;
	private boolean mIsMirrored = false;

	public TextEntity(String text, Resources res) {
		super(res);
		mText = text;
	}

	@Override
	public void load(Context context, float startMidX, float startMidY) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mFirstLoad) {
			mCenterX = startMidX;
			mCenterY = startMidY;
			mFirstLoad = false;
		}
		measure();
	}

	/** Works out the unscaled size of the text and places it again. */
	private void measure() {
		mPaint.setTextSize(mTextSize);
		// The box is the unscaled text advance by the text size, and setPos scales it; at size 30
		// and scale 1 the box is 30 pixels high.
		mWidth = (int) mPaint.measureText(mText);
		mHeight = mTextSize;
		setPos(mCenterX, mCenterY, mScaleX, mScaleY, mAngle);
	}

	@Override
	public void draw(Canvas canvas, boolean renderMode) {
		canvas.save();
		if (mIsMirrored) {
			// Flipping around the centre reverses the text in place, so its bounds and grab area
			// stay where they were.
			canvas.scale(-1, 1, mCenterX, mCenterY);
		}
		mPaint.setColor(mColor);
		mPaint.setTextSize(mTextSize * mScaleY);
		// The baseline sits one descent above the bottom bound, so descenders end at mMaxY and
		// stay inside the box.
		canvas.drawText(mText, mMinX, mMaxY - mPaint.descent(), mPaint);
		canvas.restore();

		if (mIsSelected) {
			canvas.drawRect(mMinX, mMinY, mMaxX, mMaxY, mBoundingPaint);
		}
		if (mIsLatestSelected) {
			canvas.drawRect(mGrabAreaX1, mGrabAreaY1, mGrabAreaX2, mGrabAreaY2, mBoundingPaint);
		}
	}

	@Override
	public void drawScaled(float oldCanvasWidth, float oldCanvasHeight, Canvas outCanvas) {
		outCanvas.save();
		// This maps view coordinates onto the output canvas; a 480-wide view saved at 960 wide
		// doubles everything.
		outCanvas.scale(outCanvas.getWidth() / oldCanvasWidth, outCanvas.getHeight() / oldCanvasHeight);
		draw(outCanvas, true);
		outCanvas.restore();
	}

	@Override
	public void unload() {
	}

	@Override
	public void mirror() {
		mIsMirrored = !mIsMirrored;
	}

	public int getTextSize() {
		return mTextSize;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
		measure();
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}
}
