/*
 * Pixel conversion helpers plus three image tasks: rendering a string into a white bitmap of
 * wrapped 14sp black text, decoding a bitmap from a path, and saving a remote image as a PNG
 * through Glide. textToBitmap measures with a Paint, splits the text with wrapText, sizes the
 * bitmap from the line count, then draws each line.
 */
package app.util4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterInside;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The width is the screen width minus 30dp. For example, 1080 px at density 3 gives 990 px,
     * and the text wraps 100 px narrower, at 890 px.
     */
    public static Bitmap textToBitmap(Context context, String text) {
        // Convert max width from dp to px
        int maxWidth = (int) (getScreenWidth(context) - dpToPx(context, 30)); // subtract left and right padding

        // Create a temporary bitmap and canvas
        Bitmap tempBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        // Initialize Paint for measuring
        Paint paint = new Paint();
        Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        paint.setTypeface(typeface);
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(spToPx(context, 14)); // Set font size to 14sp
        paint.setAntiAlias(true); // Enable anti-aliasing
        paint.setSubpixelText(true); // Render text with sub-pixel positioning
        paint.setTextAlign(Paint.Align.LEFT); // Ensure text is left-aligned
        // Measure text bounds for wrapping
        String[] lines = wrapText(text, paint, maxWidth - 100);

        // Calculate the actual bitmap width and height
        float maxTextWidth = 0;
        float totalHeight = 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (String line : lines) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(line));
            // Each line takes the font's full top-to-bottom height plus 10 px. The drawing loop
            // advances by the same amount, so measured and drawn heights agree.
            totalHeight += (fm.bottom - fm.top) + 10; // Add some spacing
        }

        // Create the final bitmap
        int bitmapWidth = maxWidth;
        int bitmapHeight = (int) totalHeight + 100; // Add padding at the top and bottom (50 each)
        // Empty text produces no lines and a height of 100, which is raised here to the 200 px
        // minimum.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, Math.max(bitmapHeight, 200), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE); // White background

        // Draw text on the bitmap
        int x = 50; // Left padding
        // drawText takes y as the baseline, so the first line's glyphs rise above y by the font
        // ascent.
        int y = 50; // Top padding

        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += paint.getFontMetrics().bottom - paint.getFontMetrics().top + 10; // Add spacing between lines
        }

        return bitmap;
    }

    /**
     * Wraps by character, not by word, using one measured width per char to match the loop index.
     * Newline characters are not break points and stay in the line text.
     */
    private static String[] wrapText(String text, Paint paint, int maxWidth) {
        TextPaint textPaint = new TextPaint(paint);

        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        float lineWidth = 0;

        for (int i = 0; i < text.length(); i++) {
            float charWidth = widths[i];
            // A line breaks before the char that would push it past maxWidth. A single char wider
            // than maxWidth, arriving on an empty line, first emits an empty line.
            if (lineWidth + charWidth > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(text.charAt(i));
            lineWidth += charWidth;
        }

        if (line.length() > 0) {
            lines.add(line.toString());
        }

        return lines.toArray(new String[0]);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Gives the same result as dpToPx.
     */
    public static float dipToPx(final Context context, final float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        return dp * density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns null when the file is missing; BitmapFactory.decodeFile also returns null for data
     * it cannot decode.
     */
    public static Bitmap loadBitmap(String path) {
        File imgFile = new File(path);
        if (imgFile.exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    /**
     * Returns at once, while Glide loads the URL asynchronously. The file is written later in
     * onResourceReady, so the return tells callers nothing about whether saving worked.
     */
    public static void saveImage(Context context, String imageUrl, String imageName) {
        // Get the path to save the image
        File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SavedImages");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File imageFile = new File(directory, imageName);

        ((RequestBuilder<Bitmap>) ((RequestBuilder<Bitmap>) Glide.with(context)
                .asBitmap()
                .transform(new CenterInside()))
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> resourceTransition) {
                        // Save the image to a file
                        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                            // The quality value of 100 is ignored for lossless PNG.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();

                            LogUtil.logInfo("ImageUtils", "Image saved at: " + imageFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.logInfo("ImageUtils", "Image saved catch exception: " + e);

                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        LogUtil.logDebug("ImageUtils", "Image loading failed");
                    }
                });
    }
}
