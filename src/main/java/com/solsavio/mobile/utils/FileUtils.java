package com.solsavio.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * File helpers.
 */
public class FileUtils {

	// Longest side of a compressed picture, in pixels.
	private static final int MAX_SIDE = 1280;
	/**
	 * This is the JPEG quality. PNG is lossless and ignores it.
	 */
	private static final int QUALITY = 80;

	/**
	 * Writes a smaller copy of the picture srcPath to dstPath, for upload: the picture is scaled down
	 * by powers of two until its longest side is at most 1280 px, and stored as PNG when dstPath ends
	 * in ".png", otherwise as JPEG.
	 *
	 * @return the written file
	 * @throws Exception if srcPath is not a picture or dstPath cannot be written
	 */
	public static File compressFile(String srcPath, String dstPath) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the picture's size; no pixels are decoded yet.
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// For example, with 4000x3000, 4000 and 2000 exceed 1280 but 1000 does not, so sampleSize
		// 4 gives about 1000x750. An unreadable source leaves the sizes at -1, the loop does not
		// run, and the null decode below throws.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new FileNotFoundException("not a picture: " + srcPath);
		}
		File dstFile = new File(dstPath);
		File dir = dstFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// toLowerCase lets ".PNG" count as PNG too.
		Bitmap.CompressFormat format = dstPath.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(dstFile);
		try {
			bitmap.compress(format, QUALITY, out);
			out.flush();
		} finally {
			out.close();
			// The bitmap is recycled in finally, so its pixels are freed even when writing fails.
			bitmap.recycle();
		}
		return dstFile;
	}
}
