/*
 * Builder setters write into one shared config object; build() returns that object itself, so
 * setters called after build() still change it.
 */
package com.bririzo.core.edit;

import android.graphics.Paint;

/**
 * Stand-in for the PDF SDK's CPDFEditConfig (outside code, not in this tree): the content-editing look (screenshot rect, display-page rect), built by its Builder
 */
public class CPDFEditConfig {
    public int screenshotRectColor;
    public int screenshotBorderColor;
    public float[] screenshotBorderDash;
    public Paint formPreviewPaint;
    public int displayPageRectFillAlpha;
    public int displayPageRectBorderWidth;

    public static class Builder {
        private final CPDFEditConfig config = new CPDFEditConfig();

        public Builder setScreenshotRectColor(int color) {
            config.screenshotRectColor = color;
            return this;
        }

        public Builder setScreenshotBorderColor(int color) {
            config.screenshotBorderColor = color;
            return this;
        }

        public Builder setScreenshotBorderDash(float[] dash) {
            config.screenshotBorderDash = dash;
            return this;
        }

        public Builder setFormPreviewPaint(Paint paint) {
            config.formPreviewPaint = paint;
            return this;
        }

        public Builder setDisplayPageRectFillAlpha(int alpha) {
            config.displayPageRectFillAlpha = alpha;
            return this;
        }

        public Builder setDisplayPageRectBorderWidth(int width) {
            config.displayPageRectBorderWidth = width;
            return this;
        }

        public CPDFEditConfig build() {
            return config;
        }
    }
}
