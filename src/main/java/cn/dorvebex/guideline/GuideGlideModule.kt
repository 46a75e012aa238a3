/*
 * Glide app module that appends a loader, built by ImageLoaders.Factory, so ImageModel sources can
 * be decoded into Bitmaps.
 */
package cn.dorvebex.guideline

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import image.ImageLoaders
import image.ImageModel
import com.bumptech.glide.module.AppGlideModule

class GuideGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(
            ImageModel::class.java,
            Bitmap::class.java, ImageLoaders.Factory(context)
        )
    }

    /**
     * Returning false stops Glide from also scanning the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
