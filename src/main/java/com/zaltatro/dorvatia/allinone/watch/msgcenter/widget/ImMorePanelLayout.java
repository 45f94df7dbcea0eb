/*
 * Shows the chat's extra actions as a four-column grid of icons and reports taps to an
 * OnItemClickListener. initViews builds the entries: image and video always, voice call unless the
 * app type is KUWO, and live notice when the user has it enabled. Each entry is also indexed by
 * its type in entityById. The list object is shared with MoreAdapter, so updateSwitches and
 * setPanelMode edit it in place and then refresh the adapter. The voice-call and live-notice
 * entries can show a badge that is cleared on the first tap; that is recorded per user in SpUtils
 * or through LiveNoticeHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.LiveAppType;
import com.zaltatro.dorvatia.allinone.b.R;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMoreSwitchEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MoreEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.LiveNoticeHelper;
import com.zaltatro.dorvatia.PlayerState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImMorePanelLayout extends FrameLayout
{
    private RecyclerView recyclerView;
	private MoreAdapter adapter;
    private int panelMode;

    private OnItemClickListener itemClickListener;
    private List<MoreEntity> entities;
    /**
     * Entries keyed by type (3 image, 2 video, 5 voice call, 7 live notice), used to apply switch
     * updates. An entry hidden by updateSwitches stays here, while setPanelMode removes it from
     * both this map and the list.
     */
    private SparseArray<MoreEntity> entityById = new SparseArray<>();
	public ImMorePanelLayout(@NonNull Context context)
	{
		this(context, null);
	}

	public ImMorePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImMorePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context)
	{
		recyclerView = new RecyclerView(context);
        // 12dp of inner padding on every side of the grid.
        int padding = DisplayUtils.dip2px(context, 12.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
		addView(recyclerView);

        entities = new ArrayList<>();
        entities.add(new MoreEntity(R.drawable.im_more_image, "图片", 3, 1));
        entities.add(new MoreEntity(R.drawable.im_more_video, "视频", 2, 1));
		// Keys match each entry's type so that setPanelMode can remove entries by type.
		entityById.put(3, entities.get(0));
		entityById.put(2, entities.get(1));

		if (AppRuntime.getAppType() != LiveAppType.KUWO)
		{
			// The badge flag is read per user and defaults to true until the entry is first
			// tapped; the entry is index 2 because it is the third one added.
			entities.add(new MoreEntity(R.drawable.im_more_voice_call, "语音通话", 5, 3,
					SpUtils.get(getContext(), GlobalUser.getUserId() + "SHOW_NEW_KEY5", true)));
			entityById.put(5, entities.get(2));
		}
		if (GlobalUser.isLiveNoticeEnabled())
		{
			MoreEntity entity = new MoreEntity(R.drawable.im_more_live_notice, "开播通知", 7, 1,
					LiveNoticeHelper.instance.shouldShowLiveNotice());
			entities.add(entity);
			entityById.put(7, entity);
		}

        FixGridLayoutManager layoutManager = new FixGridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreAdapter();
		// Passes the field's list itself, so later removals from entities show up in the grid
		// after a notify.
		adapter.setEntities(entities);
		recyclerView.setAdapter(adapter);

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});
	}

    /**
     *  更新功能开关
     */
    public void updateSwitches(List<ChatMoreSwitchEntity.switchEntity> switches) {
        // A null or empty list leaves the panel unchanged.
        if (null == switches || switches.size() == 0) {
            return;
        }

        // This is the same list object as the entities field, so removing an entry here drops it
        // from both.
        List<MoreEntity> entities = adapter.entities;
        for (ChatMoreSwitchEntity.switchEntity item : switches) {
            if (item == null) {
                continue;
            }

            int switchId = item.getSwitchId();
            // Switch ids are matched against entry types; ids with no entry, including entries
            // already removed by setPanelMode, are skipped.
            MoreEntity entity = entityById.get(switchId);
            if (entity != null) {
                if (switchId == 5) {
					// Reloads the voice-call badge flag from storage before the switch status is
					// applied.
					entity.setShowNew(SpUtils.get(getContext(), GlobalUser.getUserId() + "SHOW_NEW_KEY5", true));
                }

                entity.setSwitchStatus(item.getSwitchStatus());
                entity.setSwitchTips(item.getSwitchTips());

                if (item.isHide()) {
                    // Removal is from the list only. The entry stays in entityById, so a later
                    // call can still update it, but a hidden entry is never added back.
                    entities.remove(entity);
                }
            }
        }

        // One full refresh after all switches are applied.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setPanelMode(int state)
    {
        panelMode = state;
        // Mode 1 leaves only the image entry, dropping video, voice call and live notice from both
        // the list and the map; other modes change nothing besides panelMode.
        if (state == 1) {
            Iterator<MoreEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                MoreEntity moreEntity = iterator.next();
                if (moreEntity.getType() == 2 || moreEntity.getType() == 5 || moreEntity.getType() == 7) {
                    iterator.remove();
                    entityById.remove(moreEntity.getType());
                }
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

    }

	private class MoreAdapter extends RecyclerView.Adapter
	{
        /**
         * Starts empty and is replaced by the panel's shared list in setEntities.
         */
        private List<MoreEntity> entities = new ArrayList<>();

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			bindItemHolder((MoreViewHolder) holder, position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return onCreateItemHolder(parent, viewType);
		}

		public MoreViewHolder onCreateItemHolder(ViewGroup parent, int viewType)
		{
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_more_item, parent, false);
			return new MoreViewHolder(convertView);
		}

		public void bindItemHolder(MoreViewHolder viewHolder, int position)
		{
            // Positions past the end of the list bind nothing, leaving the holder's previous
            // contents.
            if (position < entities.size()) {
                viewHolder.bind(entities.get(position), position);
            }
		}

		@Override
		public int getItemCount()
		{
            return entities.size();
		}

        public void setEntities(List<MoreEntity> entities) {
            // Null or empty input keeps the current list and skips the refresh.
            if (null == entities || entities.isEmpty()) {
                return;
            }

            this.entities = entities;
            notifyDataSetChanged();
        }

		class MoreViewHolder extends RecyclerView.ViewHolder
		{
            ImageView iconView;
            TextView titleView;
            TextView lockView;
            TextView newBadgeView;

            public MoreViewHolder(@NonNull View itemView)
            {
                super(itemView);
                iconView = itemView.findViewById(R.id.more_item_icon);
                titleView = itemView.findViewById(R.id.more_item_title);
                lockView = itemView.findViewById(R.id.more_item_lock);
                newBadgeView = itemView.findViewById(R.id.more_item_new);
            }

            public void bind(MoreEntity entity, int position)
            {
                // Icons use the night tint only when night mode is on and PlayerState.ready is
                // set; otherwise they use the day tint.
                if (NightModeManager.getInstance().isNightMode() && PlayerState.ready) {
                    iconView.setColorFilter(ContextCompat.getColor(getContext(),R.color.more_icon_night));
                } else {
                    iconView.setColorFilter(ContextCompat.getColor(getContext(),R.color.more_icon_day));
                }
                iconView.setImageResource(entity.getImageLogo());
                titleView.setText(entity.getText());
				lockView.setVisibility(entity.isLock() ? View.VISIBLE : View.GONE);

				// A badge shows only for voice call (5) or live notice (7), and only if the entry
				// is open and its showNew flag is still set. Every other case hides it, which also
				// clears a badge left over from a recycled holder.
				if ((entity.getType() == 5 || entity.getType() == 7) && entity.isOpen() && entity.isShowNew()) {
                    newBadgeView.setVisibility(View.VISIBLE);
					if (entity.getType() == 5) {
						newBadgeView.setText("New");
						newBadgeView.setTypeface(FontManager.getInstance(getContext()).getAkrobatTypeface());
						newBadgeView.getPaint().setFakeBoldText(true);
					} else if (entity.getType() == 7) {
						newBadgeView.setText("进房引导");
						newBadgeView.setTypeface(FontManager.getInstance(getContext()).getAkrobatTypeface());
						newBadgeView.getPaint().setFakeBoldText(true);
					}
                } else {
                    newBadgeView.setVisibility(View.GONE);
                }

                // A new listener is set on every bind so that it refers to the entity now shown in
                // this holder.
                itemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
						// The first tap while the badge is visible clears it in memory and records
						// the change: the per-user SpUtils key for voice call, or LiveNoticeHelper
						// for live notice. Later binds then do not show the badge again.
						if ((entity.getType() == 5 || entity.getType() == 7) && newBadgeView.getVisibility() == View.VISIBLE) {
                            entity.setShowNew(false);
                            newBadgeView.setVisibility(View.GONE);
							if (entity.getType() == 5) {
								SpUtils.put(getContext(), GlobalUser.getUserId() + "SHOW_NEW_KEY5", false);
							} else if (entity.getType() == 7) {
								LiveNoticeHelper.instance.recordLiveNoticeShown();
							}
                        }
                        // The click is reported even when no badge was cleared; with no listener
                        // set, only the badge handling runs.
                        if (itemClickListener != null)
                        {
                            itemClickListener.onItemClick(entity);
                        }
                    }
                });

            }
		}
	}

    /**
     * Receives the tapped entry after any badge on it has been cleared.
     */
    public interface OnItemClickListener
    {
        void onItemClick(MoreEntity entity);
    }
}
