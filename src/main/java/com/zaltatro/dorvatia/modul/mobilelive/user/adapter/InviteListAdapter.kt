/*
 * Shows a RecyclerView list of users who can be invited to a multi-mic session, each row showing
 * an avatar, a name, a rich level, an intimacy count and an invite button. Callers push data
 * through replaceInvites or replaceInvitesWithKeyword, which store the rows and an optional search
 * keyword in the adapter and redraw the whole list. onBindViewHolder passes each row and the
 * current keyword to the inner holder's bind. Button taps go out through the single
 * OnInviteClickListener held by the adapter, which is read at click time.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity
import com.zaltatro.dorvatia.modul.search.util.SearchHighlightUtils

/**
 * isSearchMode is fixed at construction and only changes the invited label, which then omits the
 * seconds countdown.
 */
class InviteListAdapter(private val isSearchMode: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getInvites hands out this same list, so direct changes made through it show only after a
     * notify call.
     */
    private val invites =
        java.util.ArrayList<MultiMicInviteEntity.InviteEntity>()
    private var listener: OnInviteClickListener? = null
    /**
     * One keyword is shared by every row. replaceInvites leaves it untouched, so later plain
     * replacements keep highlighting until replaceInvitesWithKeyword sets it again.
     */
    private var keyword: String? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createInviteViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because createInviteViewHolder is the only holder factory; viewType is
        // ignored, so all rows use one layout.
        bindViewHolder(holder as InviteViewHolder, position)
    }

    fun setListener(listener: OnInviteClickListener?) {
        this.listener = listener
    }

    fun getListener(): OnInviteClickListener? {
        return listener
    }

    fun getInvites(): ArrayList<MultiMicInviteEntity.InviteEntity> {
        return invites
    }

    override fun getItemCount(): Int {
        return invites.size;
    }

    /**
     * With clear false the users are appended after the existing rows. With clear true and null
     * users the adapter is just emptied. Either way every row is redrawn.
     */
    fun replaceInvites(
        clear: Boolean,
        users: List<MultiMicInviteEntity.InviteEntity>?
    ) {
        if (clear) {
            invites.clear()
        }
        if (users != null) {
            invites.addAll(users)
        }
        notifyDataSetChanged()
    }

    fun replaceInvitesWithKeyword(
        keyword: String?,
        clear: Boolean,
        users: List<MultiMicInviteEntity.InviteEntity>?
    ) {
        // The keyword is stored before the refresh so the rows rebound by notifyDataSetChanged
        // already use it; null or empty turns highlighting off.
        this.keyword = keyword
        replaceInvites(clear, users)
    }

    fun isSearchMode(): Boolean {
        return isSearchMode
    }

    fun createInviteViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InviteViewHolder {
        return InviteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fa_star_mic_invite_item,
                    parent,
                    false
                )
        )
    }


    fun bindViewHolder(
        holder: InviteViewHolder,
        position: Int
    ) {
        holder.bind(keyword, invites[position])
    }

    /**
     * The holder is inner so the click handler and bind can reach the adapter's listener and
     * isSearchMode.
     */
    inner class InviteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the row's current entity and is replaced on each non-null bind; a click before the
         * first bind finds null and does nothing.
         */
        private var invite: MultiMicInviteEntity.InviteEntity? = null
        private val logo: ImageView = itemView.findViewById(R.id.fx_logo)
        private val inviteButton: FxCornerTextView = itemView.findViewById(R.id.fx_status_invite)
        private val intimacyText: TextView = itemView.findViewById(R.id.fx_star_intimacy_text)
        private val nameText: TextView = itemView.findViewById(R.id.fx_user_name)
        private val levelImage: ImageView = itemView.findViewById(R.id.fx_star_level_image)
        private val divider: View = itemView.findViewById(R.id.fx_line)

        /**
         * Sets the default button look once at creation; bind overwrites the text, color and width
         * for every non-null entity.
         */
        init {
            inviteButton.setBackgroundResource(R.drawable.fa_multi_mic_invite_invite_bg)
            inviteButton.setTextColor(itemView.context.resources.getColor(R.color.fa_white))
            inviteButton.text = "邀请连麦"
            inviteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (getInvite(this@InviteViewHolder) == null) return
                    // The listener is looked up at tap time, so setting it after rows exist still
                    // takes effect.
                    if (getListener() != null) {
                        getListener()?.onInviteClick(getInvite(this@InviteViewHolder))
                    }
                }
            })
        }

        private fun getInvite(holder: InviteViewHolder): MultiMicInviteEntity.InviteEntity? {
            return holder.invite
        }

        fun bind(
            keyword: String?,
            entity: MultiMicInviteEntity.InviteEntity?
        ) {
            // A null entity returns before anything is written, so the row keeps whatever it last
            // showed.
            if (entity == null) {
                return
            }
            invite = entity

            val context = itemView.context;
            // The avatar is requested at a 100x100 sized URL, without animation, with a circular
            // placeholder shown while it loads.
            ImageLoader.with2(context)
                .load(
                    ImageUrlHelper.getSizedUrl(entity.userLogo, "100x100")
                )
                .dontAnimate()
                .placeholder(R.drawable.fa_default_user_circle)
                .into(logo)

            val userName = entity.nickName
            if (!TextUtils.isEmpty(userName)) {
                // An empty keyword shows the plain name; otherwise a span copy of the name is
                // passed to SearchHighlightUtils with the search green color.
                if (TextUtils.isEmpty(keyword)) {
                    nameText.text = userName
                } else {
                    val spanUserName = SpannableString(userName)
                    SearchHighlightUtils.highlight(
                        keyword, userName, spanUserName,
                        0, ContextCompat.getColor(
                            context,
                            R.color.fa_search_txt_green
                        )
                    );
                    nameText.text = spanUserName
                    divider.setBackgroundColor(Color.parseColor("#CCD8D8D8"))
                }
            } else {
                // Clears the name so a recycled row never shows the previous user's name.
                nameText.text = ""
            }

            RichLevelUtils.showRichLevel(context, entity.richLevel, levelImage)
            // The invited state needs both a non-zero invite flag and time left; invite 1 with 0
            // seconds falls back to the invite button. For example, 12 seconds shows the invited
            // label followed by (12s), unless the adapter is in search mode.
            if (entity.invite != 0 && entity.inviteRemainTime > 0) {
                if (isSearchMode()) {
                    inviteButton.text = "已邀请"
                } else {
                    inviteButton.text =
                        "已邀请" + "(" + entity.inviteRemainTime + "s)"
                }
                inviteButton.setTextColor(
                    itemView.resources.getColor(
                        R.color.fa_888888
                    )
                )
                inviteButton.applyColor(
                    itemView.resources.getColor(
                        R.color.transparent
                    )
                )
                // The width becomes wrap content for the invited text; the other branch resets it
                // to 60dp because holders are recycled between rows.
                val layoutParams: ViewGroup.LayoutParams = inviteButton.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                inviteButton.layoutParams = layoutParams
            } else {
                inviteButton.text = "邀请连麦"
                inviteButton.setTextColor(itemView.resources.getColor(R.color.fa_white))
                inviteButton.applyColor(itemView.resources.getColor(R.color.fa_00D2BB))
                val layoutParams: ViewGroup.LayoutParams = inviteButton.layoutParams
                layoutParams.width = DisplayUtils.dp2px(inviteButton.context, 60f)
                inviteButton.layoutParams = layoutParams
            }
            // Intimacy shows only from 100 up, so 99 hides the text and 100 shows the label plus
            // the formatted count. GONE also frees the text's space in the layout.
            if (entity.intimacy >= 100) {
                intimacyText.visibility = View.VISIBLE
                intimacyText.text =
                    "亲密度" + NumberFormatter.formatIntCountWithYi(entity.intimacy)
            } else {
                intimacyText.visibility = View.GONE
            }
        }

    }

    /**
     * The holder calls this only after checking that the row's entity is non-null, although the
     * parameter type allows null.
     */
    interface OnInviteClickListener {
        fun onInviteClick(invite: MultiMicInviteEntity.InviteEntity?)
    }
}
