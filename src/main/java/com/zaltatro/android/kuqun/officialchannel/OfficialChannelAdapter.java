/*
 * Binds a list of official-channel programme entries to RecyclerView rows and forwards row taps to
 * a ProgramClickListener. The host fills the list with setPrograms and sets the current row with
 * setCurrentIndex; neither notifies the adapter, so the host must trigger the redraw itself.
 * bindProgram reads both to choose each row's dot, status text, ended state and admin buttons.
 * Binding a live row stores its wave AnimationDrawable in liveAnimation, which startAnimation and
 * stopAnimation then drive. updateFollowState flips the follow flag on every entry of one user and
 * redraws the whole list.
 */
package com.zaltatro.android.kuqun.officialchannel;

import android.content.Context;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

public class OfficialChannelAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list: setPrograms copies entries into it rather than keeping the caller's
     * list.
     */
    private List<KuqunOcProgramListEntity> programs = new ArrayList<>();
    private Context context;
    private ProgramClickListener listener;
    /**
     * Holds the animation of the live row bound most recently; each live bind replaces it.
     */
    private AnimationDrawable liveAnimation;
    /**
     * Index of the current programme, 0 by default; rows before it count as ended and never get
     * admin buttons.
     */
    private int currentIndex;

    public OfficialChannelAdapter(Context context) {
        this.context = context;
    }

    public void setPrograms(List<KuqunOcProgramListEntity> programs) {
        // A null or empty list is ignored and the old entries stay, so clearPrograms is the way to
        // empty the adapter.
        if (programs != null && programs.size() > 0) {
            this.programs.clear();
            this.programs.addAll(programs);
        }
    }

    public void clearPrograms() {
        programs.clear();
    }

    public void setListener(ProgramClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgramHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a ProgramViewHolder, whatever
        // the viewType.
        bindProgram((ProgramViewHolder) holder, position);
    }

    public ProgramViewHolder createProgramHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(KuqunResources.LayoutRes.officialChannelProgramItem, parent, false);
        return new ProgramViewHolder(view);
    }

    public void bindProgram(ProgramViewHolder holder, int position) {
        KuqunOcProgramListEntity program = programs.get(position);
        final StarInfo starInfo = program.getStarInfo();


        if (program.isLive()) {
            // Live rows use an 8dp dot. The size is set on every bind because a recycled holder
            // may still carry the 5dp size from a non-live row.
            ViewGroup.LayoutParams layoutParams = holder.dot.getLayoutParams();
            layoutParams.width = SystemUtils.dpToPx(8.0F);
            layoutParams.height = SystemUtils.dpToPx(8.0F);
            holder.dot.setBackgroundResource(KuqunResources.DrawableRes.liveDot);

            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("正在播出");
            holder.statusText.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.highlightText));
            holder.liveIcon.setVisibility(View.VISIBLE);
            // A fresh drawable is fetched on each bind and is not started here; startAnimation
            // starts it later.
            liveAnimation = (AnimationDrawable) context.getResources().getDrawable(KuqunResources.DrawableRes.liveWaveAnimation);
            holder.liveIcon.setImageDrawable(liveAnimation);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.dot.getLayoutParams();
            layoutParams.width = SystemUtils.dpToPx(5.0F);
            layoutParams.height = SystemUtils.dpToPx(5.0F);
            holder.dot.setBackgroundResource(KuqunResources.DrawableRes.normalDot);
            holder.liveIcon.setVisibility(View.GONE);
            // Clearing the drawable keeps a recycled holder from showing the wave left over from a
            // live row.
            holder.liveIcon.setImageDrawable(null);
            if (TextUtils.isEmpty(program.getTimeSlot())) {
                holder.statusText.setVisibility(View.GONE);
            } else {
                // 位于当前节目之前，或当前索引为 0 且已过结束时间，视为已结束
                boolean isEnd = position < currentIndex;
                // getEndTime is compared with the clock in seconds. With currentIndex 2, row 1 is
                // ended without any clock check; with currentIndex 0, row 0 is ended only once its
                // end time has passed.
                if (currentIndex == 0) {
                    long endTime = program.getEndTime();
                    long currentTime = System.currentTimeMillis()/1000;

                    if (!isEnd) {
                        isEnd = endTime < currentTime;
                    }
                }
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(program.getTimeSlot() + (!isEnd ? "" : " 已结束"));
                // Rows before currentIndex get a disabled status text, so the view's disabled
                // state styles past programmes.
                holder.statusText.setEnabled(position >= currentIndex);
            }
            holder.statusText.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.normalText));
        }

        // An empty poster falls back to the placeholder, so a recycled row never keeps an older
        // row's poster.
        if (!TextUtils.isEmpty(program.getPoster())) {
            ImageLoader.with2(holder.itemView.getContext()).load(program.getPoster())
                    .placeholder(KuqunResources.DrawableRes.posterPlaceholder)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .cornerRadius(SystemUtils.dpToPx(context, 8.0F))
                    .into(holder.posterImage);
        } else {
            holder.posterImage.setImageResource(KuqunResources.DrawableRes.posterPlaceholder);
        }
        holder.summaryText.setText(program.getSummary());
        holder.detailText.setText(program.getShowDetail());

        // The avatar is requested at a 100x100 size. When star info is missing, both avatar and
        // nickname are reset so recycled rows show nothing stale.
        if (starInfo != null) {
            ImageLoader.with2(holder.itemView.getContext())
                    .load(ImageUrlHelper.getSizedUrl(starInfo.getUserLogo(), "100x100"))
                    .circleCrop()
                    .placeholder(KuqunResources.DrawableRes.avatarPlaceholder)
                    .into(holder.avatarImage);
            holder.nicknameText.setText(starInfo.getNickName());
        } else {
            holder.avatarImage.setImageResource(KuqunResources.DrawableRes.avatarPlaceholder);
            holder.nicknameText.setText("");
        }

        // Background, colour, text and weight are all set in both branches so a recycled button
        // fully switches state.
        if (program.isFollow()) {
            holder.followButton.setBackgroundResource(KuqunResources.DrawableRes.followedButtonBackground);
            holder.followButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.grayText));
            holder.followButton.setText("已关注");
            holder.followButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            holder.followButton.setBackgroundResource(KuqunResources.DrawableRes.followButtonBackground);
            holder.followButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.buttonText));
            holder.followButton.setText("关注");
            holder.followButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // The follow button is hidden for group admins and for the user who owns the programme,
        // matched by user id.
        boolean isAdmin = KuQunGroupMembersManager.getInstance().isAdmin(UserInfoHelper.getUserId());
        boolean isUser = UserInfoHelper.getUserId() == program.getKugouId();
        holder.followButton.setVisibility(!isAdmin && !isUser ? View.VISIBLE : View.GONE);

        // Admin buttons start at the current row. Example with currentIndex 2 and rows 0 to 4:
        // rows 0 and 1 get none; live row 2 with status other than 2 gets 延后结束 and 强制结束; row 3
        // (diff 1) gets none; row 4 (diff 2) gets 提前开始.
        if (isAdmin && position >= currentIndex) {
            holder.delayButton.setVisibility(View.VISIBLE);
            holder.forceEndButton.setVisibility(View.VISIBLE);
            if (program.isLive()) {
                // Show status 2 marks a programme that was already delayed; its button stays
                // visible but disabled.
                if (program.getShowStatus() == 2) {
                    holder.delayButton.setText("已延后");
                    holder.delayButton.setEnabled(false);
                    holder.delayButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.grayText));
                    holder.delayButton.setBackgroundResource(KuqunResources.DrawableRes.followedButtonBackground);
                } else if (position < getItemCount() - 1) {
                    holder.delayButton.setText("延后结束");
                    holder.delayButton.setEnabled(true);
                    holder.delayButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.buttonText));
                    holder.delayButton.setBackgroundResource(KuqunResources.DrawableRes.delayButtonBackground);
                } else {
                    holder.delayButton.setVisibility(View.GONE);
                }
                holder.forceEndButton.setText("强制结束");
                holder.forceEndButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.highlightText));
                holder.forceEndButton.setBackgroundResource(KuqunResources.DrawableRes.forceEndButtonBackground);
            } else {
                // Only rows at least two past the current one offer an early start; the very next
                // row has diff 1 and shows no button.
                int diff = position - currentIndex;
                if (diff > 1) {
                    holder.delayButton.setText("提前开始");
                    holder.delayButton.setEnabled(true);
                    holder.delayButton.setTextColor(holder.itemView.getContext().getResources().getColor(KuqunResources.ColorIds.buttonText));
                    holder.delayButton.setBackgroundResource(KuqunResources.DrawableRes.delayButtonBackground);
                } else {
                    holder.delayButton.setVisibility(View.GONE);
                }
                holder.forceEndButton.setVisibility(View.GONE);
            }
        } else {
            holder.delayButton.setVisibility(View.GONE);
            holder.forceEndButton.setVisibility(View.GONE);
        }

        // One button serves two actions, chosen by the entity's live flag at click time: delay for
        // live rows, start for the others.
        holder.delayButton.setOnClickListener(v -> {
            if (program.isLive()) {
                if (listener != null) {
                    listener.onDelayClick(program);
                }
            } else {
                if (listener != null) {
                    listener.onStartClick(program);
                }
            }
        });

        holder.forceEndButton.setOnClickListener(v -> {
            if (listener != null) {
                // The action follows the button's current text: 强制结束 goes to force end, any other
                // text to delay.
                CharSequence text = holder.forceEndButton.getText();
                if ("强制结束".contentEquals(text)) {
                    listener.onForceEndClick(program);
                } else {
                    listener.onDelayClick(program);
                }
            }
        });

        holder.followButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollowClick(program);
            }
        });

        // Listeners are set again on every bind so each captures this row's program, not that of
        // the row the holder showed before.
        holder.nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(program);
                }
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(program);
                }
            }
        });
    }

    /**
     * Only stops the current animation; nothing here restarts it.
     */
    public void refreshAnimation(){
        stopAnimation();
    }

    public void startAnimation() {
        // Acts only on the drawable of the live row bound last, and does nothing before any live
        // row has been bound.
        if (liveAnimation != null && !liveAnimation.isRunning()) {
            liveAnimation.start();
        }
    }

    public void stopAnimation() {
        if (liveAnimation != null && liveAnimation.isRunning()) {
            liveAnimation.stop();
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Matches by user id, so every programme by that user is updated; the list is redrawn only if
     * at least one entry matched.
     */
    public void updateFollowState(long kugouId, boolean isFollow) {
        if (programs != null) {
            boolean isUpdated = false;
            for (KuqunOcProgramListEntity program : programs) {
                if(program.getKugouId() == kugouId) {
                    program.setFollow(isFollow);
                    isUpdated = true;
                }
            }
            if (isUpdated){
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row callbacks, each given the row's entity; all are skipped while no listener is set.
     */
    public interface ProgramClickListener {
        void onFollowClick(KuqunOcProgramListEntity program);
        void onStartClick(KuqunOcProgramListEntity program);
        void onDelayClick(KuqunOcProgramListEntity program);
        void onForceEndClick(KuqunOcProgramListEntity program);
        void onItemClick(KuqunOcProgramListEntity program);
    }

    /**
     * Looks up the row's child views once per inflated layout so each bind reuses them.
     */
    class ProgramViewHolder extends RecyclerView.ViewHolder {
        View dot;
        ImageView liveIcon;
        ImageView posterImage;
        TextView nicknameText;
        TextView statusText;
        ImageView avatarImage;
        TextView detailText;
        TextView summaryText;
        TextView followButton;
        TextView delayButton;
        TextView forceEndButton;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(KuqunResources.IdRes.programDot);
            liveIcon = itemView.findViewById(KuqunResources.IdRes.liveIcon);
            posterImage = itemView.findViewById(KuqunResources.IdRes.posterImage);
            nicknameText = itemView.findViewById(KuqunResources.IdRes.nickname);
            statusText = itemView.findViewById(KuqunResources.IdRes.statusText);
            avatarImage = itemView.findViewById(KuqunResources.IdRes.avatar);
            detailText = itemView.findViewById(KuqunResources.IdRes.detailText);
            summaryText = itemView.findViewById(KuqunResources.IdRes.summaryText);
            followButton = itemView.findViewById(KuqunResources.IdRes.followButton);
            delayButton = itemView.findViewById(KuqunResources.IdRes.delayButton);
            forceEndButton = itemView.findViewById(KuqunResources.IdRes.forceEndButton);
        }
    }
}
