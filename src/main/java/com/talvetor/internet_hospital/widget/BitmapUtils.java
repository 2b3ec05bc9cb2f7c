/*
 * Shrinks an image file: saveCompressedImage reads the EXIF rotation, decodes a downsampled
 * bitmap, turns it upright, optionally fits it to a box, then encodes it as JPEG at falling
 * quality until it is under a size limit, and writes it to the output path. rotateBitmap and
 * scaleBitmap recycle the bitmap they receive when they return a new one, so callers must keep
 * using only the returned bitmap. Failures are logged, and the caller then gets the input path
 * instead of the output path.
 */
package com.talvetor.internet_hospital.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    // Returns the output path when the image was written, otherwise the input path
    public static String saveCompressedImage(String imgInputPath, String imgOutputPath, int width, int height, boolean scaled,
                                             int scaleWidth, int quality) {
	File file = new File(imgOutputPath);
	if (!file.exists()) {
	    File parent = file.getParentFile();
	    parent.mkdirs();
	}
	int degree = readExifRotation(imgInputPath);
	Bitmap bitmap = decodeSampledBitmap(imgInputPath, width, height);
	// This stays the result when decoding returns null or writing fails, so the caller falls back
	// to the original file.
	String resultPath = imgInputPath;
	if (bitmap != null) {
	    bitmap = rotateBitmap(bitmap, degree);
	    if (scaled) {
		bitmap = scaleBitmap(bitmap, width, height);
	    }
	    // quality is used as the drop in JPEG quality per attempt, and scaleWidth as the size
	    // limit in kilobytes.
	    ByteArrayOutputStream sStream = compressToStream(bitmap, scaleWidth, quality);
	    byte[] sBytes = sStream.toByteArray();
	    FileOutputStream oStream = null;
	    try {
		oStream = new FileOutputStream(imgOutputPath);
		oStream.write(sBytes);
		resultPath = imgOutputPath;
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    } finally {
		try {
		    sStream.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		if (oStream != null) {
		    try {
			oStream.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
	    }
	}

	return resultPath;
    }

    public static Bitmap decodeSampledBitmap(String file, int width, int height) {
	// First decode with inJustDecodeBounds=true to check dimensions
	final BitmapFactory.Options options = new BitmapFactory.Options();
	// This pass only fills outWidth and outHeight and allocates no pixels; the second decode
	// applies the sample size and returns null if the file cannot be decoded.
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(file, options);

	// Calculate inSampleSize
	options.inSampleSize = calculateInSampleSize(options, width, height);

	// Decode bitmap with inSampleSize set
	options.inJustDecodeBounds = false;
	return BitmapFactory.decodeFile(file, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	// Raw height and width of image
	int height = options.outHeight;
	int width = options.outWidth;
	// Both sizes are turned so that width is the longer side, which lets a portrait request match
	// a landscape photo.
	if (width <= height) {
	    int temp = width;
	    width = height;
	    height = temp;
	}
	if (reqWidth <= reqHeight) {
	    int temp = reqWidth;
	    reqWidth = reqHeight;
	    reqHeight = temp;
	}
	int inSampleSize = 1;

	if (height > reqHeight || width > reqWidth) {

	    // Calculate ratios of height and width to requested height and width
	    final int widthRatio = Math.round((float) width / (float) reqWidth);
	    final int heightRatio = Math.round((float) height / (float) reqHeight);

	    // Choose the larger ratio as inSampleSize value
	    inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
	}
	// The ratio is rounded down to a power of two. For a 4000x3000 image and an 800x600 request,
	// both ratios are 5, log2(5) truncates to 2, and the result is 4. Values of 1 and 2 are kept
	// unchanged.
	if (inSampleSize > 2) {
	    inSampleSize = (int) Math.pow(2, (int) (Math.log(inSampleSize) / Math.log(2)));
	}
	return inSampleSize;
    }

    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
	if (b == null) {
	    return null;
	}
	// Snaps the angle to the nearest multiple of 90; for example, 100 becomes 90 and 135 becomes
	// 180.
	degrees = (int) ((float) degrees / 90f + 0.5f) * 90; // 角度取整数
	Bitmap targetBitmap = b;
	try {

	    Matrix m = new Matrix();
	    m.postRotate(degrees);

	    targetBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	    // createBitmap can return the source itself, so the source is recycled only when a copy
	    // was made; on an exception the unrotated source is returned.
	    if (targetBitmap != b) {
		b.recycle();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return targetBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap b, int maxWidth, int maxHeight) {

	if (b == null) {
	    return null;
	}

	int prefWidth = maxWidth;
	int prefHeight = maxHeight;

	int bWidth = b.getWidth();
	int bHeight = b.getHeight();

	// The box is used as given for a portrait bitmap and swapped for a landscape one.
	if (bWidth < bHeight) {

	    prefWidth = maxWidth;
	    prefHeight = maxHeight;
	} else {
	    prefWidth = maxHeight;
	    prefHeight = maxWidth;
	}

	if (bWidth > prefWidth || bHeight > prefHeight) {
	    final float widthRatio = (float) bWidth / (float) prefWidth;
	    final float heightRatio = (float) bHeight / (float) prefHeight;

	    // The side that overshoots more is held at its limit and the other side shrinks by the
	    // same ratio. A 1200x800 bitmap against a 480x640 box gets a 640x480 box; widthRatio 1.875
	    // beats 1.667, so the height becomes 800/1.875 = 426.
	    if (widthRatio > heightRatio) {
		prefHeight = (int) ((float) bHeight / widthRatio);
	    } else {
		prefWidth = (int) ((float) bWidth / heightRatio);
	    }
	}

	Bitmap scaledBitmap = b;
	try {
	    scaledBitmap = Bitmap.createScaledBitmap(b, prefWidth, prefHeight, true);
	    if (scaledBitmap != b) {
		b.recycle();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	}
	return scaledBitmap;
    }

    // Lowers the JPEG quality by step until the output is no larger than maxWidth kilobytes
    public static ByteArrayOutputStream compressToStream(Bitmap bitmap, int maxWidth, int step) {
	if (bitmap == null) {
	    return null;
	}
	// A step outside 1 to 99 falls back to 5.
	if (step <= 0 || step >= 100) {
	    step = 5;
	}
	ByteArrayOutputStream quality = new ByteArrayOutputStream();
	// Each pass clears the buffer and re-encodes the bitmap. Sizes are compared in whole kilobytes
	// by integer division, and the loop also stops once quality reaches zero or below, so the
	// result can stay above the limit. A limit of zero or less gives a single encode at quality
	// 100.
	if (maxWidth > 0) {
	    int quality_100 = 100;
	    do {
		quality.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality_100, quality);
		quality_100 -= step;
	    } while (quality.size() / 1024 > maxWidth && quality_100 > 0);
	} else {
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, quality);
	}
	return quality;
    }

    public static int readExifRotation(String imgInputPath) {
	int degree = 0;
	try {
	    final ExifInterface exif = new ExifInterface(imgInputPath);

	    final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

	    // Only the three pure rotation tags map to an angle; normal or mirrored orientations, a
	    // missing tag and an unreadable file all give 0.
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
