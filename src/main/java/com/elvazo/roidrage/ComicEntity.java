package com.elvazo.roidrage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Something placed on the comic, with its place, bounds and a grab area that resizes it.
 */
public abstract class ComicEntity implements Serializable {
	/** Side of the grab area in pixels. */
	protected static final float GRAB_AREA_SIZE = 30;

	protected float mCenterX, mCenterY, mScaleX = 1, mScaleY = 1, mAngle;
	protected float mMinX, mMaxX, mMinY, mMaxY;
	protected float mGrabAreaX1, mGrabAreaY1, mGrabAreaX2, mGrabAreaY2;
	protected float mStartMidX, mStartMidY;
	protected int mWidth, mHeight;
	protected int mDisplayWidth, mDisplayHeight;
	protected boolean mFirstLoad = true;
	protected boolean mIsLocked;
	protected transient boolean mIsSelected, mIsLatestSelected;
	protected transient Paint mPaint;
	protected transient Paint mBoundingPaint;
	protected transient Bitmap mLockIconDrawable;

	public ComicEntity() {
		makeBoundingPaint();
	}

	/** Takes the display size from the Resources. */
	public ComicEntity(Resources res) {
		this();
		mDisplayWidth = res.getDisplayMetrics().widthPixels;
		mDisplayHeight = res.getDisplayMetrics().heightPixels;
	}

	private void makeBoundingPaint() {
		mBoundingPaint = new Paint();
		mBoundingPaint.setColor(Color.RED);
		mBoundingPaint.setStyle(Style.STROKE);
		mBoundingPaint.setStrokeWidth(3);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		makeBoundingPaint();
	}

	/** Places the entity and works out its bounds and grab area. */
	public void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;
		float halfWidth = mWidth * scaleX / 2;
		float halfHeight = mHeight * scaleY / 2;
		mMinX = centerX - halfWidth;
		mMaxX = centerX + halfWidth;
		mMinY = centerY - halfHeight;
		mMaxY = centerY + halfHeight;
		mGrabAreaX1 = mMaxX - GRAB_AREA_SIZE;
		mGrabAreaY1 = mMaxY - GRAB_AREA_SIZE;
		mGrabAreaX2 = mMaxX;
		mGrabAreaY2 = mMaxY;
	}

	/** The first load centres the entity at (startMidX, startMidY); later loads keep its place. */
	public abstract void load(Context context, float startMidX, float startMidY);

	public abstract void draw(Canvas canvas, boolean renderMode);

	public abstract void drawScaled(float oldCanvasWidth, float oldCanvasHeight, Canvas outCanvas);

	public abstract void unload();

	public abstract void mirror();
}
