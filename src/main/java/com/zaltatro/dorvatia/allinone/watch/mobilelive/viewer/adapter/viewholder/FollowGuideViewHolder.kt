/*
 * Binds one follow-guide message row in the live viewer message list. bindData fills the avatar,
 * singer badge, name, tip text and action button from a FollowGuideEntity, and switches the layout
 * between a followed and a not-followed form. setSelected recolours the row and rebuilds the
 * action button's rounded background for the selected or normal state. The action button keeps the
 * bound entity in its tag, so the listener set in init reads the current entity when clicked.
 * Views are looked up lazily without locking, so they must be used from a single thread.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder

class FollowGuideViewHolder(itemView: View) : BaseMessageHolder(itemView) {

    /**
     * Each view is found on first use and then cached; LazyThreadSafetyMode.NONE skips
     * synchronization.
     */
    private val ivAvatar: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_avatar)
    }
    private val ivSinger: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_singer)
    }
    private val ivGuideBg: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_bg)
    }
    private val textLayout: View by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_text_layout)
    }
    private val tvName: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_name)
    }
    private val tvTips: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_tips)
    }
    private val tvAction: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById(R.id.fa_viewer_msg_item_special_follow_guide_action)
    }

    /**
     * Receives the star id and logo URL of the entity bound at click time; while null, clicks do
     * nothing.
     */
    var clickListener: ((Long, String?) -> Unit)? = null

    /**
     * Registered once per holder. It reads the tag instead of capturing an entity, so it stays
     * correct after the holder is rebound to another row. Before any bindData the tag is not a
     * FollowGuideEntity and a click is ignored.
     */
    init {
        tvAction.setOnClickListener {
            val tag = it.tag
            if (tag is FollowGuideEntity) {
                clickListener?.invoke(tag.starKugouId, tag.userLogo)
            }
        }
    }

    /**
     * Both branches set every coloured element, so toggling never leaves colours from the previous
     * state. The button background is a new 10dp rounded drawable on each call: brand colour when
     * selected, white otherwise.
     */
    override fun setSelected(selected: Boolean) {
        val context = itemView.context
        if (selected) {
            itemView.setBackgroundResource(R.drawable.fa_msg_item_selected_bg)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.fa_color_666666))
            tvTips.setTextColor(ContextCompat.getColor(context, R.color.fa_color_666666_50))
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.fa_color_ffffff))
            val drawableBuilder = DrawableBuilder()
                .setColor(ContextCompat.getColor(context, R.color.fa_brand_50))
                .setCornerRadius(DisplayUtils.dp2px(context, 10f).toFloat())
            ViewBackgroundHelper.setBackground(tvAction, drawableBuilder.build())
        } else {
            itemView.setBackgroundResource(R.drawable.fa_msg_item_bg)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.fa_color_ffffff))
            tvTips.setTextColor(ContextCompat.getColor(context, R.color.fa_color_ffffff_90))
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.fa_brand_50))
            val drawableBuilder = DrawableBuilder()
                .setColor(ContextCompat.getColor(context, R.color.fa_color_ffffff))
                .setCornerRadius(DisplayUtils.dp2px(context, 10f).toFloat())
            ViewBackgroundHelper.setBackground(tvAction, drawableBuilder.build())
        }
    }

    /**
     * A null entity returns without touching any view, so a recycled holder keeps what its
     * previous bind showed.
     */
    fun bindData(entity: FollowGuideEntity?) {
        entity?.let {
            // The logo is turned into a full URL, requested at 200x200, drawn as a circle, and
            // shows the default star image until it loads.
            ImageLoader.with(itemView.context)
                .load(ImageUrlHelper.getSizedImageUrl(ImageUrlUtils.toFullUrl(it.userLogo), "200x200"))
                .circle()
                .placeholder(R.drawable.fa_directive_star_default)
                .into(ivAvatar)
            ivSinger.visibility = if (it.isSinger) View.VISIBLE else View.GONE
            tvName.text = it.name
            tvAction.tag = it
            // Already-followed entries hide the action button and get the other fixed tip text.
            tvAction.visibility = if (it.hasSpecialFollowed) View.GONE else View.VISIBLE
            tvTips.text = if (it.hasSpecialFollowed) {
                "您已经特别关注我啦！让我一直陪伴你~"
            } else {
                "感谢您的陪伴，让我们的关系更进一步吧~"
            }

            // When the button shows, the text block ends at the button's start edge with a 16dp
            // gap. When the button is hidden, the rule and margin are cleared so the text can use
            // the full width. Parents that are not RelativeLayout skip this adjustment.
            val layoutParams = textLayout.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                if (it.hasSpecialFollowed) {
                    layoutParams.removeRule(RelativeLayout.START_OF)
                    layoutParams.rightMargin = 0
                } else {
                    layoutParams.addRule(RelativeLayout.START_OF, tvAction.id)
                    layoutParams.rightMargin = DisplayUtils.dp2px(itemView.context, 16f)
                }
            }
            // The guide background appears only for followed entries, and only if the skin
            // supplies the named drawable.
            if (it.hasSpecialFollowed) {
                // The tag remembers whether the skin background was already found
                val tag = ivGuideBg.getTag()
                // A true tag means a drawable was already set on this view, so it is shown without
                // another lookup. A false tag does not match, so the skin is queried again on the
                // next bind.
                if (tag is Boolean && tag) {
                    ivGuideBg.visibility = View.VISIBLE
                } else {
                    val drawable = SkinResourceManager.getInstance(itemView.context)
                        .getDrawable("fa_img_bg_special_follow_chat_guide")
                    if (drawable != null) {
                        ivGuideBg.background = drawable
                        ivGuideBg.tag = true
                        ivGuideBg.visibility = View.VISIBLE
                    } else {
                        // Without the skin drawable the image stays hidden.
                        ivGuideBg.tag = false
                        ivGuideBg.visibility = View.GONE
                    }
                }
            } else {
                ivGuideBg.visibility = View.GONE
            }
        }
    }
}
