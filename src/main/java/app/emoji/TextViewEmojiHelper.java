/*
 * Attaches EmojiCompat processing to a TextView by managing two things: one EmojiInputFilter in
 * the view's filter array, and an EmojiTransformationMethod wrapper around its transformation. The
 * public methods delegate to a strategy chosen once in the constructor. EnabledEmojiHelper adds or
 * removes the filter and wraps or unwraps the transformation according to its enabled flag.
 * SafeEmojiHelper wraps an EnabledEmojiHelper and checks EmojiCompat.isConfigured() on every call;
 * while EmojiCompat is not configured, it returns the inputs untouched and only records the flag.
 * The caller passes its current filters and transformation through getFilters and
 * wrapTransformationMethod, and setEnabled pushes both back onto the view.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class TextViewEmojiHelper {

    /**
     * Fixed for the lifetime of this object; switching strategy needs a new helper.
     */
    private final EmojiHelper helper;

    /**
     * With expectInitialized true, the configured check is skipped and the view is changed
     * directly.
     */
    public TextViewEmojiHelper(TextView textView, boolean expectInitialized) {
        androidx.core.util.Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!expectInitialized) {
            helper = new SafeEmojiHelper(textView);
        } else {
            helper = new EnabledEmojiHelper(textView);
        }
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void refreshTransformation(boolean callbackCompat) {
        helper.refreshTransformation(callbackCompat);
    }

    public void setEnabled(boolean enabledCompat) {
        helper.setEnabled(enabledCompat);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return helper.wrapTransformationMethod(transformationMethod);
    }

    /**
     * 当 EmojiCompat 未正确初始化时，该类不尝试进行任何修改
     */
    private static class SafeEmojiHelper extends EmojiHelper {
        private final EnabledEmojiHelper enabledHelper;

        SafeEmojiHelper(final TextView textView) {
            enabledHelper = new EnabledEmojiHelper(textView);
        }

        /**
         * Evaluated on each call, so configuring EmojiCompat later takes effect on the next call
         * without rebuilding the helper.
         */
        private boolean isEmojiUnavailable() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            return isEmojiUnavailable() ? filters : enabledHelper.getFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            // Delegated even while EmojiCompat is unavailable, so a flag that setEnabled recorded
            // in that state is still reported.
            return enabledHelper.isEnabled();
        }

        @Override
        void refreshTransformation(boolean callbackCompat) {
            if (!isEmojiUnavailable()) {
                enabledHelper.refreshTransformation(callbackCompat);
            }
        }

        @Override
        void setEnabled(boolean enabledCompat) {
            if (isEmojiUnavailable()) {
                // Only the flag is stored here, and the TextView is left untouched. The stored
                // value decides later getFilters and wrap calls once EmojiCompat is configured.
                enabledHelper.setEnabledFlag(enabledCompat);
            } else {
                enabledHelper.setEnabled(enabledCompat);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return isEmojiUnavailable() ? transformationMethod
                    : enabledHelper.wrapTransformationMethod(transformationMethod);
        }
    }

    /**
     * 直接为 TextView 添加或移除 emoji 过滤器和转换方法，不检查 EmojiCompat 的初始化状态
     */
    private static class EnabledEmojiHelper extends EmojiHelper {
        private final TextView textView;
        /**
         * A single filter instance per helper. addEmojiFilter looks for this exact instance, while
         * removeEmojiFilters strips every EmojiInputFilter, including ones from other helpers.
         */
        private final EmojiInputFilter emojiFilter;
        private boolean enabled;

        EnabledEmojiHelper(final TextView textView) {
            this.textView = textView;
            // 默认就启用
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array when the filter is already present. Otherwise it returns a copy
         * one element longer with the filter last, so [A, B] becomes [A, B, emoji].
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            final int length = filters.length;
            for (int index = 0; index < length; index++) {
                if (filters[index] == emojiFilter) {
                    return filters;
                }
            }

            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = emojiFilter;
            return newFilters;
        }

        /**
         * Maps each array position that holds an EmojiInputFilter to that filter. The initial
         * capacity of 1 expects at most one such filter.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> positionToFilterMap = new SparseArray<>(1);
            for (int index = 0; index < filters.length; index++) {
                final InputFilter inputFilter = filters[index];
                if (inputFilter instanceof EmojiInputFilter) {
                    positionToFilterMap.put(index, inputFilter);
                }
            }
            return positionToFilterMap;
        }

        /**
         * Returns the input array when no emoji filter is found. Otherwise it copies only the
         * positions that are not keys in the map. For example, [A, E1, B, E2] gives keys 1 and 3,
         * and the result is [A, B].
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> positionToFilterMap = findEmojiFilters(filters);

            final int size = positionToFilterMap.size();
            if (size == 0) {
                return filters;
            }

            final int length = filters.length;
            final InputFilter[] newFilters = new InputFilter[filters.length - positionToFilterMap.size()];

            int newIndex = 0;
            for (int oldIndex = 0; oldIndex < length; oldIndex++) {
                if (positionToFilterMap.indexOfKey(oldIndex) < 0) {
                    newFilters[newIndex] = filters[oldIndex];
                    newIndex++;
                }
            }

            return newFilters;
        }

        /**
         * Removes only one layer of wrapping; any other method comes back as given.
         */
        private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getWrappedMethod();
            } else {
                return transformationMethod;
            }
        }

        /**
         * 获取当前的过滤器列表，并按启用状态重新设置
         */
        private void applyFilters() {
            // Reads the view's current filters and writes back the version with the filter added
            // or removed, according to the enabled flag.
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(getFilters(filters));
        }

        /**
         * An existing wrapper is returned as is to avoid double wrapping. Password transformations
         * are never wrapped.
         */
        private TransformationMethod createEmojiTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        /**
         * 当该类已启用时，应返回原始过滤器，加上处理过滤器，否则它应该删除
         *
         * @param filters 现有的过滤器数组
         * @return 添加 emojiFilter 或删除 emojiFilters 的复制数组
         */
        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            return !enabled ? removeEmojiFilters(filters) : addEmojiFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        void refreshTransformation(boolean callbackCompat) {
            // Does nothing unless callbackCompat is true.
            if (callbackCompat) applyTransformation();
        }

        @Override
        void setEnabled(boolean enabledCompat) {
            // The flag must be set first, because applyTransformation and applyFilters both read
            // it.
            this.enabled = enabledCompat;
            applyTransformation();
            applyFilters();
        }

        /**
         * 返回给定转换方法的包装版本，如果禁用，则原始版本或删除包装器，不检查 EmojiCompat 的初始化
         *
         * @param transformationMethod 未处理现有包装的方法
         */
        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return enabled ? createEmojiTransformation(transformationMethod)
                    : unwrapTransformationMethod(transformationMethod);
        }

        /**
         * Changes only the flag, without reapplying filters or transformation to the view.
         */
        void setEnabledFlag(boolean enabledCompat) {
            this.enabled = enabledCompat;
        }

        /**
         * Reads the view's current method, wraps or unwraps it according to enabled, and writes it
         * back.
         */
        void applyTransformation() {
            final TransformationMethod current = textView.getTransformationMethod();
            final TransformationMethod newMethod = wrapTransformationMethod(current);
            textView.setTransformationMethod(newMethod);
        }
    }

    /** 各实现的基类，方法均由子类覆盖 */
    static class EmojiHelper {
        /**
         * Each body executes throw null, which raises a NullPointerException. Both subclasses
         * override all five methods, so these bodies run only for a bare EmojiHelper.
         */
        InputFilter[] getFilters(InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void refreshTransformation(boolean callbackCompat) {
            throw null;
        }

        void setEnabled(boolean enabledCompat) {
            throw null;
        }

        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            throw null;
        }

    }
}
