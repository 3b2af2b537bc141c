package com.elvazo.roidrage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * An entity containing a bitmap image.
 */
public class ImageEntity extends ComicEntity {

    private boolean mIsMirrored = false;
    private transient BitmapDrawable mDrawable;
    private transient ResourceLoader mResourceLoader;
	private String mResourcePath;

    /**
     * Copy constructor. The drawable object is shared with the source entity, while the path,
     * mirror flag, scale, centre and angle are copied.
     */
    public ImageEntity(final Resources res, ImageEntity e) {
    	
		mDrawable = e.mDrawable;
		mResourcePath = e.mResourcePath;
		mIsMirrored = e.mIsMirrored;
    	mScaleX = e.mScaleX;
    	mScaleY = e.mScaleY;
    	mCenterX = e.mCenterX;
    	mCenterY = e.mCenterY;
    	mAngle = e.mAngle;
    }
    
    public ImageEntity(final Resources res, final String resourcePath) {
        super(res);
        mResourcePath = resourcePath;
    }
    
    /**
     * Unloads bitmap from memory, call this before deallocating this object.
     */
	@Override
	public void unload() {
		// Drops the drawable reference. load must run again before draw, because draw uses
		// mDrawable.
		mDrawable = null;
	}
	
    /**
     * Draws into a canvas of a different size by scaling position and scale by the size ratio. For
     * example, old width 480 and output width 960 turn centre x 100 into 200 and scale 1 into 2.
     */
    @Override
    public void drawScaled(
    		float oldCanvasWidth, float oldCanvasHeight, Canvas outCanvas) {
    	
		float canvasWidth = outCanvas.getWidth();
        float canvasHeight = outCanvas.getHeight();
        float newScaleX = (canvasWidth / oldCanvasWidth) * mScaleX;
        float newScaleY = (canvasHeight / oldCanvasHeight) * mScaleY;
        

        float newPosX = (canvasWidth / oldCanvasWidth) * mCenterX;
        float newPosY = (canvasHeight / oldCanvasHeight) * mCenterY;
        
        // Keep copies and revert after using them to draw into the bitmap
        float prevScaleX = mScaleX;
        float prevScaleY = mScaleY;
        float prevPosX = mCenterX;
        float prevPosY = mCenterY;
        
        // The scaled values are applied only for this draw. They are put back afterwards, so the
        // on-screen entity keeps its own geometry.
        setPos(newPosX, newPosY, newScaleX, newScaleY, mAngle);

        // Re-draw
		draw(outCanvas, true);
		
		// Reset coordinates
		setPos(prevPosX, prevPosY, prevScaleX, prevScaleY, mAngle);
    }
    
    /* (non-Javadoc)
     * @see com.elvazo.roidrage.ComicEntity#load(android.content.Context, float, float)
     */
    @Override
    public void load(final Context context, float startMidX, float startMidY) {
        mStartMidX = startMidX;
        mStartMidY = startMidY;

        mResourceLoader = ResourceLoader.getInstance(context);
        float posX, posY, scaleX, scaleY;
        mDrawable = mResourceLoader.getDrawable(mResourcePath);
        mLockIconDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_lock);
        mWidth = mDrawable.getIntrinsicWidth();
        mHeight = mDrawable.getIntrinsicHeight();

        // On first load the image is centred at the start point and scaled so its longer side is
        // 15% of the display's longer side. For example, on a 480x800 display a 200x100 image gets
        // 800/200 × 0.15 = 0.6, a 120 px long side.
        if (mFirstLoad) {
            posX = startMidX;
            posY = startMidY;
            scaleX = scaleY = (float) ((float) Math.max(
                		mDisplayWidth, mDisplayHeight) / Math.max(
    	                mWidth, mHeight) * 0.15d);

            // Later loads, such as after restoring saved state, keep the stored centre and scale
            // instead.
            mFirstLoad = false;

        } else { 	
        	mBoundingPaint = new Paint();
     	   	mBoundingPaint.setColor(Color.RED);
     	   	mBoundingPaint.setStyle(Style.STROKE);
     	   	mBoundingPaint.setStrokeWidth(3);

            posX = mCenterX;
            posY = mCenterY;
            scaleX = mScaleX;
            scaleY = mScaleY;

            // The loader returns the bitmap unflipped, so a saved mirrored state is reapplied once
            // here without toggling the flag.
            if (mIsMirrored) {
            	reMirror();
            }
            
        }

        setPos(posX, posY, scaleX, scaleY, mAngle);
    }

    /*
     * (non-Javadoc)
     * @see com.elvazo.roidrage.ComicEntity#draw(android.graphics.Canvas,
     * boolean)
     */
    @Override
    public void draw(final Canvas canvas, boolean renderMode) {
		canvas.save();
		
		// Center of object
		float cx = (mMaxX + mMinX) / 2;
		float cy = (mMaxY + mMinY) / 2;

		// Bounds are reset on every draw because setPos changes the min/max box.
		mDrawable.setBounds(
				(int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);

		// Take rotation angle, but translate rotation around
		// center of object---
		canvas.translate(cx, cy);
		// mAngle is in radians and Canvas.rotate takes degrees. The translate/rotate/translate
		// sequence turns the image about its own centre rather than the canvas origin.
		canvas.rotate(mAngle * 180 / (float)Math.PI);
		canvas.translate(-cx, -cy);

		if (mIsSelected) {
			Rect boundingRect = mDrawable.getBounds();
			canvas.drawRect(boundingRect, mBoundingPaint);
		}
		
		mDrawable.draw(canvas);

		if (mIsLatestSelected) {
			Rect grabAreaRect = new Rect((int) mGrabAreaX1, (int) mGrabAreaY1,
					(int) mGrabAreaX2, (int) mGrabAreaY2);
			canvas.drawRect(grabAreaRect, mBoundingPaint);
		}
		
		// The lock icon is drawn only when renderMode is false. It sits in the bottom-right corner
		// inside the bounds.
		if (mIsLocked && !renderMode) {
			canvas.drawBitmap(mLockIconDrawable, (int) mMaxX - mLockIconDrawable.getWidth(),
							(int) mMaxY - mLockIconDrawable.getHeight(), mPaint);
		}
		
		// Restore canvas back to where it was before
		canvas.restore();
    }
    
    /**
     * This function is used simply when reloading an ImageEntity
     * from disk. It is used to reverse the operations of the
     * {@link ImageEntity#mirror() mirror()} function.
     */
	protected void reMirror() {
        Matrix matrixMirrorY = new Matrix();
        // This matrix multiplies x by -1, which flips the bitmap horizontally.
        matrixMirrorY.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

        Matrix matrixTransform = new Matrix();
        matrixTransform.postConcat(matrixMirrorY);

        mDrawable = new BitmapDrawable(Bitmap.createBitmap(mDrawable.getBitmap(), 0,
        		0, mDrawable.getBitmap().getWidth(), mDrawable.getBitmap().getHeight(),
        		matrixTransform, true));
    }
    
    /* (non-Javadoc)
	 * @see com.elvazo.roidrage.ComicEntity#mirror()
	 */
	@Override
	public void mirror() {
        Matrix matrixMirrorY = new Matrix();
        matrixMirrorY.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

        Matrix matrixTransform = new Matrix();
        matrixTransform.postConcat(matrixMirrorY);

        mDrawable = new BitmapDrawable(Bitmap.createBitmap(mDrawable.getBitmap(), 0,
        		0, mDrawable.getBitmap().getWidth(), mDrawable.getBitmap().getHeight(),
        		matrixTransform, true));
        
        // The flag toggles, so mirroring twice returns to the original. load reads the flag to
        // know whether to flip again.
        if (mIsMirrored) {
        	mIsMirrored = false;
        } else {
        	mIsMirrored = true;
        }
	}

	/**
	 * Gets image resource path.
	 * 
	 * @return path to image resource.
	 */
	public String getResourcePath() {
		return mResourcePath;
	}
}
