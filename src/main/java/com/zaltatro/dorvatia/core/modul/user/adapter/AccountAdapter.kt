/*
 * Shows a selectable list of accounts, each row with an avatar, a nickname and a checkbox.
 * onCreateViewHolder inflates a row and its holder finds the three views once, then
 * onBindViewHolder fills them from the entity at that position. When isFxAccount is set, the row
 * uses the nested fxMultiAccountEntity's logo and nickname. Selection lives in each entity's
 * isChecked, which both the checkbox and a row tap update, so it survives view recycling. A null
 * list shows no rows.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity

class AccountAdapter(private var mContext: Context, private var kgMultiAccountEntityList: List<KgMultiAccountEntity>?) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {
    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // The position is always below getItemCount, so get stays in range. A null element is
        // skipped, and that holder's views are not updated.
        val kgMultiAccountEntity = kgMultiAccountEntityList?.get(position)
        if (kgMultiAccountEntity != null) {
            // 使用 FxMultiAccountEntity 的头像与昵称
            if (kgMultiAccountEntity.isFxAccount) {
                val fxMultiAccountEntity = kgMultiAccountEntity.fxMultiAccountEntity;

                // Requests a 200x200 resized logo URL, showing the default circle drawable until
                // it loads.
                ImageLoader.with2(mContext).buildRequest(ImageUrlHelper.getResizedUrl(fxMultiAccountEntity.userLogo, "200x200"))
                        .placeholder(R.drawable.fa_default_user_circle)
                        .withDefaultOptions()
                        .loadRequest(holder.logoView)

                holder.nicknameView?.text = fxMultiAccountEntity.nickName
            } else {
                ImageLoader.with2(mContext).buildRequest(ImageUrlHelper.getResizedUrl(kgMultiAccountEntity.pic, "200x200"))
                        .withDefaultOptions()
                        .placeholder(R.drawable.fa_default_user_circle)
                        .loadRequest(holder.logoView)

                holder.nicknameView?.text = kgMultiAccountEntity.nickname
            }

            if (null != holder.checkBox) {
                // The old listener must be removed first. Otherwise setting isChecked on a
                // recycled holder would fire the previous row's listener and write this value into
                // another entity.
                holder.checkBox?.setOnCheckedChangeListener(null)
                holder.checkBox?.isChecked = kgMultiAccountEntity.isChecked
                holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
                    kgMultiAccountEntity.isChecked = isChecked
                }
            }
            // A tap flips the entity, for example false to true, and then mirrors it onto the
            // checkbox. That fires the listener above, which writes the same true value again.
            holder.itemView?.setOnClickListener {
                kgMultiAccountEntity.isChecked = !kgMultiAccountEntity.isChecked
                holder?.checkBox?.isChecked = kgMultiAccountEntity.isChecked
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fx_multi_account_quick_login_item, parent, false);
        return AccountViewHolder(view)
    }

    override fun getItemCount(): Int {
        return kgMultiAccountEntityList?.size ?: 0
    }

    /**
     * Each view is nullable because findViewById returns null if the layout lacks that id. private
     * set keeps them assigned only here.
     */
    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logoView: ImageView? = itemView.findViewById<ImageView>(R.id.fx_multi_account_item_userlogo)
            private set
        var nicknameView: TextView? = itemView.findViewById<TextView>(R.id.fx_multi_account_item_nickname)
            private set
        var checkBox: CheckBox? = itemView.findViewById<CheckBox>(R.id.fx_multi_account_item_checkbox)
            private set
    }
}
