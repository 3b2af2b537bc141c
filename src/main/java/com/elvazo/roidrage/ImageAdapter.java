/*
 * Adapts a list of image path strings to views that show one square image per entry. Each position
 * is also its item and its id. getView reuses a recycled ImageView when one is given, then decodes
 * the image from one of three sources chosen by the name: a default-pack asset, the blank asset,
 * or a file on storage.
 */
package com.elvazo.roidrage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvazo.roidrage.lazylist.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private AssetManager mAssetManager;
    private ArrayList<String> mImages;
    private AdapterView mParent;

    /**
     * The parent view is kept so each cell can be sized from its current width.
     */
    public ImageAdapter(Context c, ArrayList<String> imgs, AdapterView parent) {
        mContext = c;
        mAssetManager = mContext.getAssets();
        mImages = imgs;
        mParent = parent;
        TypedArray attr = c.obtainStyledAttributes(R.styleable.RoidRage);
        attr.recycle();

    }

    @Override
	public int getCount() {
        return mImages.size();
    }

    @Override
	public Object getItem(final int position) {
        // Returns the position, not the path, so callers look paths up themselves.
        return position;
    }

    @Override
	public long getItemId(final int position) {
        return position;
    }

    /**
     * Replaces the list without notifying observers here.
     */
    public void setImages(ArrayList<String> imgs) {
    	mImages = imgs;
    }

    // Returns an ImageView for each item, reusing convertView when possible
    @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
    	ImageView image = (ImageView) convertView;

        if (image == null) {
            image = new ImageView(mContext);
        }
        
        String imageName = mImages.get(position);
        // Names beginning with the default pack path are read from app assets, "blank.png" exactly
        // is also an asset, and any other name is treated as a filesystem path.
        if (imageName.startsWith(ResourceLoader.DEFAULT_IMAGE_PACK_PATH)) {
            try {
		    	image.setImageBitmap(Utils.decodeFile(mAssetManager.open(imageName)));
			} catch (IOException e) {
				// A failed asset read is only logged, leaving the view with whatever image it
				// already held.
				e.printStackTrace();
			}
        } else if (imageName.equals("blank.png")) {
            try {
		    	InputStream in = mAssetManager.open(imageName);
		    	image.setImageBitmap(BitmapFactory.decodeStream(in));
		    	in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else {
        	image.setImageBitmap(Utils.decodeFile(new File(imageName)));
        }
        
        // Each cell is parent-width by parent-width; a 240-pixel-wide parent gives 240×240 cells,
        // and FIT_CENTER keeps the image's aspect ratio inside that square.
        image.setLayoutParams(
        		new AbsListView.LayoutParams(
        				mParent.getWidth(), mParent.getWidth()));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    class ViewHolder {
        ImageView image;
    }

}
