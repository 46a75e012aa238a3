/*
 * Static entry points that fetch a Glide request manager for an activity, context, view or
 * fragment and cast it to GlideRequests. Each cast requires Glide to be set up to build
 * GlideRequests, otherwise it throws ClassCastException.
 */
package app.glide2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class Glides {
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    @Deprecated
    public static GlideRequests withActivity(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withContext(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) Glide.with(view);
    }

    public static GlideRequests withFragment(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
