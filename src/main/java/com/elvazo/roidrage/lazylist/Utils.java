package com.elvazo.roidrage.lazylist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and thumbnail helpers.
 */
public class Utils {
	/** Thumbnails are down-sampled by powers of two while both sides stay at least this long. */
	private static final int THUMBNAIL_SIZE = 70;

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	/** Decodes the image down-sampled to thumbnail size and closes the stream; null when unreadable. */
	public static Bitmap decodeFile(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / options.inSampleSize / 2 >= THUMBNAIL_SIZE
					&& bounds.outHeight / options.inSampleSize / 2 >= THUMBNAIL_SIZE) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap decodeFile(File file) {
		try {
			return decodeFile(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}
}
