/*
 * Chat row that shows a tower game's recent attacking monsters. bind writes a summary line, stores
 * the monster id array shared with the inner grid adapter, refreshes that 10-column grid, and
 * attaches a row click listener that forwards the message to the caller. The close button opens a
 * confirm dialog; confirming turns the chat push off both through TowerGameHelper and in
 * MonsterGameManager. Both choices, and the click that opens the dialog, send statistics events
 * with the room's star user id and room id.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MonsterGameManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Monster icons and the row share itemClickListener, so clicking an icon behaves like clicking the
 * row.
 */
public class MonsterTowerHolder extends MobileChatAdapter.BaseMsgHolder {
    private View topView;
    private FxCornerTextView enterButton;
    private ImageView closeButton;
    /**
     * Null until bind runs. Icons created before the first bind get a null listener until they are
     * bound again.
     */
    View.OnClickListener itemClickListener;
    private MonsterTowerAdapter adapter;

    /**
     * Read by the inner adapter. It is replaced on each bind, followed by a full
     * notifyDataSetChanged.
     */
    private int[] monsters;

    public MonsterTowerHolder(final View root) {
        super(root);
        this.contentView = (TextView) root.findViewById(R.id.fa_sys_msg);
        this.topView = root.findViewById(R.id.fa_top);
        RecyclerView listView = (RecyclerView) root.findViewById(R.id.fx_tower_monster_rv);
        enterButton = (FxCornerTextView) root.findViewById(R.id.fx_tower_monster_enter);

        // Ten columns per grid row, so 12 monsters fill one full row and two cells of a second.
        listView.setLayoutManager(new GridLayoutManager(root.getContext(), 10, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter = new MonsterTowerAdapter());

        closeButton = (ImageView) root.findViewById(R.id.fx_tower_monster_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(root.getContext()).inflate(R.layout.fa_tower_push_close_dialog, null);

                DialogUtils.DialogClickListener listener =
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                // Push is disabled in two places: the saved switch and the
                                // manager's in-memory state, which is set to 0.
                                TowerGameHelper.savePushSwitch(false);
                                MonsterGameManager.getInstance().setPushState(0);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Confirm is reported with label "2" and cancel with "1", under
                                // the same event name.
                                StatisticsEvents.onEvent(root.getContext(), "fx_monstergame_chatboxdatapush_close_confirm_click", String.valueOf(2), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                StatisticsEvents.onEvent(root.getContext(), "fx_monstergame_chatboxdatapush_close_confirm_click", String.valueOf(1), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                            }
                        };
                // The buttons read "不再推送" and "取消"; the listener maps them to onOKClick and
                // onCancelClick.
                DialogUtils.showCustomDialog(root.getContext(), contentView, "不再推送", "取消", listener);
                StatisticsEvents.onEvent(root.getContext(), "fx_monstergame_chatboxdatapush_close_click", FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
            }
        });
    }

    @Override
    public void applyTheme(final boolean isPCStyle) {
        if (isPCStyle) {
            this.topView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
            this.contentView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            this.contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setShadowLayer(1.0F, 0.0F, 1.0F, contentView.getResources().getColor(R.color.fa_black));
            this.contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        // PC style gives a red fill with white text, and mobile style gives a white fill with dark
        // text. The fill is passed as a resolved color, while the text argument is passed as a
        // resource id.
        this.enterButton.applyStyle(
                enterButton.getResources().getColor(isPCStyle ? R.color.fa_FF5555 : R.color.fa_white),
                isPCStyle ? R.color.fa_white : R.color.fa_202020
        );

        // Fake bold is turned on in mobile style and explicitly off in PC style, so a recycled row
        // does not keep the other theme's weight.
        setBoldText(isPCStyle, contentView);
        setBoldText(isPCStyle, enterButton);
    }

    public void bind(final MonsterSocketMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        // An early return leaves the previous text, monster list and click listener on a recycled
        // row.
        if (msg == null || msg.content == null || contentView == null) {
            return;
        }

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(msg.content.gameName);
        // The count comes from the array length, e.g. 5 monsters yields the game name followed by
        // "近5场进攻怪物".
        text.append("近").append(String.valueOf(msg.content.monsterList.length)).append("场进攻怪物");
        contentView.setText(text);
        monsters = msg.content.monsterList;
        // The grid is refreshed after the new array is stored, so item count and bind both read
        // the new ids.
        adapter.notifyDataSetChanged();

        if (itemView != null) {
            // A new lambda is built per bind so it captures this bind's msg and listener. Icons
            // pick it up when they are next bound.
            itemClickListener = v -> dispatchClick(listener, msg, v);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * The clicked view is not used; only the message is passed to onResult2, and nothing happens
     * if the listener is null.
     */
    private static void dispatchClick(ViewerEventListener.Callback2<MobileSocketEntity> listener, MonsterSocketMsg msg, View v) {
        if (listener != null) {
            listener.onResult2(msg);
        }
    }

    private void setBoldText(final boolean isPCStyle, final TextView view) {
        if (!isPCStyle) view.getPaint().setFakeBoldText(true);
        else view.getPaint().setFakeBoldText(false);
    }

    /**
     * Raw-typed adapter over the holder's monsters array, which it reads through the outer
     * instance.
     */
    private class MonsterTowerAdapter extends RecyclerView.Adapter {
        public MonsterIconHolder createItem(ViewGroup parent, int viewType) {
            // The item layout's root is the ImageView itself. Icons take the row listener when
            // they are created and again on each bind.
            ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_monster_tower_item, parent, false);
            imageView.setOnClickListener(itemClickListener);
            return new MonsterIconHolder(imageView);
        }

        public void bindItem(MonsterIconHolder holder, int position) {
            AppLog.debug("MonsterGameHolder", "onBindViewHolder position=" + position);
            holder.iconView.setOnClickListener(itemClickListener);
            // Each id is mapped to an icon URL by MonsterGameManager and then ImageUrlUtils, with
            // a default gift drawable shown while loading.
            ImageLoader.with(contentView.getContext())
                    .buildRequest(ImageUrlUtils.toImageUrl(MonsterGameManager.getInstance().getMonsterIcon(monsters[position])))
                    .placeholder(R.drawable.fa_gift_default)
                    .into(holder.iconView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MonsterIconHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // An empty grid is shown until the first bind supplies an array.
            return monsters == null ? 0 : monsters.length;
        }
    }

    /**
     * The icon view is the holder's entire item view, with no wrapper layout.
     */
    static class MonsterIconHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        MonsterIconHolder(ImageView itemView) {
            super(itemView);
            iconView = itemView;
        }
    }
}
