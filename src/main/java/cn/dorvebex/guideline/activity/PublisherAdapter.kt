/*
 * Binds GuidelinePublisher rows for GuidelinePublisherListActivity. bindItem writes the display
 * name, English name and logo into the row's views, and bindData starts GuidelineListActivity for
 * one publisher. The activity passed to the constructor is kept only to start that screen.
 */
package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.glide2.Glides
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidelinePublisher
import java.util.ArrayList

class PublisherAdapter(
    private val activity: GuidelinePublisherListActivity, context: Context, layoutId: Int,
    list: ArrayList<GuidelinePublisher>
) : SingleTypeAdapter<GuidelinePublisher>(context, layoutId, list) {
    override fun bindItem(
        viewHolder: MultiTypeAdapter<GuidelinePublisher>.ViewHolder, position: Int, guidePublisher: GuidelinePublisher,
        type: Int
    ) {
        val abb_en = guidePublisher.abb_en
        // With an English abbreviation, the title is the abbreviation, a space and the Chinese
        // name, e.g. ABC and 某协会 give "ABC 某协会"; with no abbreviation it is the Chinese name
        // alone.
        val display_title =
            if (!TextUtils.isEmpty(abb_en)) "$abb_en ${guidePublisher.name_cn}" else guidePublisher.name_cn
        viewHolder.findView<TextView>(R.id.tv_name).text = display_title
        viewHolder.findView<TextView>(R.id.tv_name_en).text = guidePublisher.name_en

        // Both branches leave the logo view showing either the default thumbnail or a newly loaded
        // image, so a reused row never keeps the previous publisher's logo.
        if (!TextUtils.isEmpty(guidePublisher.logo_url)) {
            Glides.withView(viewHolder.itemView)
                .load(guidePublisher.logo_url)
                .placeholder(R.mipmap.app_default_thumb)
                .into(viewHolder.findView<View>(R.id.iv_logo_url) as ImageView)
        } else {
            val logoView = viewHolder.findView<View>(R.id.iv_logo_url) as ImageView
            // Clearing cancels a load still running for the row's previous publisher.
            Glides.withView(viewHolder.itemView).clear(logoView)
            logoView.setImageResource(R.mipmap.app_default_thumb)
        }
    }

    override fun bindData(guidePublisher: GuidelinePublisher, position: Int) {
        val extras = Bundle()
        // The id is sent as a string, so GuidelineListActivity must read publisher_id with
        // getString.
        extras.putString("publisher_id", guidePublisher.id.toString())
        extras.putString("publisher_name", guidePublisher.name_cn)
        val mIntent = Intent(
            activity, GuidelineListActivity::class.java
        )
        mIntent.putExtras(extras)
        activity.startActivity(mIntent)
    }
}
