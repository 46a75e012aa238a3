/*
 * Base of one image-slider page. It holds a caption, an image URL, an optional Bundle and a click
 * listener, each set through a chainable setter that returns this. A subclass builds its view in
 * getView and passes the root and image view to bindImage. The URL is read when bindImage runs, so
 * image must be called before it.
 */
package app.ui.slider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of an image slider: the subclass inflates its layout in getView and hands the root and
 * the image view to bindImage, which loads the image and forwards clicks to the listener.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String description;
    private String url;
    /**
     * Carried only so the listener can read it back through getBundle; nothing here uses it.
     */
    private Bundle bundle;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getBundle() {
        return bundle;
    }

    protected void bindImage(View root, ImageView target) {
        // The listener field is read when the click happens, so a listener set after bindImage
        // still gets it; with none set a click does nothing.
        root.setOnClickListener(v -> {
            if (onSliderClickListener != null) {
                onSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
        // A null target or empty URL skips loading, and the image view keeps whatever it already
        // shows.
        if (target != null && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(target);
        }
    }
}
