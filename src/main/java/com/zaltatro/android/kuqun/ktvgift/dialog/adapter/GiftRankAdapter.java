/*
 * Keeps a list of mic seat entries ordered by ascending score and binds each row to an avatar, a
 * score or host badge and an optional highlight. insertSorted moves or adds one entry to keep that
 * order, and removeById drops entries by user id. The color given at construction builds three
 * backgrounds: a stroked highlight, a host badge and a score badge. setColor rebuilds or tints
 * them and rebinds every row.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.ktvgift.bean.MicSeatItem;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

public class GiftRankAdapter extends BaseQuickAdapter<MicSeatItem, BaseViewHolder> {

    private Drawable rankBg, hostBg, highlightBg;

    public GiftRankAdapter(Context context, int color) {
        super(KuqunResources.LayoutRes.fv);
        mContext = context;
        this.color = color;
        // 2dp stroke in the given color, used only behind selected rows.
        highlightBg = new DrawableBuilder2().setShape(1).setStroke(SystemUtils.dpToPx(2), color).build();
        hostBg = new DrawableBuilder2().setShape(0).setSolidColor(color).setCornerRadius(SystemUtils.dpToPx(5)).build();
        rankBg = new DrawableBuilder2().setShape(1).setSolidColor(color).setCornerRadius(SystemUtils.dpToPx(5)).build();
    }

    private int color;

    public void insertSorted(MicSeatItem item) {
        // Entries without a member are ignored, because convert reads the member for every row.
        if (item == null || item.getMember() == null) {
            return;
        }
        List<MicSeatItem> items = getData();
        // Found with indexOf, so an earlier entry equal to this one by MicSeatItem's equals is
        // removed before reinserting.
        int oldIndex = items.indexOf(item);
        if (oldIndex >= 0) {
            remove(oldIndex);
        }
        boolean inserted = false;
        for (int i = 0; i < items.size(); i++) {
            //按 score 升序插入
            MicSeatItem seatItem = items.get(i);
            // Inserted before the first strictly higher score, so equal scores go after existing
            // ones, e.g. scores 1, 3, 3, 5 with a new 3 gives 1, 3, 3, 3, 5. When nothing is
            // higher it is appended.
            if (seatItem != null && seatItem.getScore() > item.getScore()) {
                addData(i, item);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            addData(item);
        }
    }

    public void removeById(long userId) {
        List<MicSeatItem> items = getData();
        if (ListUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                MicSeatItem item = items.get(i);
                if (item != null && item.getUserId() == userId) {
                    remove(i);
                }
            }
        }
    }

    public void setColor(int color) {
        // The highlight is rebuilt with the new color, while the two badges keep their drawables
        // and are tinted with an SRC_IN color filter.
        highlightBg = new DrawableBuilder2().setShape(1).setStroke(SystemUtils.dpToPx(2), color).build();
        hostBg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        rankBg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MicSeatItem item) {
        ImageView avatar = (ImageView) helper.getView(KuqunResources.IdRes.AS);
        TextView scoreView = (TextView) helper.getView(KuqunResources.IdRes.AT);
        View highlight = helper.getView(KuqunResources.IdRes.AW);
        KuQunMember user = item.getMember();
        KuqunUtilsCommon.loadImage(avatar, user.getImg(), Integer.valueOf(KuqunResources.DimenRes.ah));
        RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams) scoreView.getLayoutParams();
        // An anchor with score zero or below shows the host label on a 22dp badge; every other row
        // shows its score on a 10dp badge.
        if (KuQunRoles.isAnchor(user.getRole()) && item.getScore() <= 0) {
            scoreView.setText("主播");
            LevelStyleHelper.setBackgroundCompat(scoreView, hostBg);
            cParams.width = SystemUtils.dpToPx(22.0f);
        } else {
            scoreView.setText(String.valueOf(item.getScore()));
            LevelStyleHelper.setBackgroundCompat(scoreView, rankBg);
            cParams.width = SystemUtils.dpToPx(10.0f);
        }
        scoreView.setLayoutParams(cParams);
        // The highlight background is set only for selected rows; unselected rows hide both
        // highlight and score, so the badge shows only on selected rows.
        if (item.isSelected()) {
            LevelStyleHelper.setBackgroundCompat(highlight, highlightBg);
        }
        highlight.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        scoreView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

}
