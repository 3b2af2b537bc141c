package com.elvazo.roidrage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comic: a column of panels, the entities on it and finger painting over them.
 */
public class ComicView extends View {
	/** Width in pixels of a comic saved as an image. */
	public static final int OUTPUT_WIDTH = 960;
	static final String STATE_FILE = "comicview_state.dat";
	/** Gap in pixels inside each panel's edges. */
	private static final float PANEL_MARGIN = 6;

	ArrayList<ComicEntity> mEntities = new ArrayList<ComicEntity>();
	ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
	int mPanelCount = 1;
	private int mSelected = -1;
	private boolean mPaintMode, mScaling, mEraser;
	private float mLastX, mLastY;
	private int mFPPaintColor = Color.BLACK;
	private int mFPStrokeWidth = 6;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode mEraseMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	/** A finger-painted line: x, y pairs, colour, width, and whether it erases. */
	static class Stroke implements Serializable {
		final ArrayList<Float> mPoints = new ArrayList<Float>();
		int mColor;
		float mWidth;
		boolean mErase;
	}

	public ComicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Each panel is three quarters as high as it is wide. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, mPanelCount * width * 3 / 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPanels(canvas, 1);
		for (ComicEntity e : mEntities) {
			e.draw(canvas, false);
		}
		drawStrokes(canvas, 1);
	}

	private void drawPanels(Canvas canvas, float scale) {
		canvas.save();
		canvas.scale(scale, scale);
		mPaint.setXfermode(null);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(4);
		float panelHeight = (float) getHeight() / mPanelCount;
		for (int i = 0; i < mPanelCount; i++) {
			canvas.drawRect(PANEL_MARGIN, i * panelHeight + PANEL_MARGIN,
					getWidth() - PANEL_MARGIN, (i + 1) * panelHeight - PANEL_MARGIN, mPaint);
		}
		canvas.restore();
	}

	/** Draws the strokes on a layer of their own, so the eraser clears paint only. */
	private void drawStrokes(Canvas canvas, float scale) {
		canvas.save();
		canvas.scale(scale, scale);
		canvas.saveLayer(null, null);
		for (Stroke s : mStrokes) {
			Path path = new Path();
			path.moveTo(s.mPoints.get(0), s.mPoints.get(1));
			for (int i = 2; i < s.mPoints.size(); i += 2) {
				path.lineTo(s.mPoints.get(i), s.mPoints.get(i + 1));
			}
			mPaint.setXfermode(s.mErase ? mEraseMode : null);
			mPaint.setColor(s.mColor);
			mPaint.setStrokeWidth(s.mWidth);
			canvas.drawPath(path, mPaint);
		}
		canvas.restore();
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mPaintMode) {
				Stroke stroke = new Stroke();
				stroke.mColor = mFPPaintColor;
				stroke.mWidth = mFPStrokeWidth;
				stroke.mErase = mEraser;
				mStrokes.add(stroke);
				stroke.mPoints.add(x);
				stroke.mPoints.add(y);
			} else {
				select(x, y);
			}
			// The ScrollView must not take a drag of an entity or of the paint.
			getParent().requestDisallowInterceptTouchEvent(mPaintMode || mSelected >= 0);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mPaintMode) {
				Stroke stroke = mStrokes.get(mStrokes.size() - 1);
				stroke.mPoints.add(x);
				stroke.mPoints.add(y);
			} else if (mSelected >= 0) {
				move(getSelectedEntity(), x, y);
			}
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}

	/** Selects the top-most entity under (x, y), or none; its grab area starts a resize. */
	private void select(float x, float y) {
		int selected = -1;
		for (int i = mEntities.size() - 1; i >= 0 && selected < 0; i--) {
			ComicEntity e = mEntities.get(i);
			if (x >= e.mMinX && x <= e.mMaxX && y >= e.mMinY && y <= e.mMaxY) {
				selected = i;
				mScaling = x >= e.mGrabAreaX1 && y >= e.mGrabAreaY1;
			}
		}
		select(selected);
	}

	/** Marks the entity at index as selected and clears the others; -1 selects none. */
	private void select(int index) {
		mSelected = index;
		for (int i = 0; i < mEntities.size(); i++) {
			mEntities.get(i).mIsSelected = mEntities.get(i).mIsLatestSelected = i == index;
		}
	}

	/** Drags the entity, or scales it by the finger's distance from its centre. */
	private void move(ComicEntity e, float x, float y) {
		if (e.mIsLocked) {
			return;
		}
		if (mScaling) {
			double before = Math.hypot(mLastX - e.mCenterX, mLastY - e.mCenterY);
			if (before > 0) {
				float factor = (float) (Math.hypot(x - e.mCenterX, y - e.mCenterY) / before);
				e.setPos(e.mCenterX, e.mCenterY, e.mScaleX * factor, e.mScaleY * factor, e.mAngle);
			}
		} else {
			e.setPos(e.mCenterX + x - mLastX, e.mCenterY + y - mLastY, e.mScaleX, e.mScaleY, e.mAngle);
		}
	}

	public void addComicEntity(ComicEntity e) {
		mEntities.add(e);
		invalidate();
	}

	/** @throws IndexOutOfBoundsException when nothing is selected. */
	public ComicEntity getSelectedEntity() {
		return mEntities.get(mSelected);
	}

	/** Removes the selected entity and unloads it. */
	public void deleteSelectedEntity() {
		mEntities.remove(mSelected).unload();
		mSelected = -1;
		invalidate();
	}

	public void addPanel() {
		mPanelCount++;
		requestLayout();
	}

	/** Removes the last panel; at least one stays. */
	public void removePanel() {
		if (mPanelCount > 1) {
			mPanelCount--;
			requestLayout();
		}
	}

	/** Switches paint mode and returns whether it is now on. */
	public boolean togglePaintMode() {
		mPaintMode = !mPaintMode;
		return mPaintMode;
	}

	public void setFPPaintColor(int color) {
		mFPPaintColor = color;
	}

	public void setFPStrokeWidth(int width) {
		mFPStrokeWidth = width;
	}

	public void enableEraser() {
		mEraser = true;
	}

	public void disableEraser() {
		mEraser = false;
	}

	/** Renders the comic OUTPUT_WIDTH wide, without marks, into a PNG in dir. */
	public File saveImage(File dir) throws IOException {
		select(-1);
		Bitmap bitmap = Bitmap.createBitmap(OUTPUT_WIDTH, OUTPUT_WIDTH * getHeight() / getWidth(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		float scale = (float) OUTPUT_WIDTH / getWidth();
		drawPanels(canvas, scale);
		for (ComicEntity e : mEntities) {
			e.drawScaled(getWidth(), getHeight(), canvas);
		}
		drawStrokes(canvas, scale);
		File file = new File(dir, "comic_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** Writes the entities, strokes and panel count to comicview_state.dat. */
	public void saveState() throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(
				getContext().openFileOutput(STATE_FILE, Context.MODE_PRIVATE));
		try {
			out.writeObject(mEntities);
			out.writeObject(mStrokes);
			out.writeInt(mPanelCount);
		} finally {
			out.close();
		}
	}

	/** Reads the comic back from comicview_state.dat and loads each entity again. */
	@SuppressWarnings("unchecked")
	public void restoreState() throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(getContext().openFileInput(STATE_FILE));
		try {
			mEntities = (ArrayList<ComicEntity>) in.readObject();
			mStrokes = (ArrayList<Stroke>) in.readObject();
			mPanelCount = in.readInt();
		} finally {
			in.close();
		}
		for (ComicEntity e : mEntities) {
			e.load(getContext(), e.mCenterX, e.mCenterY);
		}
		requestLayout();
	}
}
