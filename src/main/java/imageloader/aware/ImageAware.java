package imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * 表示需要设置加载图像的图像显示模块。<br />
 * 实现类负责提供标识（{@link #getId()}）、宽度/高度（{@link #getWidth()}、{@link #getHeight()}）等。
 */
public interface ImageAware {
    /**
     * Width and height are the size the image is loaded for.
     */
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();

    View getWrappedView();

    /**
     * 被包装的视图已被回收时返回 <i>true</i>
     */
    boolean isCollected();

    /**
     * Items sharing one id are treated as the same target.
     */
    int getId();

    /**
     * 设置图像。在 ImageLoader 完成图像加载时调用
     *
     * @param drawable 已加载的 {@link Drawable}
     */
    boolean setImageDrawable(Drawable drawable);

    /**
     * 设置图像。在 ImageLoader 完成图像加载时调用
     *
     * @param bitmap 已加载的 {@link Bitmap}
     */
    boolean setImageBitmap(Bitmap bitmap);
}
