/*
 * Binds a HomeRoom onto a room card, with all views looked up once in the constructor. Each bind
 * first resets the tag and badge visibility. It then fills the label and nickname, sizes and loads
 * the cover, and passes the tags to TagViewHelper with the two tag views. Finally it updates the
 * negative-feedback view and writes the room id label. The negative view and the badge are exposed
 * to callers outside the holder.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.TagViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;

/**
 * 房间卡片 ViewHolder
 */
public class RoomCardHolder extends RecyclerView.ViewHolder {

    private TextView labelView;
    private TextView nicknameView;

    private TextView tagView;
    private TextView secondTagView;

    private ImageView coverView;
    private TextView idView;

    private HomeNegativeView negativeView;

    private View badgeView;

    private HomeListAdapter adapter;

    public RoomCardHolder(HomeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        findViews();
    }

    private void findViews() {
        labelView = findView(ResourceIds.ViewIds.roomLabel);
        nicknameView = findView(ResourceIds.ViewIds.nickname);

        tagView = findView(ResourceIds.ViewIds.firstTag);
        secondTagView = findView(ResourceIds.ViewIds.secondTag);

        coverView = findView(ResourceIds.ViewIds.cover);
        idView = findView(ResourceIds.ViewIds.roomIdLabel);
        negativeView = findView(ResourceIds.ViewIds.negativeView);

        badgeView = itemView.findViewById(ResourceIds.ViewIds.badge);
    }

    /**
     * Generic lookup, so each field assignment needs no explicit cast; a view of the wrong type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T findView(int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * 绑定房间数据
     * @param room 房间数据
     * @param position 列表位置
     */
    public void bind(HomeRoom room, int position, CategoryConfig config) {
        // A null room returns before anything is reset, so the views keep the previous room's
        // content.
        if (room == null) {
            return;
        }

        // The position is stored as the view's tag so other code can read it back from the view.
        itemView.setTag(position);

        // 重置视图状态
        resetViews();

        // 绑定各项数据
        bindText(room);
        bindCover(room);

        bindTags(room);
        bindNegative(room, config);

        // 设置 ID 标识
        CoverLayoutHelper.setRoomLabel(idView, room.getRoomId(), position);
    }

    private void resetViews() {
        tagView.setVisibility(View.GONE);
        secondTagView.setVisibility(View.GONE);
        // Badge visibility follows the global negative-report switch, not the room.
        badgeView.setVisibility(NegativeReportHelper.isNegativeReportEnabled() ? View.VISIBLE : View.GONE);
    }

    private void bindTags(HomeRoom room) {
        if (room.tags == null || room.tags.isEmpty()) {
            return;
        }
        TagViewHelper.showTags(room.tags, tagView, secondTagView, null);
    }

    private void bindCover(HomeRoom room) {
        RoomScale scale = room.getScale();

        // 使用 CoverLayoutHelper 处理布局
        int[] size = CoverLayoutHelper.layoutViews(itemView, negativeView, coverView, scale);

        // 加载封面
        String url = ImageUrlHelper.getSizedUrl(room.getImgPath(), size[0], size[1]);
        CoverLayoutHelper.loadCover(coverView, url);
    }

    private void bindText(HomeRoom room) {
        labelView.setText(room.label);
        nicknameView.setText(room.getNickName());
    }

    /**
     * NegativeReportHelper decides visibility from the room and config; only the negative view is
     * passed, with null for the second view argument.
     */
    private void bindNegative(HomeRoom room, CategoryConfig config) {
        NegativeReportHelper.updateNegativeViewVisibility(negativeView, null, room, config);
    }

    /**
     * 获取负反馈视图（供外部访问）
     */
    public HomeNegativeView getNegativeView() {
        return negativeView;
    }

    public View getBadgeView() {
        return badgeView;
    }
}
