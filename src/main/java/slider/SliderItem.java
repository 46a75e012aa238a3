package slider;

import android.os.Bundle;

/**
 * One banner slide: its image, its title and the data a click hands back.
 */
public class SliderItem {
    public String imageUrl;
    public String title;
    public Bundle bundle;
}
