/*
 * Lists the contribution ranks below the top three, reusing the gift list's row view holder. A
 * newly inflated row is reshaped once: the avatar, amount and level views are hidden, the divider
 * moves to the top edge, and the extra view gets a right margin. Each getView call then binds the
 * rank's image, name, displayed rank number and formatted contribution into that holder.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.adapter.GiftAdapter;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.BaseListAdapter;

public class PKContributeRankAdapter extends BaseListAdapter<PKContributeResult.Rank> {

    private LayoutInflater inflater;
    /**
     * Used in getView to resolve the contribution string resource.
     */
    private Context context;

    public PKContributeRankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a GiftViewHolder; any other convertView
        // is replaced by a freshly inflated row.
        GiftAdapter.GiftViewHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof GiftAdapter.GiftViewHolder) {
                holder = (GiftAdapter.GiftViewHolder) tag;
            }
        }
        if (holder == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.pkContributeRankItem, null);
            holder = new GiftAdapter.GiftViewHolder(convertView);
            // These layout changes are made only when a row is inflated, so recycled rows keep
            // them without redoing the work.
            holder.avatarIcon.setVisibility(View.GONE);
            holder.amountText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            layoutParams.leftMargin = 0;
            // The divider loses its left indent and aligns to the row's top, so it spans the full
            // width above each item.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.divider.setLayoutParams(layoutParams);
            holder.levelIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) holder.extraView.getLayoutParams();
            extraParams.rightMargin = SystemUtils.dpToPx(15.0f);
            holder.extraView.setLayoutParams(extraParams);
        }
        PKContributeResult.Rank data = getItem(position);
        // A null item leaves the row's previous contents in place, and the view is still returned.
        if (data != null) {
            KuqunUtilsCommon.loadImage(holder.medalIcon, data.getImg(), KuqunResources.DimenRes.pkContributeItemAvatar);
            holder.nameText.setText(data.name);
            // the first three ranks are shown in the header, the list starts at rank 4
            holder.rankText.setText(String.valueOf(position +4));
            // The contris value is formatted into the pkContributeValue string resource.
            holder.subText.setText(context.getResources().getString(KuqunResources.StringRes.pkContributeValue, data.contris));
        }
        return convertView;
    }

}
