/*
 * Binds a list of program entries into RecyclerView rows inside a media dialog. Each row shows the
 * performer's live state, time slot or index, avatar, tags, singer level, and follow and playback
 * buttons. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindItem, which
 * read the row's OcProgramListBean and wire click handlers that look the entry up again by the
 * position stored in each view's tag. Follow and unfollow requests go through FollowHelper and
 * report their results as toasts on the host's activity. A follow clicked while logged out is
 * saved as pending and finished later by autoFollow, and live rows share one looping scale
 * animation that cancelAnimation stops.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter over the list the caller passes in; the constructor stores that reference as is, so
 * later changes to the list reach the rows only when the caller notifies the adapter.
 */
public class ProgramListAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the activity for login and toasts; every follow callback skips its toast when this
     * is null or its activity is unavailable.
     */
    private DialogMediaDelegate host;
    private List<OcProgramListBean> programList;
    /**
     * In time-slot mode, rows before this index get the ended suffix and a disabled time slot. It
     * starts at 0, so until setFirstUnendedIndex is called no row counts as ended.
     */
    private int firstUnendedIndex;
    /**
     * Pixel sizes of the live icon's two scale endpoints; only their ratio is used, as the shrink
     * target of the animation.
     */
    private int smallSize;
    private int bigSize;

    /**
     * When true, rows show their time slot instead of the 1-based index number.
     */
    private boolean timeSlotMode;
    /**
     * One set shared by all rows, so only the most recently bound live icon keeps animating; each
     * new live bind cancels the set built for the previous one.
     */
    private AnimatorSet animatorSet;

    public ProgramListAdapter(DialogMediaDelegate host, List<OcProgramListBean> programList, boolean timeSlotMode) {
        this.programList = programList;
        this.host = host;
        this.timeSlotMode = timeSlotMode;
    }

    public ProgramViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.item_program_list, parent, false);
        return new ProgramViewHolder(view);
    }

    /**
     * Every view state is set on both sides of each check because holders are recycled; a field
     * left unset here would keep the value from whichever entry last used the holder.
     */
    public void bindItem(ProgramViewHolder holder, int position) {
        OcProgramListBean entity = programList.get(position);
        holder.liveAnimIcon.setTag(position);

        // A live row replaces the index with the two live icons and moves the shared animation
        // onto this row's animated icon.
        if (entity.isLive()) {
            holder.indexText.setVisibility(View.GONE);
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.liveAnimIcon.setVisibility(View.VISIBLE);
            playScaleAnimation(holder.liveAnimIcon);
        } else {
            if (timeSlotMode) {
                holder.indexText.setVisibility(View.GONE);
            } else {
                holder.indexText.setVisibility(View.VISIBLE);
                // The index is shown 1-based, so position 0 reads 1.
                holder.indexText.setText(String.valueOf(position + 1));
            }
            holder.liveIcon.setVisibility(View.GONE);
            holder.liveAnimIcon.setVisibility(View.GONE);
        }

        // Example: with firstUnendedIndex 3, position 1 shows its slot with the ended suffix and
        // disabled, while position 3 shows the bare slot enabled. An empty slot hides the view
        // even in time-slot mode.
        if (timeSlotMode && !TextUtils.isEmpty(entity.getTimeSlot())) {
            holder.timeSlotText.setVisibility(View.VISIBLE);
            holder.timeSlotText.setText(entity.getTimeSlot() + (position >= firstUnendedIndex ? "" : " 已结束"));
            holder.timeSlotText.setEnabled(position >= firstUnendedIndex);
        } else {
            holder.timeSlotText.setVisibility(View.GONE);
        }

        // The avatar is requested at the 100x100 size variant and cropped to a circle, with the
        // default avatar shown while it loads.
        ImageLoader.with2(holder.itemView.getContext())
                .buildRequest(ImageUrlHelper.getSizedUrl(entity.getUserLogo(), "100x100"))
                .asCircle()
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .into(holder.avatar);

        holder.nickName.setText(StringUtils2.truncate(entity.getNickName(), 15));
        // Show type "2" displays the detail text; any other type displays the song list.
        if (entity.getShowType().equals("2")) {
            holder.showInfo.setText(entity.getShowDetail());
        } else {
            holder.showInfo.setText(entity.getShowSongs());
        }

        // starTags holds a JSON array string. tag1's plain background and white text are reset
        // first, since a recycled holder may still carry the singer styling set below.
        if (!TextUtils.isEmpty(entity.getStarTags())) {
            holder.tag1.setBackgroundResource(ResourceIds.DrawableRes.tag_bg);
            holder.tag1.setTextColor(Color.parseColor("#FFFFFF"));
            try {
                JSONArray jsonArray = new JSONArray(entity.getStarTags());
                // An empty array hides both tags.
                if (jsonArray.length() <= 0) {
                    holder.tag1.setVisibility(View.GONE);
                    holder.tag2.setVisibility(View.GONE);
                } else if (jsonArray.length() == 1) {
                    holder.tag1.setVisibility(View.VISIBLE);
                    SingerExtEntity singerEntity = entity.getSingerExt();
                    // A row counts as a certified singer when singer data exists, marks a singer,
                    // and either its level is not limited or its level is above 0. Then tag1
                    // becomes the singer label and the one tag moves to tag2; otherwise tag1 takes
                    // the tag and tag2 hides.
                    boolean isSinger = singerEntity != null && singerEntity.isSinger() && (!SingerAuthHelper.isLevelLimited(singerEntity.getLevel()) || singerEntity.getLevel() > 0);
                    if (isSinger) {
                        holder.tag2.setText(jsonArray.optString(0));
                        holder.tag2.setVisibility(View.VISIBLE);
                        holder.tag1.setBackgroundResource(ResourceIds.DrawableRes.singer_tag_bg);
                        holder.tag1.setTextColor(Color.parseColor("#FADA7D"));
                        holder.tag1.setText("认证歌手");
                    } else {
                        holder.tag1.setText(jsonArray.optString(0));
                        holder.tag2.setVisibility(View.GONE);
                    }
                } else {
                    // With two or more tags, a singer gets the label plus only the first tag, and
                    // anyone else gets the first two tags; tags past the second are never shown.
                    holder.tag1.setVisibility(View.VISIBLE);
                    holder.tag2.setVisibility(View.VISIBLE);

                    SingerExtEntity singerEntity = entity.getSingerExt();
                    boolean isSinger = singerEntity != null && singerEntity.isSinger() && (!SingerAuthHelper.isLevelLimited(singerEntity.getLevel()) || singerEntity.getLevel() > 0);
                    if (isSinger) {
                        holder.tag2.setText(jsonArray.optString(0));
                        holder.tag1.setBackgroundResource(ResourceIds.DrawableRes.singer_tag_bg);
                        holder.tag1.setTextColor(Color.parseColor("#FADA7D"));
                        holder.tag1.setText("认证歌手");
                    } else {
                        holder.tag1.setText(jsonArray.optString(0));
                        holder.tag2.setText(jsonArray.optString(1));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON hides both tags rather than leaving the previous entry's text in
                // place.
                e.printStackTrace();
                holder.tag1.setVisibility(View.GONE);
                holder.tag2.setVisibility(View.GONE);
            }
        } else {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
        }

        SingerExtEntity singerEntity = entity.getSingerExt();
        if (singerEntity != null && singerEntity.isSinger()) {
            // getLevelIcon returns either a drawable id or a marker: -2 hides both the level icon
            // and the badge, -1 shows only the badge, and any other value is drawn as the level
            // icon.
            int singerImage = SingerAuthHelper.getLevelIcon(true, singerEntity.getLevel());
            if (singerImage == -2) {
                holder.singerLevelIcon.setVisibility(View.GONE);
                holder.singerBadge.setVisibility(View.GONE);
            } else if (singerImage == -1) { // 徽章
                holder.singerLevelIcon.setVisibility(View.GONE);
                holder.singerBadge.setVisibility(View.VISIBLE);
            } else {
                holder.singerLevelIcon.setVisibility(View.VISIBLE);
                holder.singerLevelIcon.setImageDrawable(holder.singerLevelIcon.getContext().getResources().getDrawable(singerImage));
                holder.singerBadge.setVisibility(View.GONE);
            }
        } else {
            holder.singerLevelIcon.setVisibility(View.GONE);
            holder.singerBadge.setVisibility(View.GONE);
        }

        // The follow state is checked before the live state, so a followed performer who is live
        // still gets the followed style.
        if (entity.isFollow()) {
            holder.followButton.setBackgroundResource(ResourceIds.DrawableRes.followed_btn_bg);
            holder.followButton.setTextColor(Color.parseColor("#A6A6A6"));
            holder.followButton.setText("已关注");
        } else if (entity.isLive()) {
            holder.followButton.setBackgroundResource(ResourceIds.DrawableRes.live_follow_btn_bg);
            holder.followButton.setTextColor(Color.WHITE);
            holder.followButton.setText("马上关注");
        } else {
            holder.followButton.setBackgroundResource(ResourceIds.DrawableRes.follow_btn_bg);
            holder.followButton.setTextColor(holder.followButton.getContext().getResources().getColor(ResourceIds.ColorIds.follow_btn_text));
            holder.followButton.setText("关注");
        }

        if (entity.isExistVideo()) { // 回放
            holder.playbackButton.setVisibility(View.VISIBLE);
        } else {
            holder.playbackButton.setVisibility(View.GONE);
        }

        // When the logged-in user is this row's performer, the follow button is hidden and
        // playback is anchored to the parent's end with a 15 dp margin. Otherwise playback sits
        // left of the follow button with no margin. Each branch removes the other's rule because
        // recycled params keep rules from the last bind.
        if (GlobalUser.isLogin() && entity.getKugouId() == GlobalUser.getKugouId()) {
            holder.followButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = holder.playbackButton.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) lp);
                params.rightMargin = DisplayUtils.dip2px(holder.itemView.getContext(), 15.0F);
                params.removeRule(RelativeLayout.LEFT_OF);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                holder.playbackButton.setLayoutParams(params);
            }
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.playbackButton.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) lp);
                params.rightMargin = 0;
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.LEFT_OF, holder.followButton.getId());
                holder.playbackButton.setLayoutParams(params);
            }
        }

        // The listeners read these tags, not a captured position, and check the range, so a click
        // whose stored position no longer fits the list is ignored.
        holder.followButton.setTag(position);
        holder.playbackButton.setTag(position);
        holder.itemView.setTag(position);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (position < 0 || position >= programList.size()) return;
                OcProgramListBean entity = programList.get(position);
                if (entity == null) return;

                // The click is counted before the login check, so clicks while logged out are
                // recorded as well.
                FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(entity.getStarId());
                ChannelStatHelper.onFollowClick("channelroom_programlist", false, fxFollowBiP3Entity);

                // A logged-out user is sent to login, and the performer is saved as a pending
                // follow under the program-list source for autoFollow to complete.
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(host.getActivity());
                    ChannelStatHelper.savePendingFollow("channelroom_programlist", entity.getStarId());
                    return;
                }

                // Built the same way as in autoFollow, except that the automatic flag is false
                // here.
                FollowParamP3Extend followBiP3Extend = new FollowParamP3Extend();
                FollowParam followParam = new FollowParam();
                followParam.setSource("channelroom_programlist");
                followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
                followParam.setBiP3(FollowBiHelper.getBiP3(followBiP3Extend));
                followParam.setAutoFollow(false);
                followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);

                // The current follow state picks the request: a followed performer is unfollowed,
                // and any other is followed. The boolean passed is whether the performer's room id
                // is above 0.
                if (entity.isFollow()) {
                    FollowHelper.unfollow(DorvatiaRouter.getApplication(), entity.getStarId(), entity.getStarRoomId() > 0, false, followParam,
                            new FollowHelper.FollowCallback() {
                                @Override
                                public void onSuccess() {
                                    // Checked in each callback, so no toast is shown once the host
                                    // or its activity is unavailable.
                                    if (host == null || host.isActivityUnavailable()) {
                                        return;
                                    }
                                    FxToast.show(host.getActivity(), ResourceUtils.getString(ResourceIds.StringIds.unfollow_success), 1);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    if (host == null || host.isActivityUnavailable()) {
                                        return;
                                    }

                                    // Error code 600001 gets the fixed unfollow tip. Any other
                                    // code shows errorMsg, or the unfollow-failed text when
                                    // errorMsg is empty.
                                    if (errorCode == 600001) {
                                        FxToast.show(host.getActivity(), getFollowTip(false), 1);
                                    } else {
                                        String tips = getFollowErrorTip(false, errorMsg);
                                        FxToast.show(host.getActivity(), tips, 1);
                                    }
                                }
                            });
                } else {
                    FollowHelper.follow(DorvatiaRouter.getApplication(), entity.getStarId(), entity.getStarRoomId() > 0, false, followParam,
                            new FollowHelper.FollowCallback() {
                                @Override
                                public void onSuccess() {
                                    if (host == null || host.isActivityUnavailable()) {
                                        return;
                                    }
                                    FxToast.show(host.getActivity(), ResourceUtils.getString(ResourceIds.StringIds.follow_success), 1);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    if (host == null || host.isActivityUnavailable()) {
                                        return;
                                    }

                                    // The same split as the unfollow path, using the follow
                                    // versions of both tips.
                                    if (errorCode == 600001) {
                                        FxToast.show(host.getActivity(), getFollowTip(true), 1);
                                    } else {
                                        String tips = getFollowErrorTip(true, errorMsg);
                                        FxToast.show(host.getActivity(), tips, 1);
                                    }
                                }
                            });

                }
            }
        });

        // Opens playback of this entry's plan in the current room, using the entity captured when
        // the row was bound, then logs the click with the star id and plan id.
        holder.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发起回放
                DorvatiaRouter.showOcPlaybackPlay(v.getContext(), LiveRoomInOneStaticCache.getRoomId(), entity.getPlanId());

                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(),
                        FAStatisticsKey.fx_channelroom_program_playback_click.getKey(),
                        "", String.valueOf(entity.getStarId()),
                        String.valueOf(entity.getPlanId()));
            }
        });

        // A tap anywhere on the row opens the performer's user info with type 2, after the same
        // tag range check as the follow button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (position < 0 || position >= programList.size()) return;
                OcProgramListBean entity = programList.get(position);
                if (entity == null) return;

                DorvatiaRouter.showUserInfoWithType(v.getContext(), entity.getStarId(), 2);
            }
        });
    }

    /**
     * Picks the follow or unfollow tip string; the callbacks use it only for error code 600001.
     */
    public static String getFollowTip(boolean isFollow) {
        return isFollow ? ResourceUtils.getString(ResourceIds.StringIds.follow_code_tip) : ResourceUtils.getString(ResourceIds.StringIds.unfollow_code_tip);
    }

    /**
     * Returns errorMsg unchanged unless it is null or empty, in which case the follow-failed or
     * unfollow-failed resource string is used; for example, (true, "") gives the follow-failed
     * text.
     */
    public static String getFollowErrorTip(boolean isFollow, String errorMsg) {
        String tips = TextUtils.isEmpty(errorMsg) ? ResourceUtils.getString(isFollow ? ResourceIds.StringIds.follow_failed : ResourceIds.StringIds.unfollow_failed) : errorMsg;
        return tips;
    }

    /**
     * Builds a fresh two-step set for the given icon: a shrink from 1 to smallSize/bigSize over
     * 300 ms, then a grow back to 1 over 1000 ms, about 1.3 s per loop. With 15 dp and 25 dp the
     * ratio is about 0.6, varying slightly with how dip2px rounds. A null view returns at once.
     */
    private void playScaleAnimation(ImageView view) {
        if (view == null) return;
        if (animatorSet == null) {
            // Sizes are computed only once. Each call replaces the shared set, which then lives
            // until cancelAnimation() or the next call.
            bigSize = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 25.0F);
            smallSize = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 15.0F);
        } else {
            // The old set's listeners are removed before cancel, since cancelling a running set
            // also fires onAnimationEnd, and the restart listener would otherwise start it again.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        final float scale = smallSize * 1.0f / bigSize;
        // 缩小
        ValueAnimator small = ValueAnimator.ofFloat(1, scale);
        small.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        small.setDuration(300);
        // 放大
        ValueAnimator big = ValueAnimator.ofFloat(scale, 1);
        big.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        big.setDuration(1000);

        animatorSet.playSequentially(small, big);
        animatorSet.removeAllListeners();
        // Looping works by restarting the set from its own end callback, which is why every stop
        // path removes listeners first.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 结束后重新开始，循环播放
                if (animation != null) {
                    animation.start();
                }
            }
        });

        animatorSet.cancel();
        animatorSet.start();
    }

    /**
     * Stops the shared loop, removing listeners before cancel so the end callback cannot restart
     * it. The set object is kept, so the next live bind cancels it again and builds a new one.
     */
    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so rows appear or vanish only after the caller
        // notifies the adapter.
        return programList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only ProgramViewHolder.
        bindItem((ProgramViewHolder) holder, position);
    }

    /**
     * Only stores the index; rows show the change the next time they are bound.
     */
    public void setFirstUnendedIndex(int index) {
        this.firstUnendedIndex = index;
    }

    /**
     * Finds each row view once by id, so every bind reuses the same references.
     */
    class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView timeSlotText;  // 时间段
        ImageView liveIcon;
        ImageView liveAnimIcon;
        TextView indexText; // 数字
        ImageView avatar;   // 头像
        TextView nickName; // 昵称
        TextView tag1;    // 标签1
        TextView tag2;    // 标签2
        TextView followButton; // 关注按钮
        TextView playbackButton; // 回放按钮
        TextView showInfo;
        ImageView singerBadge;
        ImageView singerLevelIcon;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            timeSlotText = itemView.findViewById(ResourceIds.IdRes.tv_time_slot);
            liveIcon = itemView.findViewById(ResourceIds.IdRes.iv_live);
            liveAnimIcon = itemView.findViewById(ResourceIds.IdRes.iv_live_anim);
            indexText = itemView.findViewById(ResourceIds.IdRes.tv_index);
            avatar = itemView.findViewById(ResourceIds.IdRes.iv_avatar);
            nickName = itemView.findViewById(ResourceIds.IdRes.tv_nickname);
            tag1 = itemView.findViewById(ResourceIds.IdRes.tv_tag1);
            tag2 = itemView.findViewById(ResourceIds.IdRes.tv_tag2);
            followButton = itemView.findViewById(ResourceIds.IdRes.tv_follow);
            playbackButton = itemView.findViewById(ResourceIds.IdRes.tv_playback);
            showInfo = itemView.findViewById(ResourceIds.IdRes.tv_show_info);
            singerBadge = itemView.findViewById(ResourceIds.IdRes.iv_singer_badge);
            singerLevelIcon = itemView.findViewById(ResourceIds.IdRes.iv_singer_level);
        }
    }

    // 自动关注
    public void autoFollow() {
        // Completes a follow deferred by a logged-out click. It returns on an empty list or when
        // no pending follow is stored under the program-list source. Otherwise it follows the
        // first entry that ChannelStatHelper.isPendingFollow accepts for its star id and follow
        // state. Nothing is requested when no entry matches.
        if (programList == null || programList.isEmpty()) {
            return;
        }

        if (!ChannelStatHelper.hasPendingFollow("channelroom_programlist")) {
            return;
        }
        OcProgramListBean autoFollowEntity = null;
        for (OcProgramListBean programListBean : programList) {
            // The loop stops at the first match, so at most one follow request is sent per call.
            if (ChannelStatHelper.isPendingFollow("channelroom_programlist", programListBean.getStarId(), programListBean.isFollow())) {
                autoFollowEntity = programListBean;
                break;
            }
        }

        if (autoFollowEntity != null) {

            FollowParamP3Extend followBiP3Extend = new FollowParamP3Extend();
            FollowParam followParam = new FollowParam();
            followParam.setSource("channelroom_programlist");
            followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
            followParam.setBiP3(FollowBiHelper.getBiP3(followBiP3Extend));
            // Marked as an automatic follow, unlike the same parameters built on the click path.
            followParam.setAutoFollow(true);
            followParam.setFxFollowBiP3Entity(new FxFollowBiP3Entity(autoFollowEntity.getStarId()));

            // 调用关注接口
            FollowHelper.follow(DorvatiaRouter.getApplication(), autoFollowEntity.getStarId(), autoFollowEntity.getStarRoomId() > 0, false, followParam,
                    new FollowHelper.FollowCallback() {
                        @Override
                        public void onSuccess() {
                            // As on the click path, the toast is skipped once the host or its
                            // activity is unavailable.
                            if (host == null || host.isActivityUnavailable()) {
                                return;
                            }
                            FxToast.show(host.getActivity(), ResourceUtils.getString(ResourceIds.StringIds.follow_success), 1);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (host == null || host.isActivityUnavailable()) {
                                return;
                            }

                            // Error code 600001 gets the fixed follow tip. Any other code shows
                            // errorMsg, or the follow-failed text when errorMsg is empty.
                            if (errorCode == 600001) {
                                FxToast.show(host.getActivity(), getFollowTip(true), 1);
                            } else {
                                String tips = getFollowErrorTip(true, errorMsg);
                                FxToast.show(host.getActivity(), tips, 1);
                            }
                        }
                    });
        }

    }
}
