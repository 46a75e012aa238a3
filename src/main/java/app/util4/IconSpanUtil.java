/*
 * Builds a SpannableStringBuilder in which every regex match in the text is shown as an image
 * span. The image is either a caller-chosen drawable or the fixed VIP mipmap. Both methods compile
 * the pattern on each call, walk the matches with find(), and cover each match range with a new
 * VerticalCenteredImageSpan, while the matched characters stay in the builder underneath the
 * image.
 */
package app.util4;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import cn.dorvebex.guideline.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconSpanUtil {
    public static SpannableStringBuilder applyIcons(Context context,
                                                    String text,
                                                    String regex,
                                                    int iconRes) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            // A new span is made for every match, because setting one span object again on a
            // Spannable moves it, so reusing it would leave only the last match covered. The
            // argument 2 is passed through unchanged.
            VerticalCenteredImageSpan span =
                    new VerticalCenteredImageSpan(context, iconRes, 2);

            ssb.setSpan(span,
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder applyVipIcons(Context context, String text, String regex) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            VerticalCenteredImageSpan span =
                new VerticalCenteredImageSpan(context, R.mipmap.ic_reward_guide_vip, 2);

            ssb.setSpan(span,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
