/*
 * Backs a RecyclerView list of blacklisted users kept in the inherited dataList. It inflates one
 * row per BlackItem and binds the nickname, the time the user was added, the avatar and the level
 * badges. setSelectMode turns on a mode that shows a check view on each row and lets row taps
 * toggle each item's isSelect flag, up to 50 selected items. The selected count, the comma-joined
 * user ids and the removal of selected items are all worked out from those same flags. Selection
 * changes and avatar or nickname taps go to OnItemActionListener, but only when a listener has
 * been set.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.BlackItem;

import java.util.Iterator;

public class BlackListAdapter extends AdapterListeners<BlackItem> {
    /**
     * Shared by every holder: when true, rows show the check view and row taps toggle selection,
     * while avatar and nickname taps are ignored.
     */
    private boolean selectMode = false;
    private final Context context;

    /**
     * May stay null; every call site checks it before use.
     */
    private OnItemActionListener listener;

    public BlackListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches what onCreateViewHolder produces, since createItemViewHolder as written
        // returns an ItemViewHolder.
        bindItemViewHolder((BaseRecyclerViewHolder<BlackItem>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AdapterListeners.BaseRecyclerViewHolder<BlackItem> createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fx_item_blacklist_play, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(BaseRecyclerViewHolder<BlackItem> holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder == null){
            return;
        }
        // The position is stored as the row tag before bind runs, because bind reads it back to
        // decide whether this is the last row.
        holder.itemView.setTag(position);
        BlackItem item = getItem(position);
        holder.bind(item);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds every row so each check view picks up the new visibility.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if(CollectionUtils.isEmpty(dataList)){
            return;
        }
        // Only the flags are reset here; nothing triggers a rebind, so visible check views keep
        // their look until the list is refreshed.
        for (BlackItem blackItem : dataList) {
            blackItem.isSelect = false;
        }
    }
    
    public int getSelectedCount(){
        if(CollectionUtils.isEmpty(dataList)){
            return 0;
        }
        int count = 0;
        // The click handler reuses this scan to enforce the 50-item cap, so the cost grows with
        // the list size on every selecting tap.
        for (BlackItem blackItem : dataList) {
            if(blackItem.isSelect){
                count++;
            }
        }
        return count;
    }

    public String getSelectedUserIds(){
        if(CollectionUtils.isEmpty(dataList)){
            return "";
        }
        // Example: selected items with ids 12 and 34 build "12,34," and the trimmed result is
        // "12,34"; with nothing selected the builder stays empty and "" is returned.
        StringBuilder sb = new StringBuilder();
        for (BlackItem blackItem : dataList) {
            if(blackItem.isSelect){
                sb.append(blackItem.getUserid());
                sb.append(",");
            }
        }
        // drop the trailing separator
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    public void removeSelectedItems(){
        if(CollectionUtils.isEmpty(dataList)){
            return;
        }
        // Removing through the iterator changes the list in place without the
        // ConcurrentModificationException a for-each removal would raise; null entries are kept.
        Iterator<BlackItem> iterator = dataList.iterator();
        while (iterator.hasNext()){
            BlackItem blackItem = iterator.next();
            if(blackItem != null && blackItem.isSelect){
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    class ItemViewHolder extends BaseRecyclerViewHolder<BlackItem> {

        RelativeLayout container;
        ImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        ImageView checkView;
        View divider;
        private ImageView richLevelView;
        private ImageView starLevelView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            timeView = itemView.findViewById(R.id.time);
            checkView = itemView.findViewById(R.id.check);
            divider = itemView.findViewById(R.id.line);

            richLevelView = itemView.findViewById(R.id.iv_rich_level);
            starLevelView = itemView.findViewById(R.id.iv_star_level);
        }

        @Override
        public void bind(final BlackItem item) {
            if (item == null) {
                return;
            }
            // The nickname goes through StringUtils2.truncate with a limit of 18 before display.
            nicknameView.setText(StringUtils2.truncate(item.nickname, 18, true));
            // With the flag on, addtime is parsed as a long and shown as yyyy-MM-dd HH:mm:ss;
            // otherwise the raw addtime string is shown after a different label.
            if (FAConstant.isBlacklistTimeFormatEnabled()) {
                timeView.setText("添加时间：" + TimeUtils.format("yyyy-MM-dd HH:mm:ss", NumberFormatUtils.parseLong(item.addtime)));
            } else {
                timeView.setText("拉黑时间：" + item.addtime);
            }
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(item.pic, "100x100"))
                    .build().placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            checkView.setVisibility(selectMode?View.VISIBLE:View.GONE);
            checkView.setSelected(item.isSelect);

            // The divider shows only on the row whose stored position is the last index; with 5
            // items, only position 4 shows it, and a missing or non-Integer tag hides it.
            if(itemView.getTag() instanceof Integer && ((Integer) itemView.getTag()) == getItemCount()-1){
                divider.setVisibility(View.VISIBLE);
            }else {
                divider.setVisibility(View.GONE);
            }

            // Visibility depends on the icon string being non-empty, while the drawn icon comes
            // from the numeric richLevel, sized with 14dp converted to pixels.
            if (TextUtils.isEmpty(item.richLevelIcon)) {
                richLevelView.setVisibility(View.GONE);
            } else {
                richLevelView.setVisibility(View.VISIBLE);
                RichLevelUtils.setRichLevelIcon(context, item.richLevel, richLevelView, 0, DeviceUtils.dip2px(context, 14.0F));
            }

            if (TextUtils.isEmpty(item.starLevelIcon)) {
                starLevelView.setVisibility(View.GONE);
            } else {
                starLevelView.setVisibility(View.VISIBLE);
                RichLevelUtils.setStarLevelIcon(context, item.starLevel, starLevelView, 0, DeviceUtils.dip2px(context, 14.0F));
            }
            // Listeners are recreated on each bind, so they capture the item currently shown in
            // this recycled row.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectMode) {
                        return;
                    }
                    if (item.isSelect) {
                        item.isSelect = false;
                    } else {
                        // With 50 items already selected, a 51st tap leaves the item unselected
                        // and shows a toast; deselecting never checks the cap.
                        if(getSelectedCount() >= 50){
                            item.isSelect = false;
                            FxToast.show(v.getContext(), "选中数已达上限", 1);
                        }else {
                            item.isSelect = true;
                        }
                    }
                    checkView.setSelected(item.isSelect);
                    // The listener is told even when the cap kept the item unselected, so it
                    // should read item.isSelect rather than assume a toggle.
                    if (listener != null) {
                        listener.onItemSelectChanged(item);
                    }
                }
            });

            // Outside select mode, tapping the avatar or the nickname reports the same
            // onItemClick.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen: onItemSelectChanged fires after each row tap in select
     * mode, and onItemClick only outside it.
     */
    public interface OnItemActionListener {
        void onItemSelectChanged(BlackItem item);
        void onItemClick(BlackItem item);
    }
}
