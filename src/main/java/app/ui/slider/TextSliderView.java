/*
 * Slider page that inflates a fresh text layout on each getView call, sets its description text,
 * and leaves image loading to the base class's bindImage.
 */
package app.ui.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        View v = LayoutInflater.from(getContext()).inflate(cn.dorvebex.guideline.android.R.layout.render_type_text, null);
        ImageView target = (ImageView) v.findViewById(cn.dorvebex.guideline.android.R.id.daimajia_slider_image);
        TextView description = (TextView) v.findViewById(cn.dorvebex.guideline.android.R.id.description);
        description.setText(getDescription());
        bindImage(v, target);
        return v;
    }
}
