/*
 * Runs text that is typed or pasted into a TextView through EmojiCompat once EmojiCompat has
 * loaded. While loading is still pending, the filter passes text through unchanged and registers
 * an EmojiRefresher callback. When loading finishes, that callback reprocesses the view's whole
 * text and restores the selection. The callback holds only weak references to the view and the
 * filter, and it acts only if this exact filter is still installed on the view and the view is
 * attached to a window.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * An {@link InputFilter} that uses the provided {@link TextView} to process CharSequences using
 * emoji
 */
final class EmojiInputFilter implements InputFilter {
    /**
     * Used for the edit-mode check and for an identity comparison against the incoming source, so
     * it must be the view this filter is installed on.
     */
    private final TextView textView;

    /**
     * @param textView {@link TextView} instance whose CharSequences are updated.
     */
    EmojiInputFilter(final TextView textView) {
        this.textView = textView;
    }

    /**
     * Created lazily and kept, so every filter call made during loading registers the same
     * callback object rather than a new one.
     */
    private EmojiCompat.InitCallback getDelegate() {
        if (delegate == null) {
            delegate = new EmojiRefresher(textView, this);
        }
        return delegate;
    }

    private EmojiCompat.InitCallback delegate;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // In layout-editor preview EmojiCompat is not used at all, and the source is kept as is.
        if (textView.isInEditMode()) {
            return source;
        }

        final int loadState = EmojiCompat.get().getLoadState();

        // LOADING and DEFAULT register the refresher and fall through to return the source
        // unprocessed. FAILED returns it unchanged. Only SUCCEEDED processes text here.
        switch (loadState) {
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getDelegate());
                break;
            case EmojiCompat.LOAD_STATE_FAILED:
                break;
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // True only when the whole current text of the view is being inserted into an
                // empty destination at 0..0. The refresher's own setText produces this case, so
                // skipping it avoids processing that text twice.
                final boolean isCurrentTextViewText = dend == 0 && dstart == 0
                        && dest.length() == 0 && source == textView.getText();
                // process the edit only if this is not the current CharSequence of the textView
                if (isCurrentTextViewText || source == null) {
                    // no need to process; this is results of the initial setText call
                    // or source is null
                    break;
                }

                // The return value replaces only source[start, end), so the slice is cut first and
                // then processed from 0. For example, start=2 and end=5 give a 3-character
                // sequence.
                if (start != 0 || end != source.length()) {
                    source = source.subSequence(start, end);
                }

                return EmojiCompat.get().process(source, 0, source.length());
        }

        return source;
    }

    /**
     * A negative offset means there is no position. With both offsets set, a range is selected.
     * With only one, the caret collapses there: start=-1, end=4 puts the caret at 4. With both
     * negative, nothing changes.
     */
    static void setSelectionSafely(final Spannable spannable, final int selectionStart,
                                   final int selectionEnd) {
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(spannable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionEnd);
        }
    }

    /**
     * Implementation of {@link EmojiCompat.InitCallback}. Will be notified when EmojiCompat is
     * successfully initialized so that the {@link #textView} and this
     * {@link EmojiInputFilter} is marked to update its text.
     */
    private static class EmojiRefresher extends EmojiCompat.InitCallback {
        /**
         * Weak references let a callback that is still pending inside EmojiCompat avoid keeping
         * the view or the filter alive.
         */
        private final Reference<TextView> viewRef;
        private final Reference<EmojiInputFilter> filterRef;

        EmojiRefresher(TextView textView, EmojiInputFilter filter) {
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(filter);
        }

        /**
         * Compares by identity. Once the filter has been removed from the view, or replaced with
         * another instance, this returns false and the refresh is skipped.
         */
        private boolean hasFilter(TextView textView, InputFilter inputFilter) {
            if (inputFilter == null || textView == null) {
                return false;
            }

            final InputFilter[] filters = textView.getFilters();
            if (filters == null) {
                return false;
            }

            for (int i = 0; i < filters.length; i++) {
                if (filters[i] == inputFilter) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();

            final TextView textView = viewRef.get();
            final EmojiInputFilter inputFilter = filterRef.get();

            // Returns early when either referent has been collected, because hasFilter rejects
            // null.
            if (!hasFilter(textView, inputFilter)) {
                return;
            }

            if (!textView.isAttachedToWindow()) {
                return;
            }

            final CharSequence original = textView.getText();
            final CharSequence afterEmo = EmojiCompat.get()
                    .process(original);

            // A result that is the same reference as the original is treated as unchanged, so
            // setText and the loss of selection it causes are avoided.
            if (original == afterEmo) {
                // no need to replace text
                return;
            }

            // The offsets are read from the processed text before setText and applied back onto
            // afterEmo afterwards.
            final int selStart = Selection.getSelectionStart(afterEmo);
            final int selEnd = Selection.getSelectionEnd(afterEmo);

            textView.setText(afterEmo);

            if (afterEmo instanceof Spannable) {
                setSelectionSafely((Spannable) afterEmo, selStart, selEnd);
            }
        }
    }
}
