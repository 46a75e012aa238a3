/*
 * Base image target that holds its View only through a WeakReference, so a pending load does not
 * keep the view alive. isCollected reports when the view is gone, and getId then falls back to
 * this wrapper's own identity hash. The two setters write into the view only on the main thread
 * and only while it still exists, returning true on success. Off the main thread they log a
 * warning and return false. Subclasses supply the size, scale type and wrapped view.
 */
package imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 实现类负责持有（弱引用）view。
 *
 * @see ImageAware
 */
public abstract class ViewAware implements ImageAware {

    public Reference<View> viewRef;
    public boolean valid;

    /**
     * 为指定的 view 创建{@linkplain ImageAware image aware 的包装器实现}。
     *
     * @param view {@link View} 引用对象（被保留为 {@link Reference}）。不得为 null
     * @throws IllegalArgumentException 如果给定 view 为 null 则抛出
     */
    public ViewAware(View view) {
        if (view == null) throw new IllegalArgumentException("view must not be null");
        this.viewRef = new WeakReference<>(view);
        valid = true;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        // The id can change over the wrapper's life: it switches from the view's hash to the
        // wrapper's hash once the view is collected.
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                return true;
            }
        } else {
            com.nostra13.universalimageloader.utils.L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageBitmap(bitmap);
                return true;
            }
        } else {
            com.nostra13.universalimageloader.utils.L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }
}
