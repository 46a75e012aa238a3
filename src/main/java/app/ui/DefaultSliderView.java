/*
 * Supplies the default slide for the slider: getView inflates the default slide layout, finds its
 * image view and passes both to the inherited bindImage, which fills the image.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ui.slider.BaseSliderView;

import cn.dorvebex.guideline.android.R;

public class DefaultSliderView extends BaseSliderView{
	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.slide_render_type_default,null);
		ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
		bindImage(v,target);
		return v;
	}
}
