package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.modul.category.helper.LocationTextHelper;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder;
import com.zaltatro.dorvatia.modul.mainframe.helper.ThumbnailPairLoader;
import com.zaltatro.dorvatia.modul.mainframe.helper.ViewVisibilityGroups;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 通用三列直播间条目ViewHolder
 */
public class HomeRoomViewHolder extends BaseViewHolder implements CategoryViewHolder {

    private final ViewGroup parent;
    private final ImageView avatarView;
    private final TextView labelView;
    private final TextView distanceView;
    private final TextView nickNameView;
    private final ImageView iconContainer;
    private final View actionArea;
    private final ImageView realTimeIconView;
    private final HomeNegativeView negativeView;
    private final View negativeTipView;
    private final View negativeLabel;

    private static int screenSide = Math.min(DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication()),
            DisplayUtils.getScreenHeight(DorvatiaRouter.getApplication()));

    public HomeRoomViewHolder(View itemView, ViewGroup rootView) {
        super(itemView);
        this.parent = rootView;

        avatarView = itemView.findViewById(ResourceIds.ViewIds.room_avatar);
        labelView = itemView.findViewById(ResourceIds.ViewIds.room_label);
        distanceView = itemView.findViewById(ResourceIds.ViewIds.room_distance);
        nickNameView = itemView.findViewById(ResourceIds.ViewIds.room_nick_name);
        iconContainer = itemView.findViewById(ResourceIds.ViewIds.room_icon_container);
        actionArea = itemView.findViewById(ResourceIds.ViewIds.room_action_area);
        realTimeIconView = itemView.findViewById(ResourceIds.ViewIds.room_real_time_icon);

        negativeTipView = itemView.findViewById(ResourceIds.ViewIds.room_negative_tip);
        negativeView = itemView.findViewById(ResourceIds.ViewIds.room_negative_view);

        negativeLabel = itemView.findViewById(ResourceIds.ViewIds.room_negative_label);
    }

    @Override
    protected void onScreenFoldChanged2(Config config) {
        super.onScreenFoldChanged2(config);
        screenSide = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
        updateItemSize();
    }

    public HomeNegativeView getNegativeView() {
        return negativeView;
    }

    public View getNegativeLabel() {
        return negativeLabel;
    }

    public void bind(HomeRoom data, int position, CategoryConfig config) {
        updateItemSize();
        itemView.setTag(position);

        bindNickName(data);
        bindAvatar(data);
        bindNewLabel(data);
        bindDistance(data);

        bindNegative(data, config);

        bindIcons(data);

        updateLayoutForMode();
    }

    /**
     * 根据举报功能开关调整举报标签与操作区的布局
     */
    private void updateLayoutForMode() {
        if (NegativeReportHelper.isNegativeReportEnabled()) {
            negativeLabel.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionArea.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.START_OF, ResourceIds.ViewIds.room_negative_label);
            layoutParams.setMarginEnd(0);
        } else {
            negativeLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionArea.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMarginEnd(DisplayUtils.dipToPx(itemView.getContext(), 6f));
        }
    }

    /**
     * 绑定举报显示/隐藏
     */
    private void bindNegative(HomeRoom data, CategoryConfig config) {
        config.setMiniNegativeMode(true);
        NegativeReportHelper.updateNegativeViewVisibility(negativeView, negativeTipView, data, config);
    }

    /**
     * 绑定标题文本（主播名）
     */
    private void bindNickName(HomeRoom data) {
        String nickname = data.getNickName();
        nickname = nickname == null ? "" : nickname;

        SingerNameBinder.setNameWithLevel(nickNameView, nickname,
                data.isOfficialSinger(), data.getSingerExt());
    }

    /**
     * 加载封面图
     */
    private void bindAvatar(HomeRoom data) {
        CategoryCoverHelper.loadRoomCoverWithListener(data, avatarView,
                ViewVisibilityGroups.createVisibilityGroup(itemView, Arrays.asList(
                        ResourceIds.ViewIds.room_cover_overlay
                )));
    }

    /**
     * 绑定"新"标签
     */
    private void bindNewLabel(HomeRoom data) {
        labelView.setVisibility(View.GONE);

        if (data.canShowNewLabel()) {
            MusicTagRenderer.renderTags(new ArrayList(data.tags),
                    labelView,
                    null,
                    MusicTagRenderer.createStyleWithSize(getUniqueKey(), 6f, 6f));
        }
    }

    /**
     * 获取唯一标识
     */
    private String getUniqueKey() {
        return String.valueOf(hashCode());
    }

    /**
     * 绑定距离显示
     */
    private void bindDistance(HomeRoom data) {
        if (data.getDistance() > 0) {
            double distance = data.getDistance();
            if (distance <= RemoteConfig.getFxNearbyDistance()) {
                if (distance >= 1) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String getDistance = decimalFormat.format(distance);
                    getDistance = LocationTextHelper.formatDistance(getDistance);
                    distanceView.setText(getDistance + "");
                } else {
                    distanceView.setText("");
                }
            } else if (distance > RemoteConfig.getFxNearbyDistance()) {
                if (!TextUtils.isEmpty(data.getCityName())) {
                    String getDistance = data.getCityName();
                    boolean b = LocationTextHelper.isHiddenCity(getDistance);
                    if (b) {
                        distanceView.setText("");
                    } else {
                        distanceView.setText(getDistance);
                    }
                } else {
                    distanceView.setText("");
                }
            }
        } else {
            distanceView.setText("");
        }
    }

    /**
     * 绑定实时活动图标
     */
    private void bindIcons(CategoryBaseInfo data) {
        ThumbnailPairLoader.loadThumbnails(
                realTimeIconView,
                iconContainer,
                data.getRealTimeIcons(),
                16f
        );
    }

    /**
     * 按屏幕宽度计算三列条目的宽高
     */
    private void updateItemSize() {
        if (parent == null || itemView == null) {
            return;
        }
        if (FoldScaleHelper.applyDefaultScale(new View[]{})) {
            return;
        }
        final int spacing = MainFrameSpacing.getHorizontalSpacing();
        int offsetSpacing = spacing * 2;
        int halfSpacing = spacing / 2;
        int availableWidth = screenSide - parent.getPaddingLeft() - parent.getPaddingRight() - offsetSpacing - halfSpacing * 2;
        int width = availableWidth / 3;
        int height = (int) (width / 0.75f);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        params.height = height;
        itemView.setLayoutParams(params);
    }

    @Override
    public void setFocus(boolean focus) {
    }

    @Override
    public void onInfoChanged(CategoryBaseInfo data) {
        // 实时活动icon
        bindIcons(data);
    }

    @Override
    public void refresh() {
        updateLayoutForMode();
    }
}
