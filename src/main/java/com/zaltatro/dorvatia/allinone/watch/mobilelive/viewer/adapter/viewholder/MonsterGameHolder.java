package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MonsterGameManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;

public class MonsterGameHolder extends ViewerMessageAdapter.BaseViewerHolder {
    View.OnClickListener clickListener;
    private int[] monsterList;
    private FxCornerTextView cornerTextView;
    private MonsterAdapter monsterAdapter;
    private ImageView helpButton;

    static class MonsterItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        MonsterItemHolder(ImageView view) {
            super(view);
            this.iconView = view;
        }
    }

    public MonsterGameHolder(final View itemView) {
        super(itemView);
        RecyclerView recycler = (RecyclerView) itemView.findViewById(R.id.monster_list);
        this.cornerTextView = (FxCornerTextView) itemView.findViewById(R.id.monster_tag);
        recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 10, 1, false));
        this.monsterAdapter = new MonsterAdapter();
        recycler.setAdapter(this.monsterAdapter);
        this.helpButton = (ImageView) itemView.findViewById(R.id.monster_close_button);
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.monster_push_close_dialog, (ViewGroup) null);
                DialogUtils.showCustomDialog(itemView.getContext(), view, "", "", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        TowerGameHelper.savePushSwitch(false);
                        MonsterGameManager.getInstance().setPushState(0);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        StatisticsEvents.onEvent(itemView.getContext(), "fx_monstergame_chatboxdatapush_close_confirm_click", String.valueOf(2), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        StatisticsEvents.onEvent(itemView.getContext(), "fx_monstergame_chatboxdatapush_close_confirm_click", String.valueOf(1), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                    }
                });
                StatisticsEvents.onEvent(itemView.getContext(), "fx_monstergame_chatboxdatapush_close_click", FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
            }
        });
    }

    public void bind(boolean isCurrentUser, final MonsterSocketMsg entity, final ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        if (entity == null || entity.content == null || this.nameView == null) {
            return;
        }
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append((CharSequence) entity.content.gameName);
        title.append((CharSequence) "").append((CharSequence) String.valueOf(entity.content.monsterList.length)).append((CharSequence) "");
        this.nameView.setText(title);
        this.monsterList = entity.content.monsterList;
        this.monsterAdapter.notifyDataSetChanged();
        applyBoldStyle(isCurrentUser, this.nameView);
        applyBoldStyle(isCurrentUser, this.cornerTextView);
        // first argument is a resolved color, second a color resource id
        this.cornerTextView.applyStyle(this.cornerTextView.getResources().getColor(isCurrentUser ? R.color.tag_bg_alt : R.color.tag_contrast), isCurrentUser ? R.color.tag_contrast : R.color.tag_text);
        if (this.itemView != null) {
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult2(entity);
                    }
                }
            };
            this.itemView.setOnClickListener(this.clickListener);
        }
    }

    private void applyBoldStyle(boolean isCurrentUser, TextView textView) {
        if (!isCurrentUser) {
            textView.getPaint().setFakeBoldText(true);
        } else {
            textView.getPaint().setFakeBoldText(false);
        }
    }

    private class MonsterAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MonsterItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public MonsterItemHolder createItemView(ViewGroup parent, int viewType) {
            ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.monster_icon_item, parent, false);
            imageView.setOnClickListener(MonsterGameHolder.this.clickListener);
            return new MonsterItemHolder(imageView);
        }

        public void bindItem(MonsterItemHolder holder, int position) {
            AppLog.debug("MonsterGameHolder", "onBindViewHolder position=" + position);
            ImageLoader.with(MonsterGameHolder.this.nameView.getContext()).load(ImageUrlUtils.getFullUrl(MonsterGameManager.getInstance().getMonsterIcon(MonsterGameHolder.this.monsterList[position]))).placeholder(R.drawable.monster_icon_placeholder).into(holder.iconView);
        }

        @Override
        public int getItemCount() {
            return MonsterGameHolder.this.monsterList == null ? 0 : MonsterGameHolder.this.monsterList.length;
        }
    }
}
