/*
 * Shows recent visitors in a RecyclerView and adds one footer row with a notice once the list
 * holds 300 entries. getItemCount adds the extra row, and getItemViewType gives the footer type to
 * any position past the end of dataList. createItemHolder builds an EmptyFooterHolder for that
 * type and otherwise inflates a visitor row that uses the adapter's item click listener. Binding
 * calls the base adapter's binding first and then passes getItem(position) to the holder.
 */
package com.zaltatro.dorvatia.modul.msgcenter.adapter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners.BaseRecyclerViewHolder
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.modul.msgcenter.entity.RecentVisitorEntity
import kotlin.LazyThreadSafetyMode

class RecentVisitorAdapter : AdapterListeners<RecentVisitorEntity>() {

    private val visitorViewType = 0
    private val footerViewType = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder only returns BaseRecyclerViewHolder subclasses.
        bindItemHolder(holder as BaseRecyclerViewHolder<RecentVisitorEntity>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<RecentVisitorEntity> {
        return if(viewType == footerViewType){
            EmptyFooterHolder(parent.context)
        }else{
            val holder = RecentVisitorHolder(LayoutInflater.from(parent.context).inflate(R.layout.fx_msg_center_recent_visitor_list_item_layout, parent, false))
            holder.setOnItemClickListener(getOnItemClickListener())
            holder
        }
    }

    fun bindItemHolder(holder: BaseRecyclerViewHolder<RecentVisitorEntity>, position: Int) {
        // Keeps the base adapter's own binding step before the holder fills its views.
        super.onBindViewHolder(holder, position)
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        // With 300 entries, positions 0 to 299 are visitor rows and position 300 is the footer.
        return if(position < dataList.size){
            visitorViewType
        }else{
            footerViewType
        }
    }

    // 达到300条时在末尾追加一条提示
    override fun getItemCount(): Int {
        // Example: 300 entries give 301 rows and 299 entries give the base count, so the footer
        // appears only at 300 or more.
        return if(dataList.size >= 300) {
            dataList.size + 1
        } else {
            super.getItemCount()
        }
    }

    /**
     * Views are looked up once per holder on first use; LazyThreadSafetyMode.NONE skips locking,
     * since bind runs on the UI thread.
     */
    class RecentVisitorHolder(itemView: View) : BaseRecyclerViewHolder<RecentVisitorEntity>(itemView), View.OnClickListener {

        private val avatarImg by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.fa_msg_center_item_avatar) }
        private val mTvName by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_msg_center_name_tv) }
        private val mTvTitle by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_msg_center_title_tv) }
        private val mTvTime by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_msg_center_time_tv) }

        private val ageTv by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_msg_center_user_age_tv) }
        private val areaTv by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_msg_center_user_area_tv) }
        private val dividerView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.fa_msg_center_divider_view) }

        init {
            itemView.setOnClickListener(this)
        }

        override fun bind(entity: RecentVisitorEntity?) {
            // A null entity leaves whatever a recycled row showed before.
            if(entity == null) return
            val context = itemView.context
            // The avatar URL is resized to 200x200 and drawn as a circle, with the default user
            // image shown until it loads.
            ImageLoader.with(context)
                .load(ImageUrlHelper.resizeUrl(entity.userLogo, "200x200"))
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into(avatarImg)
            mTvName.text = entity.nickName

            // When oversea is 1 the signature is cleared.
            if(entity.oversea == 1){
                mTvTitle.text = ""
            }else {
                mTvTitle.text = entity.textSign
            }

            mTvTime.text = TimeUtils.formatTime(entity.visitTime)

            // An age of zero or below shows as blank.
            if(entity.age <= 0){
                ageTv.text = ""
            }else{
                ageTv.text = entity.age.toString()
            }
            // The city is cut by StringUtils2.truncate with a limit of 12, and is hidden when it
            // is empty or when oversea is 1.
            if(!TextUtils.isEmpty(entity.cityName) && entity.oversea != 1) {
                areaTv.text = StringUtils2.truncate(entity.cityName, 12)
            }else{
                areaTv.text = ""
            }

            // The divider is shown only when both age and city are shown, using the same three
            // checks as above.
            dividerView.visibility = if(entity.age <= 0 || TextUtils.isEmpty(entity.cityName) || entity.oversea == 1) View.GONE else View.VISIBLE
        }

        override fun onClick(v: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no longer bound to
            // a position.
            getOnItemClickListener()?.onItemClick(v, adapterPosition)
        }
    }

    class EmptyFooterHolder(itemView: View) : BaseRecyclerViewHolder<RecentVisitorEntity>(itemView) {
        /**
         * The footer is a TextView built in code, full width, with 30dp top and bottom margins,
         * 12sp centered text and no click listener.
         */
        constructor(context: Context) : this(TextView(context).apply {
            text = "仅显示最近300位访客"
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.topMargin = DisplayUtils.dip2px(context, 30f)
                this.bottomMargin = this.topMargin
            }
            textSize = 12f
            setTextColor(context.resources.getColor(R.color.fa_c_999999))
            gravity = Gravity.CENTER
        })

        /**
         * The footer has no data to bind.
         */
        override fun bind(entity: RecentVisitorEntity?) {

        }

    }
}
