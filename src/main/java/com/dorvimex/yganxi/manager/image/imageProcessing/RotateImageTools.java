package com.dorvimex.yganxi.manager.image.imageProcessing;

import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Turns photos upright according to their EXIF orientation.
 */
public class RotateImageTools {

	/** Clockwise rotation in degrees recorded in the picture's EXIF data, 0 if none. */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as normal and gives 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored orientations also land here and give 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file counts as unrotated.
			return 0;
		}
	}

	/** The bitmap turned clockwise by degree; the same bitmap when there is nothing to turn. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap; the caller still owns the original. Filtering smooths the turned
		// pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
