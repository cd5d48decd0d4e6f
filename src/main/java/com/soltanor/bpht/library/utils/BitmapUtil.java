package com.soltanor.bpht.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers for picking, decoding, scaling, rotating, circle-cropping and saving images.
 */
public class BitmapUtil {
	public static final String TAG = BitmapUtil.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult. They tell the caller which picker produced
	 * the result.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_LOAD_IMAGE_KITKAT = 2;
	
	/**
	 * Open or launch the photos app (for selecting a photo)
	 */
	public static void openPhotosIntent (Activity activity) {
		if (activity == null) {
			Log.d(BitmapUtil.TAG, "Cannot use null activity.");
			return;
		}
		
		// API 18 and below use ACTION_PICK on MediaStore images. Newer versions use
		// ACTION_GET_CONTENT and report under RESULT_LOAD_IMAGE_KITKAT.
		if (Build.VERSION.SDK_INT <= 18) {
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(i, BitmapUtil.RESULT_LOAD_IMAGE);
		} else {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			activity.startActivityForResult(i, BitmapUtil.RESULT_LOAD_IMAGE_KITKAT);
		}
	}
	
	/**
	 *  Get the path from the uri returned form an intent provided by openPhotosIntent.
	 */
	public static String getPathFromIntentUri (Context context, Uri selectedImage) {
		// Returns the MediaStore DATA column of the first row the resolver gives for the Uri.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		String picturePath = null;
		
		Cursor cursor = context.getContentResolver().query(
													selectedImage,
													filePathColumn,
													null, null, null);
		
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			}
		} finally {
			cursor.close();
		}
		
		return picturePath;
	}
	
    /**
     * Returns a power of two. reqWidth and reqHeight are in dp and converted to pixels first.
     * options must already hold outWidth and outHeight from a bounds-only decode. Example: a
     * 4000x3000 image with 400x300 px requested gives 8, which decodes to 500x375.
     */
    public static int calculateInSampleSize (Context context, BitmapFactory.Options options, float reqWidth, float reqHeight) {
        int inSampleSize = 1;
    
        reqWidth = Utils.dpToPx(context, reqWidth);
        reqHeight = Utils.dpToPx(context, reqHeight);
        final int height = options.outHeight;
        final int width = options.outWidth;
    
        // An image that already fits returns 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
    
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
    
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
    
        return inSampleSize;
    }


    /**
	 * Circle crop the bitmap.
	 * 
	 * @param bitmap
	 *            The Bitmap to crop.
	 * @param size
	 *            Diameter of the circle along the longer side of the bitmap.
	 * @return A Bitmap of the same dimensions as the source, masked to a centered circle.
	 */
	public static Bitmap getCircleCroppedBitmap (Bitmap bitmap, int size) {
		// Create our mutable bitmap,
		Bitmap sbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Setup our canvas, paint, rectangle, opacity, and clear the canvas
		Canvas canvas = new Canvas(sbmp);
		Paint paint = new Paint();
		// Source and destination rects are both the full bitmap, so the image is drawn unscaled.
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts fully transparent, so everything outside the circle stays transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		
		// Choose the minimum side to adjust to.
		int w = 0, h = 0;
		// size goes to the longer side and the shorter side keeps the aspect ratio. Example: a
		// 200x100 bitmap with size 80 gives w=80, h=40.
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
			w = size;
			h = (int) (w * ratio);
		} else {
			float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			h = size;
			w = (int) (h * ratio);
		}

		// Draw our fillable circle
		int mWidthh = (bitmap.getWidth() > bitmap.getHeight()) ? (h / 2) : (w / 2);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, mWidthh, paint);
		// Set after the circle is drawn, so only the following bitmap draw is masked. SRC_IN keeps
		// source pixels only where the circle has coverage.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Set up our starting in-bitmap, and the canvas out bitmap.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return sbmp;
	}

    /**
     * w and h are in dp. The stream is read twice, once for bounds and once for pixels, so it must
     * support mark and reset.
     */
    public static Bitmap scaleImage(Context context, InputStream is, int w, int h) throws IOException, OutOfMemoryError, NullPointerException {

        // optimize for stream handling - all streams must support 'mark()'
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }

        // Inspect the image bounds without decoding the bitmap.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // reset() below returns here. The mark limit is unbounded so the bounds decode cannot pass it.
        is.mark(Integer.MAX_VALUE);
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtil.calculateInSampleSize(context, options, w, h);

        // Decode the bitmap with inSampleSize set
        is.reset();
        // Must be cleared before the second decode, or the decode again yields only bounds.
        options.inJustDecodeBounds = false;

        // Returns null if the data cannot be decoded.
        return BitmapFactory.decodeStream(is, null, options);

    }

	/**
	 * w and h are in dp. The box is first narrowed to the image's aspect ratio.
	 */
	public static Bitmap scaleImage(Context context, String pathName, float w, float h) throws IOException {

		// First check bounds for dimensions of image
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Resize
		float ratio = ((float) options.outWidth) / ((float) options.outHeight);
		// Example: a 4000x3000 image in a 400x400 box has ratio 1.33, so h becomes 300. A portrait
		// image reduces w instead. The ratio > 0 check skips this step when the ratio is zero or
		// NaN.
		if (ratio > 0) {
			if (ratio > 1) {
				h = h / ratio;
			} else {
				w = w * ratio;
			}
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(context, options, w, h);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		// Returns null if the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(pathName, options);
	}

	public static int resolveBitmapOrientation (File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());

        // Returns ORIENTATION_NORMAL when there is no orientation tag.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

	public static int resolveBitmapOrientation (Uri uri) throws IOException {
		// The Uri's path is read as a file system path. A path that names no file (a content
		// Uri's) has no tags to read, so it gives ORIENTATION_NORMAL.
		String path = uri.getPath();
		if (path == null || !new File(path).isFile()) return ExifInterface.ORIENTATION_NORMAL;
		ExifInterface exif = new ExifInterface(path);

		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	}

	/**
	 * Maps EXIF orientation to degrees for applyRotation. Flips, transposes and unknown values
	 * give 0.
	 */
	public static int getRotation (int exifOrientation) {
		int result = 0;

		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;
			case  ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * The source is not recycled. At 90 or 270 degrees, width and height swap. Filtering is
	 * enabled.
	 */
	public static Bitmap applyRotation (Bitmap source, int angle) {
		Bitmap bitmap = source;

		int w = source.getWidth();
		int h = source.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(angle);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);

		return bitmap;
	}

	/**
	 * Read an image from a file.
	 * 
	 * @param file Image file to read.
	 * @return The read in image, null if failed or the file does not exist.
	 */
	public static Bitmap getImageFromFile(File file) {
		// Returns null for a missing file, content that will not decode, an IOException or
		// OutOfMemoryError.
		Bitmap ret = null;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ret = BitmapFactory.decodeStream(fis);
			} catch (IOException ioe) {
				Log.e(BitmapUtil.TAG, "Failed to read image for filename " + file.getAbsolutePath() + "! " + ioe);
			} catch (OutOfMemoryError oome) {
				Log.e(BitmapUtil.TAG, "Failed to read image for filename " + file.getAbsolutePath() + "! " + oome);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ioe) {
						Log.w(BitmapUtil.TAG, "Failed to close FileInputStream! " + ioe);
					}
				}
			}
		} else {
			Log.i(BitmapUtil.TAG, "There was no file found.");
		}
		return ret;
	}

	/**
	 * Save this image onto the disk as a PNG.
	 * 
	 * @param image			Bitmap image to convert to PNG.
	 * @param file  		Filename to store the file in [full address].
	 */
	public static void saveImageToFile(Bitmap image, File file) {
		// If it does not exist, create it.
		boolean fileExists = file.exists();
		// If creation fails or returns false, fileExists stays false and nothing is written.
		if (!fileExists) {
			try {
				fileExists = file.createNewFile();
			} catch (IOException ioe) {
				Log.e(BitmapUtil.TAG, "Failed to save image, can't create file! " + ioe);
			}
		}

		if (fileExists) {
			if (image != null) {
                OutputStream out = null;
				try {
                    out = new FileOutputStream(file);
					// PNG is lossless, so the quality argument is ignored.
					image.compress(Bitmap.CompressFormat.PNG, 0, out);
					out.flush();
				} catch (IOException ioe) {
					StringWriter stacktrace = new StringWriter();
					ioe.printStackTrace(new PrintWriter(stacktrace));
					Log.e(BitmapUtil.TAG, "Failed to save image for filename " + file.getAbsolutePath() + "! " + ioe.toString());
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ioe) {
							Log.w(BitmapUtil.TAG, "Caught IOException attempting to close file output stream! " + ioe);
						}
					}
				}
			} else {
				// A null image deletes the file, including one just created above.
				file.delete();
			}
		} else {
			Log.w(BitmapUtil.TAG, "Not saving image because the file " + file.getAbsolutePath() + " does not exist.");
		}
	}
}
