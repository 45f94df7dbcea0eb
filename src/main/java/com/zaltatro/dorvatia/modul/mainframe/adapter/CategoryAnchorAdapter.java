/*
 * Fills RecyclerView rows with category anchors, in one of two modes that a global intimacy flag
 * picks on every bind. setAnchors replaces the adapter's own list and asks for a full rebind.
 * onCreateViewHolder inflates a single row layout, whose views AnchorViewHolder looks up once, and
 * onBindViewHolder fills the row through bindAnchor. In intimacy mode updateIntimacy shows a
 * singer badge, intimacy text or rise tips and an avatar status code; otherwise bind shows the
 * guard tag, the singer icon and an animated live-status label. Holders are reused across modes,
 * so each path hides the views the other may have shown and sets its own ribbon layout rule.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags;
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.modul.starfan.helper.GuardTagUtil;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a private copy of the anchor list, so the count and the bound rows always come from that
 * copy and not from the caller's list.
 */
public class CategoryAnchorAdapter extends RecyclerView.Adapter {

    /**
     * Taken once from the activity and reused for every row that gets inflated.
     */
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * The same list object lives for the adapter's whole life; setAnchors only clears and refills
     * it.
     */
    private List<CategoryAnchorInfo> anchorList = new ArrayList<>();

    /**
     * An Activity is needed here because the inflater comes from it. The listener may be null,
     * since clicks check it before use.
     */
    public CategoryAnchorAdapter(Activity context, OnItemClickListener listener) {
        this.listener = listener;
        inflater = context.getLayoutInflater();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds AnchorViewHolder, whatever
        // the view type.
        bindAnchor((AnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnchorViewHolder(parent, viewType);
    }

    public AnchorViewHolder createAnchorViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        View itemView = inflater.inflate(ResourceIds.layout.anchor_list_item, parent, false);
        return new AnchorViewHolder(itemView);
    }

    /**
     * Fills one row from the entry at position. A null entry is skipped, and then no view of the
     * holder is changed.
     */
    public void bindAnchor(final AnchorViewHolder holder, final int position) {
        CategoryAnchorInfo anchorInfo = anchorList.get(position);
        if (anchorInfo != null) {
            // Asks the helper for the 100x100 variant of the avatar URL before loading it.
            String url = ImageUrlHelper.getSizedUrl(anchorInfo.getUserLogo(), "100x100");
            holder.avatarView.loadAvatar(url);
            holder.nickNameText.setText(anchorInfo.getNickName());

            holder.itemView.getContext();
            // The flag is read on each bind, so a change takes effect on the next rebind. Intimacy
            // mode always hides the guard tag, while the other mode shows it only when
            // GuardTagUtil reports that it applied one.
            if (FollowIntimacyFlags.isIntimacyShowsEnabled()) {
                holder.updateIntimacy(anchorInfo);
                holder.guardTagText.setVisibility(View.GONE);
            } else {
                if (GuardTagUtil.applyGuardTag(anchorInfo.guard, anchorInfo.littleGuard, holder.guardTagText, 1)) {
                    holder.guardTagText.setVisibility(View.VISIBLE);
                } else {
                    holder.guardTagText.setVisibility(View.GONE);
                }
                holder.bind(anchorInfo);
            }

            // A new listener is set on each bind and reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // The room label is shown only when it is non-empty.
            if (!TextUtils.isEmpty(anchorInfo.getRoomLabel())) {
                holder.roomLabelText.setVisibility(View.VISIBLE);
                holder.roomLabelText.setText(anchorInfo.getRoomLabel());
            } else {
                holder.roomLabelText.setVisibility(View.GONE);
            }

            // A slogan takes precedence over the song name, but only for channel rooms. A channel
            // room with slogan and song shows just the slogan; a channel room with an empty slogan
            // falls through and shows the song if it has one.
            if (anchorInfo.isChannelRoom() && !TextUtils.isEmpty(anchorInfo.getRoomSlogan())) {
                holder.roomSloganText.setVisibility(View.VISIBLE);
                holder.roomSloganText.setText(anchorInfo.getRoomSlogan());
                holder.songNameText.setVisibility(View.GONE);
            } else {
                holder.roomSloganText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(anchorInfo.getSongName())) {
                    holder.songNameText.setVisibility(View.GONE);
                } else {
                    holder.songNameText.setVisibility(View.VISIBLE);
                    holder.songNameText.setText(anchorInfo.getSongName());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return anchorList.size();
    }

    /**
     * Copies the elements into the internal list and rebinds all rows. A null argument makes
     * addAll throw, after the old entries are already cleared.
     */
    public void setAnchors(List<CategoryAnchorInfo> anchors) {
        anchorList.clear();
        anchorList.addAll(anchors);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of a clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the row's views, found once in the constructor, plus the two mode-specific bind paths
     * that bindAnchor picks between.
     */
    static class AnchorViewHolder extends RecyclerView.ViewHolder {

        public FALiveStatusAvatarView avatarView;
        public TextView nickNameText;
        public TextView guardTagText;
        public FrameLayout container;
        public View ribbonView;
        public TextView statusText;
        public ImageView starIcon;
        public ImageView liveIcon;
        public ImageView statusIcon;
        public TextView songNameText;
        public TextView roomLabelText;
        public TextView roomSloganText;
        public TextView riseTipsText;
        public TextView nameplateText;
        public TextView intimacyText;
        public View divider;
        /**
         * The row's context, used to resolve colors, strings and drawables and to build nameplate
         * requests.
         */
        private Context context;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarView = (FALiveStatusAvatarView) itemView.findViewById(ResourceIds.id.anchor_avatar);
            container = (FrameLayout) itemView.findViewById(ResourceIds.id.live_status_container);
            statusText = (TextView) itemView.findViewById(ResourceIds.id.live_status_text);
            statusText = (TextView) itemView.findViewById(ResourceIds.id.live_status_text);
            starIcon = (ImageView) itemView.findViewById(ResourceIds.id.singer_icon);
            ribbonView = itemView.findViewById(ResourceIds.id.name_layout);
            nickNameText = (TextView) itemView.findViewById(ResourceIds.id.nick_name);

            guardTagText = (TextView) itemView.findViewById(ResourceIds.id.guard_tag);
            liveIcon = (ImageView) itemView.findViewById(ResourceIds.id.live_icon);
            statusIcon = (ImageView) itemView.findViewById(ResourceIds.id.status_icon);
            songNameText = (TextView) itemView.findViewById(ResourceIds.id.song_name);
            roomLabelText = itemView.findViewById(ResourceIds.id.room_label);
            roomSloganText = itemView.findViewById(ResourceIds.id.room_slogan);
            riseTipsText = itemView.findViewById(ResourceIds.id.intimacy_rise_tips);
            nameplateText = itemView.findViewById(ResourceIds.id.intimacy_nameplate);
            intimacyText = itemView.findViewById(ResourceIds.id.total_intimacy);
            // Row parts that neither mode uses are hidden here once, because nothing later changes
            // them.
            itemView.findViewById(ResourceIds.id.item_extra).setVisibility(View.GONE);
            // The view stored as divider is the item content view, and its background is cleared
            // once at creation.
            divider = itemView.findViewById(ResourceIds.id.item_content);
            divider.setBackground(null);
        }

        /**
         * Intimacy-mode bind. It hides the live-status container and the singer icon, then fills
         * the nickname badge, the intimacy texts and the avatar status.
         */
        private void updateIntimacy(CategoryAnchorInfo anchorInfo) {
            container.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams ribbonParams = (RelativeLayout.LayoutParams) ribbonView.getLayoutParams();
            // addRule replaces any earlier anchor for LEFT_OF, so a holder first bound by bind is
            // re-anchored to the rise tips instead of the container.
            ribbonParams.addRule(RelativeLayout.LEFT_OF, riseTipsText.getId());

            SingerExtEntity singerExtEntity = anchorInfo.getSingerExt();
            // The badge needs all four checks to pass. Otherwise the compound drawables are
            // cleared, so a reused holder does not keep a badge from an earlier anchor.
            if (anchorInfo.isOfficialSinger() && singerExtEntity != null && singerExtEntity.isSinger() && singerExtEntity.getLevel() > 0) {
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.drawable.official_singer_badge, 0);
            } else {
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // An intimacy sort of the follow popup list (biz type 3) shows total intimacy and the
            // nameplate. Every other sort shows only the rise tips.
            if (IntimacySortPopup.isFilterSortType(3)) {
                riseTipsText.setVisibility(View.GONE);
                intimacyText.setVisibility(View.VISIBLE);
                intimacyText.setText(anchorInfo.getTotalIntimacyText());

                nameplateText.setVisibility(View.GONE);
                IntimacyVo intimacyVo = anchorInfo.getIntimacyVo();
                // With no intimacy data, or a level of 0 or less, the nameplate stays hidden, as
                // it was just set to GONE.
                if (intimacyVo != null && intimacyVo.level > 0) {
                    int guardType;
                    // The guard type comes directly from guardLevel for one room kind, and is
                    // otherwise worked out from the little, month and year guard flags.
                    if (intimacyVo.isKucyRoom()) {
                        guardType = intimacyVo.guardLevel;
                    } else {
                        guardType = FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard());
                    }
                    // Lit plates use the plate id and guard type; unlit ones are built from the
                    // name and level only. Either way the text becomes visible only when the span
                    // callback fires.
                    if (intimacyVo.isLightUp()) {
                        FansPlateHelper.createRequest(context, intimacyVo.plateId, intimacyVo.level, guardType, intimacyVo.nameplate, nameplateText).load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                nameplateText.setVisibility(View.VISIBLE);
                                nameplateText.setText(spannable);
                            }
                        });
                    } else {
                        FansPlateHelper.createRequestForName(context, intimacyVo.nameplate, intimacyVo.level, nameplateText).load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                nameplateText.setVisibility(View.VISIBLE);
                                nameplateText.setText(spannable);
                            }
                        });
                    }
                }
            } else {
                nameplateText.setVisibility(View.GONE);
                intimacyText.setVisibility(View.GONE);

                String tips = anchorInfo.getIntimacyRiseTips();
                riseTipsText.setText(tips);
                riseTipsText.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            }

            // Live status badge shown on the avatar
            int liveStatus = 0;
            // The checks run in order and the first match wins. A partying room that is also a
            // video party room gets 3, and an offline anchor matching none of them keeps 0.
            if (anchorInfo.partyRoom != null && anchorInfo.partyRoom.isPartting()) {
                liveStatus = 3;
            } else if (anchorInfo.isVideoPartyRoom()) {
                liveStatus = 2;
            } else if (anchorInfo.isRadioRoom()) {
                liveStatus = 4;
            } else if (!anchorInfo.isOffLine()) {
                // An online anchor gets 5 for a YS room and 1 otherwise.
                liveStatus = anchorInfo.isYSRoom() ? 5 : 1;
            }
            avatarView.setLiveStatus(liveStatus);
        }

        /**
         * Bind for the default mode. It clears the avatar status and the intimacy texts that
         * updateIntimacy may have shown, then sets the live-status label in the container.
         */
        public void bind(CategoryAnchorInfo info) {
            avatarView.setLiveStatus(0);
            riseTipsText.setVisibility(View.GONE);
            nameplateText.setVisibility(View.GONE);
            intimacyText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams ribbonParams = (RelativeLayout.LayoutParams) ribbonView.getLayoutParams();
            // This points the ribbon back to the left of the container, replacing any LEFT_OF
            // anchor that updateIntimacy set on this reused holder.
            ribbonParams.addRule(RelativeLayout.LEFT_OF, container.getId());

            SingerAuthHelper.bindSingerIcon(starIcon, info.isOfficialSinger(), info.getSingerExt(), false, ResourceIds.drawable.singer_badge);
            container.setVisibility(View.VISIBLE);
            // The left compound drawable is null when none is set, for example after the offline
            // branch clears it. The animation is then created lazily and reused on later live
            // binds.
            AnimationDrawable liveAnimation = (AnimationDrawable)statusText.getCompoundDrawables()[0];
            if (info.partyRoom != null && info.partyRoom.isPartting()) {
                container.setBackgroundResource(ResourceIds.drawable.party_status_bg);
                statusText.setText("派对中");
                statusText.setTextColor(ContextCompat.getColor(context, ResourceIds.color.live_status_text));
                // This builds the animation only when the label has none, sizing it as a 10dp
                // square from the top-left corner.
                if (liveAnimation == null){
                    liveAnimation = (AnimationDrawable) context.getResources().getDrawable(ResourceIds.drawable.living_animation);
                    liveAnimation.setBounds(0, DisplayUtils.dip2px(context, 0), DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10));
                    statusText.setCompoundDrawables(liveAnimation, null, null, null);
                }
                liveAnimation.start();
            } else if (!info.isOffLine()) {
                container.setBackgroundResource(ResourceIds.drawable.live_status_bg);
                statusText.setText(context.getString(ResourceIds.string.living));
                statusText.setTextColor(ContextCompat.getColor(context, ResourceIds.color.live_status_text));
                if (liveAnimation == null){
                    liveAnimation = (AnimationDrawable) context.getResources().getDrawable(ResourceIds.drawable.living_animation);
                    liveAnimation.setBounds(0, DisplayUtils.dip2px(context, 0), DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10));
                    statusText.setCompoundDrawables(liveAnimation, null, null, null);
                }
                liveAnimation.start();
            } else {
                // The offline branch stops the animation and then removes the drawable, so the
                // next live bind creates a fresh one.
                if (liveAnimation != null){
                    liveAnimation.stop();
                }
                container.setBackground(null);

                // A last online time of 0 gets a fixed text. Any other value is multiplied by 1000
                // before formatting, so 5 is passed as 5000.
                if (info.getLastOnlineTime() == 0) {
                    statusText.setText("未直播");
                } else {
                    statusText.setText(TimeUtils.formatTime(info.getLastOnlineTime() * 1000) + "开播");
                }
                statusText.setTextColor(ContextCompat.getColor(context, ResourceIds.color.offline_status_text));
                statusText.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
