/*
 * Turns text containing <sup>...</sup> and <sub>...</sub> pairs into a styled CharSequence.
 * buildText strips all sup pairs first, then all sub pairs, recording each inner range as
 * positions in the tag-free text. It then applies superscript or subscript plus a 70% size span to
 * every range. allRanges holds both lists, so removing a later pair can shift ranges already
 * recorded.
 */
package app.util4;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

import java.util.ArrayList;
import java.util.List;

public class MarkupSpanBuilder {
    private String text;
    private List<Integer[]> superRanges = new ArrayList<>();
    private List<Integer[]> subRanges = new ArrayList<>();
    private List<List<Integer[]>> allRanges = new ArrayList<>();
    private boolean hasMarkup = false;

    private static final String[] SUP_TAGS = new String[]{"<sup>", "</sup>"};
    private static final String[] SUB_TAGS = new String[]{"<sub>", "</sub>"};

    public MarkupSpanBuilder(String text) {
        this.text = text;
        allRanges.add(superRanges);
        allRanges.add(subRanges);
    }

    /**
     * Handles the first pair of the given tags, then recurses until no opening tag remains or the
     * pair is out of order. Example with sup: in x<sup>2</sup>y, start is 1 and end is 7, so the
     * range is [1, 7-5] = [1, 2], and the text becomes x2y with 2 marked.
     */
    private void markRanges(String[] tags, List<Integer[]> currentRanges) {
        if (!text.contains(tags[0])) return;
        // hasMarkup is set as soon as an opening tag appears, even when no valid closing tag
        // follows; the tags then stay in the text and it comes back as a SpannableString with no
        // spans.
        hasMarkup = true;
        int start = text.indexOf(tags[0]);
        int end = text.indexOf(tags[1]);
        if (start < 0 || end < 0 || end < start) return;

        // Ranges in either list that start at or after the closing tag move left by the combined
        // tag length, which is 11 for both sup and sub.
        for (List<Integer[]> ranges : allRanges) {
            shiftRanges(ranges, end, tags[0].length() + tags[1].length());
        }

        currentRanges.add(new Integer[]{start, end - tags[0].length()});
        text = text.replaceFirst(tags[0], "").replaceFirst(tags[1], "");
        markRanges(tags, currentRanges);
    }

    private void shiftRanges(List<Integer[]> ranges, int position, int delta) {
        if (ranges.size() > 0) {
            for (Integer[] range : ranges) {
                if (range[0] >= position) {
                    range[0] -= delta;
                    range[1] -= delta;
                }
            }
        }
    }

    public CharSequence buildText() {
        // Null or empty text is returned as is, and text with no opening tag comes back as the
        // plain String rather than a Spannable.
        if (text == null || text.length() == 0) return text;
        markRanges(SUP_TAGS, superRanges);
        markRanges(SUB_TAGS, subRanges);
        if (!hasMarkup) return text;
        SpannableString spannable = new SpannableString(text);
        if (superRanges.size() > 0) {
            for (Integer[] range : superRanges) {
                // SPAN_POINT_MARK lets text inserted at either edge of the range join the span.
                spannable.setSpan(new SuperscriptSpan(), range[0], range[1], Spanned.SPAN_POINT_MARK);
                spannable.setSpan(new RelativeSizeSpan(0.7f), range[0], range[1], Spanned.SPAN_POINT_MARK);
            }
        }
        if (subRanges.size() > 0) {
            for (Integer[] range : subRanges) {
                spannable.setSpan(new SubscriptSpan(), range[0], range[1], Spanned.SPAN_POINT_MARK);
                spannable.setSpan(new RelativeSizeSpan(0.7f), range[0], range[1], Spanned.SPAN_POINT_MARK);
            }
        }
        return spannable;
    }
}
