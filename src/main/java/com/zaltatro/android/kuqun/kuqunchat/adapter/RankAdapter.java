/*
 * Binds rank entries into list rows that show an avatar, a name, a signed glamour score coloured
 * by its sign, a coin count and a rank icon. Rows are reused through a RankViewHolder kept in the
 * view tag, and a recycled view with another tag is replaced by a new inflation. The holder also
 * keeps the entry it was last bound to, and it is set even when that entry is null.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MeiliRankProtocol;
import com.zaltatro.common.widget.AbsListAdapter;

import java.util.Locale;

public class RankAdapter extends AbsListAdapter<MeiliRankProtocol.RankEntry> {
    public RankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private Context context;

    private LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder group = null;
        if (convertView != null) {
            Object obj = convertView.getTag();
            if (obj instanceof RankViewHolder) {
                group = (RankViewHolder) convertView.getTag();
            }
        }

        // The RankViewHolder constructor tags the new view, so the next call for that view takes
        // the reuse path.
        if (group == null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_meili_rank_item,
                    null);
            group = new RankViewHolder(convertView);
        }
        MeiliRankProtocol.RankEntry rankItem = getItem(position);

        group.setRankItem(rankItem);
        if (rankItem != null) {
            KuqunUtilsCommon.loadImage(group.badgeIcon, rankItem.avatar,
                    Integer.valueOf(KuqunResources.DimenRes.rank_avatar_size));
            group.nameText.setText(rankItem.name);
            // Positive, zero and negative glamour each get their own colour resource.
            if (rankItem.glamour > 0) {
                group.scoreText.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.rank_score_up));
            } else if (rankItem.glamour == 0) {
                group.scoreText.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.rank_score_flat));
            } else {
                group.scoreText.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.rank_score_down));
            }
            // The "%+d" pattern always prints a sign, so 12 becomes "+12", 0 becomes "+0" and -4
            // stays "-4"; the fixed locale keeps the digits independent of the device setting.
            group.scoreText.setText(String.format(Locale.CHINA, "%+d", rankItem.glamour));
            // Concatenation with an empty string turns the coin count into its decimal text.
            group.countText.setText("" + rankItem.coins);
            KuqunUtils.setRankIcons(position, group.rankIcon,
                    group.nickName);
        }
        return convertView;
    }

    public class RankViewHolder {
        ImageView rankIcon;
        TextView nickName;
        ImageView badgeIcon;
        TextView nameText;
        TextView scoreText;

        ImageView topIcon;
        TextView countText;

        public MeiliRankProtocol.RankEntry rankItem;


        RankViewHolder(View itemView) {
            rankIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.rank_icon);
            nickName = (TextView) itemView.findViewById(KuqunResources.IdRes.rank_number);
            badgeIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.rank_avatar);
            nameText = (TextView) itemView.findViewById(KuqunResources.IdRes.rank_name);
            countText = (TextView) itemView.findViewById(KuqunResources.IdRes.rank_coin_count);
            topIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.rank_coin_icon);
            // The coin icon is adjusted once when the holder is created, not on each bind.
            KuqunUtilsCommon.setCoinIconWide(topIcon);
            scoreText = (TextView) itemView.findViewById(KuqunResources.IdRes.rank_score);
            itemView.setTag(this);
        }

        public void setRankItem(MeiliRankProtocol.RankEntry rankItem1) {
            rankItem = rankItem1;
        }
    }
}
