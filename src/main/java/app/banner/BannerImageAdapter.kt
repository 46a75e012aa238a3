/*
 * Adapts a list of Ad items to banner pages, each page being a single full-size ImageView.
 * onCreateHolder builds the bare view. onBindView rounds it, loads the ad image with Glide, and
 * wires clicks to the OnBannerClickListener given at construction, passing the position it was
 * bound with.
 */
package app.banner

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.bean.Ad
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.util.BannerUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class BannerImageAdapter(
    mDatas: MutableList<Ad>,
    itemClickListener: OnBannerClickListener
) :
    com.youth.banner.adapter.BannerAdapter<Ad, BannerImageAdapter.ImageHolder>(mDatas) {
    private val mListener: OnBannerClickListener

    class ImageHolder(val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)

    init {
        this.mListener = itemClickListener
    }

    /**
     * Holders inflate no layout. The ImageView itself is the item view and is sized to fill the
     * banner.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // CENTER_CROP fills the page and trims whatever overflows, rather than letterboxing the
        // image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: Ad, position: Int, size: Int) {
        //将数据绑定到holder中
        BannerUtils.setBannerRound(holder.itemView, 20f)
        // The default thumbnail drawable shows until adImg loads. RoundedCorners(20) rounds the
        // bitmap by 20 pixels so the image matches the rounded item view.
        Glide.with(holder.itemView)
            .load(data.adImg)
            .thumbnail(
                Glide.with(holder.itemView)
                    .load(R.drawable.app_default_thumb)
            )
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(20)
                )
            )
            .into(holder.imageView)
        //设置条目的点击事件
        holder.imageView.setOnClickListener(View.OnClickListener { view: View? ->
            mListener.onItemClick(position)
        })
    }
}
