/*
 * Shows full-screen popups over an activity. showPopupDropdown reuses one static PopupWindow,
 * which dismissPopup, its dismiss listener and its own content touch clear. showGuideOverlay
 * builds a separate popup each time, closed by a touch on its image. Both return false only if
 * setup throws, and both show in a posted runnable, so true means showing was scheduled.
 */
package app.util2;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dorvebex.guideline.android.R;

public class PopupUtils {
	private static PopupWindow popupWindow;

	static PopupWindow getPopup() {
		return popupWindow;
	}

	/**
	 * 隐藏弹窗
	 */
	public static void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public static boolean showPopupDropdown(final Activity act, final View ratingBar, int resId) {
		try {
			// A popup built for another activity is dismissed first so the shared window is
			// rebuilt for this one.
			if (popupWindow != null && popupWindow.getContentView().getContext() != act) {
				dismissPopup();
			}
			if (popupWindow == null) {
				LinearLayout rootLayout = new LinearLayout(act);
				rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				final PopupWindow created = new PopupWindow(act);
				popupWindow = created;
				popupWindow.setContentView(rootLayout);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Clears the static field only if it still holds this instance, so
						// dismissing an old popup cannot drop a newer one.
						if (popupWindow == created) {
							popupWindow = null;
						}
					}
				});

				Display display = act.getWindowManager().getDefaultDisplay();
				popupWindow.setWidth(display.getWidth());
				popupWindow.setHeight(display.getHeight());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the content dismisses the popup, and returning false leaves
						// the event unconsumed.
						if (getPopup().isShowing()) {
							dismissPopup();
						}
						return false;
					}
				});
			}

			View rootLayout = popupWindow.getContentView();
			rootLayout.setBackgroundResource(resId);
			// Showing is posted to the view's queue, and the null check covers a dismissal between
			// posting and running.
			rootLayout.post(new Runnable() {
				@Override
				public void run() {
					if (getPopup() == null) {
						return;
					}
					getPopup().showAsDropDown(ratingBar, 0, 0);
					getPopup().update();
				}
			});
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static boolean showGuideOverlay(final Activity act, final View targetView, final int resId) {
		try {
			LayoutInflater mInflater = act.getLayoutInflater();
			// The parent supplies layout params for inflation, but the view is not attached to it.
			final View guideView = mInflater.inflate(R.layout.layout_guide, (ViewGroup) targetView.getParent(), false);
			ImageView imageView = (ImageView) guideView.findViewById(R.id.img);
			imageView.setImageResource(resId);

			Display display = act.getWindowManager().getDefaultDisplay();
			final PopupWindow popup = new PopupWindow(display.getWidth(), display.getHeight());
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setContentView(guideView);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			popup.setTouchable(true);

			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popup != null) {
						popup.dismiss();
					}
					// Returning true consumes the touch that dismisses the overlay.
					return true;
				}
			});

			imageView.post(new Runnable() {
				@Override
				public void run() {
					popup.showAsDropDown(targetView);
				}
			});

		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
