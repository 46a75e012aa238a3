/*
 * Forwards drawing, sizing, state, tint and hotspot calls to one inner Drawable, so the wrapper
 * can stand in for it wherever a Drawable is expected. The wrapper registers itself as the inner
 * drawable's callback and relays that drawable's invalidation and scheduling requests to whatever
 * callback is attached to the wrapper. Bounds and level changes reach the inner drawable through
 * the onBoundsChange and onLevelChange hooks.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class WrappedDrawable extends Drawable implements Drawable.Callback {

    /**
     * All delegation goes to this drawable, and only setWrappedDrawable changes it. It must be
     * non-null before any delegating method runs, because none of them checks it.
     */
    private Drawable mWrappedDrawable;

    public WrappedDrawable(Drawable wrappedDrawable) {
        setWrappedDrawable(wrappedDrawable);
    }

    /**
     * Unhooks the previous drawable's callback first, so its later invalidations no longer redraw
     * this wrapper, then attaches this wrapper as the new drawable's callback.
     */
    public void setWrappedDrawable(Drawable wrappedDrawable) {
        if (mWrappedDrawable != null) {
            mWrappedDrawable.setCallback(null);
        }
        mWrappedDrawable = wrappedDrawable;
        if (wrappedDrawable != null) {
            wrappedDrawable.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws within whatever bounds onBoundsChange last pushed to the inner drawable.
        mWrappedDrawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return mWrappedDrawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return mWrappedDrawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mWrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mWrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight()
    {
        return mWrappedDrawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth()
    {
        return mWrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getOpacity()
    {
        return mWrappedDrawable.getOpacity();
    }

    @Override
    public boolean getPadding(final Rect padding)
    {
        return mWrappedDrawable.getPadding(padding);
    }

    @Override
    public int[] getState()
    {
        return mWrappedDrawable.getState();
    }

    @Override
    public Region getTransparentRegion()
    {
        return mWrappedDrawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Ignores which drawable asked and invalidates the wrapper itself, so the redraw goes
        // through the wrapper's own callback.
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored()
    {
        // DrawableCompat handles the mirroring, hotspot and tint calls, so they still work on API
        // levels where the framework methods are missing.
        return DrawableCompat.isAutoMirrored(mWrappedDrawable);
    }

    @Override
    public boolean isStateful()
    {
        return mWrappedDrawable.isStateful();
    }

    @Override
    public void jumpToCurrentState()
    {
        mWrappedDrawable.jumpToCurrentState();
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        // Keeps the inner drawable the same size as the wrapper; without this step it would draw
        // with its own, possibly empty, bounds.
        mWrappedDrawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level)
    {
        // Returns the inner drawable's answer, so the wrapper reports a level change only when the
        // inner drawable does.
        return mWrappedDrawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling requests from the inner drawable are reissued as the wrapper's own, so
        // animations run through the wrapper's callback.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha)
    {
        mWrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored)
    {
        DrawableCompat.setAutoMirrored(mWrappedDrawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs)
    {
        mWrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mWrappedDrawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither)
    {
        mWrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        mWrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y)
    {
        DrawableCompat.setHotspot(mWrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom)
    {
        DrawableCompat.setHotspotBounds(mWrappedDrawable, left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] stateSet)
    {
        return mWrappedDrawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor)
    {
        DrawableCompat.setTint(mWrappedDrawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint)
    {
        DrawableCompat.setTintList(mWrappedDrawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode)
    {
        DrawableCompat.setTintMode(mWrappedDrawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        // The non-short-circuit | ensures the inner drawable's visibility is always updated. The
        // result is true if either drawable changed, so false | true gives true.
        return super.setVisible(visible, restart) | mWrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

}
