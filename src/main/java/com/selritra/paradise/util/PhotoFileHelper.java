/*
 * Loads a photo file downscaled to a pixel budget and can rewrite it upright. loadScaledBitmap
 * first decodes only the bounds, picks inSampleSize with calculateSampleSize, then decodes for
 * real. rotateAndCompressToFile reads the EXIF rotation, rotates the decoded bitmap and overwrites
 * the same file as full-quality JPEG. The activity is used only for the toast shown when the file
 * is missing.
 */
package com.selritra.paradise.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFileHelper {
	private Activity activity;
	private File photoFile;
	private final String TAG = PhotoFileHelper.class.getSimpleName();

	public PhotoFileHelper(Activity activity, File photoFile) {
		this.activity = activity;
		this.photoFile = photoFile;
	}

	/*
	 * 按最大像素数对照片文件采样解码，文件不存在时返回null
	 */
	public Bitmap loadScaledBitmap(int focus) {
		if (!photoFile.exists()) {
			Toast.makeText(activity, "获取照片失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		String filname = photoFile.getAbsolutePath();
		Log.i("File Path:", filname);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no bitmap is produced, but outWidth and outHeight are
		// filled for computeSampleSize.
		Bitmap bitmap = BitmapFactory.decodeFile(filname, options);
		// -1 turns off the side-length limit, so focus is the maximum pixel count; a focus of -1
		// gives sample size 1.
		options.inSampleSize = calculateSampleSize(options, -1, focus);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filname, options);
		return bitmap;
	}

	/**
	 * 按EXIF旋转角度旋转图片，并以JPEG覆盖保存到原文件
	 */
	public Bitmap rotateAndCompressToFile(int focus) {
		// The orientation is read before decoding because the file is replaced below.
		int degree = readExifRotation(photoFile.getAbsolutePath());
		Bitmap bitmap = loadScaledBitmap(focus);
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			if (degree > 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
			}
			out = new FileOutputStream(photoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		// The rotated bitmap is returned even when saving failed, because FileNotFoundException is
		// only logged.
		return bitmap;
	}

	/*
	 * 根据当前图片长宽和目标长宽，返回符合条件的缩放比例
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two and larger ones to a multiple of 8: 5 becomes 8,
		// 10 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that fits w*h within maxNumOfPixels: 4000x3000 with
		// 1,000,000 gives ceil(sqrt(12)) = 4. upperBound keeps both sides at least minSideLength,
		// or is 128 when that limit is unused.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two limits conflict, the pixel budget wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/*
	 * 读取图片属性：旋转的角度
	 */
	public int readExifRotation(String filePath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Other orientations, including mirrored ones, give 0, and so does an IOException.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}
}
