/*
 * Generic room cover cell for MainFrameAdapter lists. bind stores the position as the view tag,
 * fills the label and nickname, sizes and loads the cover, and writes the room id label. Outside
 * HomeListAdapter it also sets margins by column parity. A null room clears the text views and the
 * image but keeps the cover view visible, so the cell shows an empty slot instead of stale
 * content.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.adapter.MainFrameAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;

/**
 * 通用房间封面 ViewHolder
 */
public class RoomCoverHolder extends BaseHolder {

    private Context context;
    private MainFrameAdapter adapter;

    public RoomCoverHolder(MainFrameAdapter adapter, View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.adapter = adapter;
    }

    /**
     * 绑定房间数据
     * @param room 房间数据
     * @param position 列表位置
     */
    public void bind(HomeRoom room, int position) {
        if (itemView == null) return;

        itemView.setTag(position);

        resetState();

        bindText(room);
        bindImage(room);
        if (room != null) {
            CoverLayoutHelper.setRoomLabel(idView, room.getRoomId(), position);
        }
        applyStripe(room, position);
    }

    private void bindText(HomeRoom room) {
        if (room != null) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(room.label);
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(room.getNickName());
        } else {
            labelView.setVisibility(View.GONE);
            labelView.setText("");
            nicknameView.setVisibility(View.GONE);
            nicknameView.setText("");
        }
    }

    private void bindImage(HomeRoom room) {
        coverView.setVisibility(View.VISIBLE);

        if (room == null) {
            coverView.setImageDrawable(null);
            return;
        }

        // 计算封面尺寸（无负反馈视图）
        int[] size = CoverLayoutHelper.layoutViews(itemView, null, coverView, room.getScale());

        // 加载封面
        String url = ImageUrlHelper.getSizedUrl(room.getImgPath(), size[0], size[1]);
        CoverLayoutHelper.loadCover(coverView, url);
    }

    /**
     * 按所在列的奇偶设置条目边距
     */
    private void applyStripe(HomeRoom room, int position) {
        if (itemView == null || room == null) return;
        // Rows in a HomeListAdapter are skipped, so their margins stay as laid out.
        if (adapter instanceof HomeListAdapter) return;
        int spanIndex = adapter.getSpanIndex(position);
        // Example: span index 3 is odd and gives false; indexes 0 and 2 give true.
        boolean evenColumn = (spanIndex % 2 == 0);
        CoverLayoutHelper.setMargins(itemView, true, evenColumn);
    }
}
