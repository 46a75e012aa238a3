/*
 * Reaches the screen through the tapped view's context, which must be a ZhPhotoViewActivity or the
 * cast throws.
 */
package viewer;

import android.view.View;

import com.dramelor.sdk.activity.ZhPhotoViewActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on an image shows or hides the photo screen's title bar. */
public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    public final ZhPhotoViewActivity.PhotoPagerAdapter adapter;

    public PhotoTapListener(ZhPhotoViewActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ZhPhotoViewActivity activity = (ZhPhotoViewActivity) view.getContext();
        // The flag is flipped first and the visibility set from it, so the two stay in step; GONE
        // also gives up the bar's space.
        activity.toolbarVisible = !activity.toolbarVisible;
        activity.mytoorbar.setVisibility(activity.toolbarVisible ? View.VISIBLE : View.GONE);
    }
}
