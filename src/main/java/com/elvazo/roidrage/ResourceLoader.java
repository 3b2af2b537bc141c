package com.elvazo.roidrage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds and reads the comic's images: "blank.png" and the default pack in the assets, and
 * downloaded packs in the app's files.
 */
public class ResourceLoader {
	/** The default image pack's folder in the assets. */
	public static final String DEFAULT_IMAGE_PACK_PATH = "imagepacks/default";
	private static ResourceLoader sInstance;
	private final Context mContext;

	private ResourceLoader(Context context) {
		mContext = context;
	}

	/** One loader per process, over the application's context. */
	public static synchronized ResourceLoader getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new ResourceLoader(context.getApplicationContext());
		}
		return sInstance;
	}

	/** The folder holding one folder per downloaded image pack. */
	public File getPacksDir() {
		return new File(mContext.getFilesDir(), "imagepacks");
	}

	/** The picker's paths: "blank.png", the default pack's images, then the downloaded packs'. */
	public ArrayList<String> getImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add("blank.png");
		try {
			String[] names = mContext.getAssets().list(DEFAULT_IMAGE_PACK_PATH);
			Arrays.sort(names);
			for (String name : names) {
				paths.add(DEFAULT_IMAGE_PACK_PATH + "/" + name);
			}
		} catch (IOException e) {
			Log.e("RoidRage", "Can't list the default image pack", e);
		}
		File[] packs = getPacksDir().listFiles();
		if (packs != null) {
			Arrays.sort(packs);
			for (File pack : packs) {
				File[] images = pack.listFiles();
				Arrays.sort(images);
				for (File image : images) {
					paths.add(image.getPath());
				}
			}
		}
		return paths;
	}

	/** Reads the image from the assets for the default pack and "blank.png", else from the file system. */
	public BitmapDrawable getDrawable(String path) {
		Bitmap bitmap = null;
		if (path.startsWith(DEFAULT_IMAGE_PACK_PATH) || path.equals("blank.png")) {
			try {
				InputStream in = mContext.getAssets().open(path);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				Log.e("RoidRage", "Can't read " + path, e);
			}
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}
}
