package imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * 非视图的 ImageAware 实现类。<br />
 * 只负责维护图像大小和比例类型（{@link ViewScaleType}）。<br />
 * 当使用非视图图像尺寸时很有用
 *
 * @see ImageAware
 * @see ViewAware
 */
public class NonViewAware implements ImageAware {

    /**
     * A null or empty key makes getId fall back to this object's identity hash.
     */
    public final String key;
    public final com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
    public final ViewScaleType scaleType;

    /**
     * 以指定的参数创建一个新的 {@linkplain ImageAware image aware 实现}。
     *
     * @param key       关键字（若为空，则使用 {@link Object#hashCode()}）
     * @param imageSize 图像尺寸（宽度、高度）
     * @param scaleType The value must not be null
     * @throws IllegalArgumentException 给定的 imageSize 或 scaleType 为 null 时抛出异常
     */
    public NonViewAware(String key, com.nostra13.universalimageloader.core.assist.ImageSize imageSize, ViewScaleType scaleType) {
        // Both checks run before any field is set, so a rejected call leaves no half-built object.
        if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
        if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

        this.key = key;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        // There is no view to lose, so this target never reports collected.
        return false;
    }

    @Override
    public int getId() {
        // Two instances built with the same key give the same id. Without a key, each instance
        // gets its own id.
        return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
    }

    /**
     * Both setters return true with nothing shown, so the load counts as delivered.
     */
    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // 不做什么
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // 不做什么
        return true;
    }
}
