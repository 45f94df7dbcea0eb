package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomContributionListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrtRoomUserLogoView;

import java.math.RoundingMode;
import java.util.Locale;

public class ContributionItemView {
    public static final int tagKey = R.id.contribution_item_tag;
    private final FrameLayout frameContainer;
    private final ViewGroup genderContainer;
    private final ViewGroup levelContainer;
    private final ViewGroup levelSecondContainer;
    private final ImageView genderIcon;
    private final TextView ageText;
    private final TextView levelText;
    private final TextView levelSecondText;
    private final TextView rankText;
    private final ImageView rankIcon;
    private final ImageView logoView;
    private final PrtRoomUserLogoView userLogoView;
    private final ImageView badgeView;
    private final TextView nameText;
    private final TextView valueText;
    private final View itemView;
    private final ImageView vipCardView;

    public ContributionItemView(View itemView) {
        this.itemView = itemView;
        this.rankText = (TextView) itemView.findViewById(R.id.rank_text);
        this.rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon);
        this.logoView = (ImageView) itemView.findViewById(R.id.logo_image);
        this.userLogoView = itemView.findViewById(R.id.user_logo_view);
        this.badgeView = itemView.findViewById(R.id.badge_image);
        this.nameText = (TextView) itemView.findViewById(R.id.name_text);
        this.valueText = (TextView) itemView.findViewById(R.id.value_text);
        frameContainer = itemView.findViewById(R.id.frame_container);
        genderContainer = itemView.findViewById(R.id.gender_container);
        levelContainer = itemView.findViewById(R.id.level_container);
        levelSecondContainer = itemView.findViewById(R.id.level_second_container);
        genderIcon = itemView.findViewById(R.id.gender_icon);
        ageText = itemView.findViewById(R.id.age_text);
        levelText = itemView.findViewById(R.id.level_text);
        levelSecondText = itemView.findViewById(R.id.level_second_text);
        vipCardView = itemView.findViewById(R.id.vip_card_image);

        FontManager fontManager = FontManager.getInstance(itemView.getContext());
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankText});
    }

    public void bind(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData, boolean isPrivateBuyer) {
        if (itemData == null || itemView == null || itemView.getContext() == null) {
            return;
        }

        if (itemData.memberId == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
        }
        itemView.setTag(tagKey, itemData);
        bindRank(itemData.rank);
        nameText.setText(itemData.name);
        if (isPrivateBuyer) {
            valueText.setText(String.format(java.util.Locale.getDefault(),
                    "", NumberFormatUtils.formatWithRounding(itemData.value, RoundingMode.DOWN)));
            valueText.setVisibility(View.VISIBLE);
        } else {
            valueText.setVisibility(View.INVISIBLE);
        }
        bindLogo(itemData);
        bindGenderAge(itemData);
        bindLevel(itemData);
        bindLevelSecond(itemData);
        bindVipCard(itemData);
    }

    private void bindGenderAge(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        if ((itemData.sex > 0 && itemData.sex <= 2) || itemData.age > 0) {
            genderContainer.setVisibility(View.VISIBLE);
            bindGenderIcon(itemData);
            bindAge(itemData);
        } else {
            genderContainer.setVisibility(View.GONE);
        }
    }

    private void bindLevelSecond(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        if (itemData.levelSecond > 0) {
            levelSecondContainer.setVisibility(View.VISIBLE);
            levelSecondText.setText(String.valueOf(itemData.levelSecond));
        } else {
            levelSecondContainer.setVisibility(View.GONE);
        }
    }

    private void bindLevel(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        if (itemData.level > 0) {
            levelContainer.setVisibility(View.VISIBLE);
            levelText.setText(String.valueOf(itemData.level));
        } else {
            levelContainer.setVisibility(View.GONE);
        }
    }

    private void bindAge(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        if (itemData.age > 0) {
            ageText.setVisibility(View.VISIBLE);
            if (itemData.sex == 1 || itemData.sex == 2) {
                ageText.setText(String.valueOf(itemData.age));
            } else {
                ageText.setText(String.format(java.util.Locale.getDefault(), "", itemData.age));
            }
        } else {
            ageText.setVisibility(View.GONE);
        }
    }

    private void bindVipCard(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        if (!TextUtils.isEmpty(itemData.vipCardLevelUrl)) {
            vipCardView.setVisibility(View.VISIBLE);
            ImageLoader.with2(itemView.getContext()).buildRequest(itemData.vipCardLevelUrl).into(vipCardView);
        } else {
            vipCardView.setVisibility(View.GONE);
        }
    }

    private void bindGenderIcon(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        int bgResId, resId;
        if (itemData.sex == 1) {
            resId = R.drawable.gender_icon_1;
            bgResId = R.drawable.gender_bg_1;
        } else if (itemData.sex == 2) {
            resId = R.drawable.gender_icon_2;
            bgResId = R.drawable.gender_bg_2;
        } else {
            resId = 0;
            bgResId = R.drawable.gender_bg_default;
        }
        genderContainer.setBackgroundResource(bgResId);
        if (resId > 0) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(resId);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }

    private void bindLogo(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData) {
        String formatLogoUrl = ImageUrlHelper.resolveUrl(itemData.logo, "");
        if (!TextUtils.isEmpty(formatLogoUrl)) {
            ImageLoader.with2(itemView.getContext()).buildRequest(formatLogoUrl).centerCrop().placeholder(R.drawable.default_logo).into(logoView);
        }
        String formatDressUrl = itemData.dressUrl;
        if (!TextUtils.isEmpty(formatDressUrl)) {
            formatDressUrl = ImageUrlHelper.resolveUrl(itemData.dressUrl, "");
            ImageLoader.with2(itemView.getContext()).buildRequest(formatDressUrl).centerCrop().into(userLogoView.getImageView());
        } else {
            userLogoView.showDefault();
        }
    }

    private void bindRank(int rank) {
        boolean isTopRank = false;
        if (rank == 0) {
            rankText.setText("");
        } else if (rank == 1 || rank == 2 || rank == 3) {
            rankIcon.setImageLevel(rank);
            isTopRank = true;
        } else {
            isTopRank = false;
            if (rank < 1000) {
                rankText.setText(String.valueOf(rank));
            } else {
                rankText.setText("999+");
            }
        }
        rankIcon.setVisibility(isTopRank ? View.VISIBLE : View.GONE);
        rankText.setVisibility(isTopRank ? View.GONE : View.VISIBLE);
    }
}
