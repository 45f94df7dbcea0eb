/*
 * Reward variant of the anchor card that replaces the parent's bind sequence. It hides the
 * classification view and the nickname badge, and loads the cover through the inherited
 * bindExtras. It fills the group title with a spannable reward line built from the item's
 * nickname, the reward amount and either a dance or a song action. The sub view is force-hidden
 * after all binding is done.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.widget.IconSpan;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;

public class AnchorRewardHolder extends AnchorPortraitHolder {

    public AnchorRewardHolder(HomePortraitSubView subView) {
        super(subView);
    }

    @Override
    public void bind(CategoryAnchorItem data, int position, CategoryConfig config) {
        // The config is stored by reference, so turning off the classification view also changes
        // the caller's CategoryConfig object.
        categoryConfig = config;

        // 不显示分类信息
        if (categoryConfig != null) {
            categoryConfig.setShowClassfiyView(false);
        }

        bindRoomInfo(data, position, config);

        // 绑定标签
        bindLiveTag(data, config);

        bindItem(data);
        
        // 绑定封面
        bindExtras(data, config);

        // 绑定打赏信息
        bindReward(data);

        onBindComplete();

        // 负反馈
        NegativeReportHelper.refreshNegativeView(subView);

        if (subView != null) {
            subView.setForceHidden(true);
        }
    }

    @Override
    protected void bindItem(CategoryAnchorItem item) {
        // Replaces the parent's nickname binding: the badge title is hidden instead of filled.
        if (subView != null) {
            View badgeTitle = subView.getBadgeTitle();
            if (badgeTitle != null) {
                badgeTitle.setVisibility(View.GONE);
            }
        }
    }

    private void bindReward(CategoryAnchorItem data) {
        View groupView = subView.getGroupView();
        TextView groupTitle = subView.getGroupTitle();
        // Null data hides the reward group; a missing title view leaves the group's visibility
        // unchanged.
        if (data == null) {
            if (groupView != null) {
                groupView.setVisibility(View.GONE);
            }
            return;
        }
        if (groupView != null && groupTitle != null) {
            groupView.setVisibility(View.VISIBLE);
            bindRewardText(data, groupTitle);
        }
    }

    private void bindRewardText(CategoryAnchorItem data, TextView subCoverTxt) {
        if (data == null || subCoverTxt == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.getNickName())) {
            try {
                subCoverTxt.setVisibility(View.VISIBLE);
                subCoverTxt.setText(data.getSubCoverTxt());

                //粉丝图标
                SpannableStringBuilder builder = new SpannableStringBuilder(" ");
                // The span covers the single leading space, so that space is drawn as the fan
                // icon.
                builder.setSpan(new IconSpan(subCoverTxt.getContext(), ResourceIds.TabIconRes.fanIcon), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 昵称
                builder.append(" ").append(data.getNickName());

                // 赠送icon
                IconSpan rewardSpan = new IconSpan(subCoverTxt.getContext(), ResourceIds.TabIconRes.rewardIcon);
                builder.append("悬赏 ");
                // The span covers the last character, which is the trailing space of the appended
                // literal, so that space becomes the reward icon. Example: nickname A, amount 5
                // and song S give fan icon, A, the literal, reward icon, a bold yellow 5, then the
                // song action with S in title brackets.
                builder.setSpan(rewardSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 打赏数量
                builder.append(buildStyledText("" + data.getRewardAmount(), Color.parseColor("#FFDD44")));

                // 动作
                if (data.rewardType == 2) {
                    builder.append("点了一支舞");
                } else {
                    builder.append("点了一首");
                    builder.append("《").append(data.getSongName()).append("》");
                }

                // Replaces the plain subCoverTxt set above; if any step throws, the catch keeps
                // that plain text, which is already VISIBLE.
                subCoverTxt.setText(builder, TextView.BufferType.SPANNABLE);
                subCoverTxt.setMaxLines(2);
            } catch (Exception e) {
            }
        } else {
            subCoverTxt.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder buildStyledText(String str, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span is INCLUSIVE_EXCLUSIVE, so text inserted at its start would also be bold,
        // while the colour span would not grow.
        builder.setSpan(styleSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
