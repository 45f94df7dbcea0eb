/*
 * Shows a ranked music PK contributor list in a RecyclerView. setUserInfos stores the list,
 * getItemCount sizes the list from it, and each row is inflated from the rank item layout and
 * filled by MusicPkItemHolder.bindData. Rows at positions 0 to 2 get medal icons and the rest show
 * a numeric rank. setUserInfos calls no notify method, so a redraw depends on one being called
 * elsewhere.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSimpleUserInfo

class MusicPkAdapter(
    private val activity: Activity,
    private val mediaHelper: LiveRoomHost?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means no data: getItemCount then reports 0 and binding does nothing.
     */
    private var userInfos: List<MusicPkSimpleUserInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * Only swaps the reference. No notify method is called here, so the RecyclerView shows the new
     * list only after a notify call elsewhere.
     */
    fun setUserInfos(userInfos: List<MusicPkSimpleUserInfo>?) {
        this.userInfos = userInfos
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds a MusicPkItemHolder, whatever
        // the viewType.
        bindItemHolder(holder as MusicPkItemHolder, position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): MusicPkItemHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.music_pk_rank_item_layout, parent, false)
        return MusicPkItemHolder(view, activity, mediaHelper)
    }

    override fun getItemCount(): Int {
        return userInfos?.size ?: 0
    }

    fun bindItemHolder(holder: MusicPkItemHolder, position: Int) {
        userInfos?.let {
            // getOrNull guards a position past the end of the current list, for example position 5
            // of a 5-item list, and leaves the holder untouched.
            it.getOrNull(position)?.let { itemData ->
                holder.bindData(position, itemData)
            }
        }
    }

    class MusicPkItemHolder(
        rootView: View,
        private val activity: Activity,
        private val mediaHelper: LiveRoomHost?
    ) : RecyclerView.ViewHolder(rootView) {
        /**
         * Views are looked up once in init. Each is nullable, so a layout without one of these ids
         * just skips that update.
         */
        private var rankIcon: ImageView? = null
        private var rankText: TextView? = null
        private var avatarView: ImageView? = null
        private var nickNameView: TextView? = null
        private var crownIcon: ImageView? = null
        private var contributionView: TextView? = null

        init {
            itemView?.let {
                rankIcon = it.findViewById(R.id.music_pk_rank_icon)
                rankText = it.findViewById(R.id.music_pk_rank_text)
                avatarView = it.findViewById(R.id.music_pk_avatar)
                nickNameView = it.findViewById(R.id.music_pk_nickname)
                crownIcon = it.findViewById(R.id.music_pk_crown_icon)
                contributionView = it.findViewById(R.id.music_pk_contribution)
            }
        }

        fun getActivity() = activity


        /**
         * A null itemData leaves the row's previous content in place, which matters because
         * holders are recycled.
         */
        fun bindData(position: Int, itemData: MusicPkSimpleUserInfo?) {
            if (itemData != null) {
                nickNameView?.text = itemData.nickName
                contributionView?.text = itemData.contributionValue.toString()
                // Resolves the logo URL, then appends the 100x100 size before loading; the
                // placeholder shows until the image arrives.
                ImageLoader.with2(itemView.context)
                    .load(
                        ImageUrlHelper.appendSize(ImageUrlUtils.resolveUrl(itemView.context, itemData.userLogo), "100x100")
                    )
                    .dontAnimate()
                    .placeholder(R.drawable.user_avatar_placeholder)
                    .into(avatarView)
                // A new listener on each bind captures this row's item. The profile opens only
                // when both kugouId and userId are positive, so a row with a 0 id ignores taps.
                itemView?.setOnClickListener {
                    if (itemData.kugouId > 0 && itemData.userId > 0) {
                        AppFacade.showUserInfoV2(getActivity(), itemData.userId, 0, false, false)
                    }
                }
                rankIcon?.let {
                    // position is the zero-based adapter position, and only first place (0) shows
                    // the crown.
                    when (position) {
                        0 -> {
                            it.setImageResource(R.drawable.music_pk_rank_first)
                            // INVISIBLE rather than GONE keeps the rank text's space, so the rows
                            // stay aligned.
                            rankText?.visibility = View.INVISIBLE
                            it.visibility = View.VISIBLE
                            crownIcon?.visibility = View.VISIBLE
                        }

                        1 -> {
                            it.setImageResource(R.drawable.music_pk_rank_second)
                            rankText?.visibility = View.INVISIBLE
                            it.visibility = View.VISIBLE
                            crownIcon?.visibility = View.GONE
                        }

                        2 -> {
                            it.setImageResource(R.drawable.music_pk_rank_third)
                            rankText?.visibility = View.INVISIBLE
                            it.visibility = View.VISIBLE
                            crownIcon?.visibility = View.GONE
                        }

                        else -> {
                            // From fourth place on, the medal icon is hidden and the text shows
                            // position + 1; for example, position 3 shows 4. Every branch sets
                            // each view's visibility because a recycled row keeps its previous
                            // state.
                            it.visibility = View.INVISIBLE
                            rankText?.visibility = View.VISIBLE
                            it.visibility = View.INVISIBLE
                            crownIcon?.visibility = View.GONE
                            rankText?.text = (position + 1).toString()
                        }
                    }
                }
            }
        }
    }
}
