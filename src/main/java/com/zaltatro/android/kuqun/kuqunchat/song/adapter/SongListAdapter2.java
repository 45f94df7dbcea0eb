/*
 * RecyclerView adapter that shows order-member items as mic-position tags with member avatars and
 * highlights one of them as selected. setData replaces the list and the selected index. Binding
 * styles each row from selectedPosition and clickLocked. Tapping an avatar moves the selection,
 * tells the listener and rebinds every row, and getSelectedItem reads the same index back.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderMemberItem;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Drawable selectedBackground;
    private Drawable normalTagBackground;
    private Drawable selectedTagBackground;
    private List<OrderMemberItem> songs = new ArrayList<>();

    /**
     * When true, every row is drawn as selected and avatar taps are ignored; setClickLocked only
     * stores it, so rows show it when next bound.
     */
    private boolean clickLocked = false;

    /**
     * Index into songs; a value outside the list highlights no row and makes getSelectedItem
     * return null.
     */
    private int selectedPosition;
    private SongSelectListener listener;

    public interface SongSelectListener {
        void onSongSelected(OrderMemberItem song);
        void onClickLockChanged(boolean locked);
    }

    public SongListAdapter2(Context context, SongSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // Outline for the selected row's indicator: a 2dp stroke in the theme background color.
        Drawable shape = new DrawableBuilder2().setShape(1).setStroke(SystemUtils.dpToPx(2.0F), KuQunThemeColors.getBackgroundColor(context)).build();
        selectedBackground = shape;

        normalTagBackground = DrawableUtil.createRoundDrawable(context.getResources().getColor(KuqunResources.ColorIds.lightTagColor), 6.0F);
        // Calls createCornerDrawable, which reads the context field, so it must stay after that
        // field is assigned.
        selectedTagBackground = createCornerDrawable(6.0F);
    }

    /**
     * initPos is stored even when songs is null, but then the old items stay and no refresh is
     * triggered.
     */
    public void setData(List<OrderMemberItem> songs, int initPos) {
        this.selectedPosition = initPos;
        if (songs!= null) {
            this.songs.clear();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    public void setClickLocked(boolean locked) {
        this.clickLocked = locked;
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.orderMemberItem, parent, false);
        return new SongViewHolder(itemView);
    }

    private Drawable createCornerDrawable(float cornerRadius) {
        return DrawableUtil.createRoundDrawable(KuQunThemeColors.getBackgroundColor(context), cornerRadius);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {

            SongViewHolder songHolder = (SongViewHolder) holder;

            // Entries may be null: the title is then blank and the avatar loads from an empty
            // address, using the default avatar resource.
            final OrderMemberItem song = songs.get(position);
            // Position 3 shows as "3麦".
            songHolder.titleView.setText(song != null ? song.getPosition() + "麦" : "");

            String songCover = "";
            if (song != null && song.getMember() != null) {
                songCover = song.getMember().getImg();
            }
            KuqunUtilsCommon.loadImage(songHolder.coverView, songCover, KuqunResources.DimenRes.defaultAvatar);

            // A row counts as selected when its index matches selectedPosition or when clicks are
            // locked.
            if (selectedPosition == position || clickLocked) {
                songHolder.titleView.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.lightTagColor));
                LevelStyleHelper.setBackgroundCompat(songHolder.titleView, selectedTagBackground);
                songHolder.containerView.setBackground(selectedBackground);
                songHolder.containerView.setVisibility(View.VISIBLE);
            } else {
                songHolder.titleView.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.normalTagTextColor));
                LevelStyleHelper.setBackgroundCompat(songHolder.titleView, normalTagBackground);

                // The indicator keeps its outline background but is hidden, so unselected rows
                // show no ring.
                songHolder.containerView.setVisibility(View.GONE);
            }

            // The adapter position is stored on the view so the one shared listener knows which
            // item was tapped.
            songHolder.coverView.setTag(position);
            songHolder.coverView.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The login check runs before the lock check, so a locked list still prompts it.
            if(!LoginChecker.check()){
                return;
            }
            if(clickLocked){
                return;
            }
            int pos = (int) v.getTag();
            // The selection moves even if the item is null and the listener is not called.
            selectedPosition = pos;
            OrderMemberItem song = songs.get(pos);
            if (song != null && listener!= null) {
                listener.onSongSelected(song);
            }

            // A full rebind clears the old highlighted row and draws the new one.
            notifyDataSetChanged();
        }
    };


    /**
     * Holds the tag text, avatar and selection-indicator views found in the inflated item layout.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;

        private View containerView;
        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(KuqunResources.IdRes.micPositionText);
            coverView = (ImageView) itemView.findViewById(KuqunResources.IdRes.memberAvatar);

            containerView = itemView.findViewById(KuqunResources.IdRes.selectedIndicator);
        }
    }

    public OrderMemberItem getSelectedItem() {
        // Guards against the initial or stale index, e.g. 5 with three songs gives null.
        if (selectedPosition < 0 || selectedPosition >= songs.size()) {
            return null;
        }
        return songs.get(selectedPosition);
    }

}
