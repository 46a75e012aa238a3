/*
 * Decodes, downsamples, rotates and saves images, and draws captcha bitmaps. The file decoders
 * first read only the image size without allocating pixels, pick a power-of-two sample size with
 * calculateSampleSize, then decode for real. compressAndSave chains that with getExifRotation and
 * rotateBitmap, so the saved JPEG is upright.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextPaint;
import android.util.Log;

import cn.dorvebex.guideline.android.R;

import app.common.prefs.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/**
	 * Doubles the factor while both halved dimensions divided by it exceed the request; for
	 * 4000x3000 against 800x800, the halves 2000x1500 both exceed at 1, so it becomes 2, then
	 * 1500/2 = 750 stops the loop and 2 is returned, while an image already within bounds keeps 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeigth) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (height > reqHeigth || width > reqWidth) {
			int halfWidth = width / 2;
			int halfHeigth = height / 2;
			while ((halfHeigth / inSampleSize) > reqHeigth
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Writes to the guideline image directory under imgName, truncating any existing file, and
	 * returns its path; quality is the JPEG quality from 0 to 100, and the stream is closed even
	 * if compress throws.
	 */
	public static String compressAndSave(Context context, String url, String imgName, int quality) throws FileNotFoundException {
		Bitmap bitmap = decodeScaledFile(url);
		int degree = getExifRotation(url);
		if(degree != 0) {
			bitmap = rotateBitmap(bitmap, degree);
		}
		File cacheDirFile = StorageDirs.getGuidelineImageDirectory();
		File file = new File(cacheDirFile, imgName);
		FileOutputStream stream = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file.getPath();
	}

	public static Bitmap createCaptchaBitmap(Context context, int width, int height, int sizeDP, float v, String captcha) {
		int fontSize = NetworkUtils.dpToPx(context, sizeDP);
		// The start x and baseline centre a three-character string; width 300 and a 60 px font
		// give x 60, height 100 gives baseline (100 + 60) / 2 = 80, and with CENTER alignment
		// character i is centred at x plus i times 60.
		int startWidth = (width - fontSize * 3) / 2;
		int startHeight = (height + fontSize) / 2;
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(image);
		int resId = R.color.color_captcha_bg;
		int bgColor = context.getResources().getColor(resId);
		canvas.drawColor(bgColor);

		// 创建画笔
		TextPaint paint = new TextPaint();

		paint.setAntiAlias(true);

		float textSize = fontSize;
		paint.setTextSize(textSize);
		paint.setStrokeWidth(3);

		// 绘制字符串
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.CENTER);

		final int len = captcha.length();
		for (int i = 0; i < len; i++) {
			paint.setColor(context.getResources().getColor(R.color.color_captcha_text));
			canvas.drawText(captcha.charAt(i) + "", startWidth + i * fontSize,
					startHeight, paint);
		}

		int randomMax = 5;
		Random random = new Random();
		// Five lines with random colours and endpoints are drawn over the text as noise.
		for (int i = 0; i < randomMax; i++) {
			paint.setStrokeWidth(2);
			paint.setColor(randomColor(1));
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}

		// 保存
		canvas.save();
		canvas.restore();

		return image;
	}

	public static Bitmap decodeSampledFile(String name, int reqWidth, int reqHeigth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds the first call fills only outWidth and outHeight; the second
		// call decodes pixels at the chosen sample size.
		BitmapFactory.decodeFile(name, options);
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeigth);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		return BitmapFactory.decodeFile(name, options);
	}

	public static Bitmap decodeResourceRgb565(Context context, int id) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel and keeps no alpha; any error is logged and null is
			// returned.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(context.getResources(), id, opt);
		} catch(Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}


		return bitmap;
	}

	public static Bitmap decodeScaledFile(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		// With a fixed 800x800 target, whenever downsampling happens both decoded sides stay above
		// 800 px.
		options.inSampleSize = calculateSampleSize(options, 800, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(url, options);
	}

	private static int randomColor(int rate) {
		Random random = new Random();
		// Each channel is a random 0 to 255 value divided by rate, so larger rates give darker
		// colours; a rate of 0 throws ArithmeticException.
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	/**
	 * 获得照片旋转角度
	 */
	public static int getExifRotation(String filename) {
		int exifRotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filename);
			// EXIF 综合
			int mExifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// 转换角度
			switch (mExifRotation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					exifRotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					exifRotation = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					exifRotation = 180;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exifRotation;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitMap, int degrees) {
		Matrix mMatrix = new Matrix();
		// A null bitmap gives null; otherwise a new filtered bitmap sized to the rotated bounds is
		// returned, so 90 or 270 swaps width and height.
		if (bitMap == null) {
			return null;
		}
		// 旋转图片 动作
		mMatrix.postRotate(degrees);
		// 创建新图片
		bitMap = Bitmap.createBitmap(bitMap, 0, 0,
					bitMap.getWidth(), bitMap.getHeight(), mMatrix, true);
		return bitMap;
	}
}
