/*
 * Displays MV comments in a RecyclerView. Each row shows a circular avatar, the nickname, the time
 * followed by city text, a like icon with its count, and the comment text. The adapter keeps its
 * own copy of the comment list and binds rows from it by position. Taps on the like icon are
 * throttled and passed to an OnSupportClickListener. Long presses on another user's comment text
 * go to an optional OnItemLongClickListener, and tapping the avatar opens the commenter's profile
 * when the user id is positive.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.TimeFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia2.allinone.watch.mv.entity.MvComment;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: MV评论adapter
 */
public class MvCommentAdapter extends RecyclerView.Adapter {

    /**
     * Never reassigned, only cleared and refilled by setComments, so getItemCount and binding
     * always read the same list.
     */
    private List<MvComment> comments = new ArrayList<>();
    private Context context;
    private OnSupportClickListener supportListener;//点赞监听
    /**
     * Null until setOnItemLongClickListener is called; rows pick it up only when they are next
     * bound.
     */
    private OnItemLongClickListener longClickListener;

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;//头像
        TextView nameView;//用户名
        TextView timeView;//地区及时间
        TextView supportNumView;//点赞人数
        ImageView supportView;//点赞按钮
        TextView contentView;//评论内容

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_avatar);
            nameView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_name);
            timeView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_time);
            supportNumView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_support_num);
            supportView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_support);
            contentView = itemView.findViewById(AppResources.ResourceIds.IdRes.fx_mv_comment_content);
        }
    }

    public MvCommentAdapter(Context context, OnSupportClickListener listener) {
        this.context = context;
        this.supportListener = listener;
    }


    public CommentViewHolder createCommentViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent view.
        View v = View.inflate(context, AppResources.ResourceIds.LayoutRes.fx_mv_layout_comment_item, null);
        return new CommentViewHolder(v);
    }

    public void bindViewHolder(final CommentViewHolder commentViewHolder, int i) {
        // Out-of-range positions bind nothing, so the holder keeps whatever it showed before.
        if (i >= 0 && i < comments.size()) {
            final MvComment comment = comments.get(i);
            bindComment(commentViewHolder, comment);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CommentViewHolder, whatever the
        // view type.
        bindViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setComments(List<MvComment> comments) {
        // Copies the elements rather than keeping the caller's list, so later changes to that list
        // do not show here. The argument must not be null.
        this.comments.clear();
        this.comments.addAll(comments);
    }

    private void bindComment(final CommentViewHolder holder, final MvComment comment) {
        if (holder == null || comment == null) {
            return;
        }
        // The avatar URL is requested at 85x85 and drawn as a circle, with the default avatar as
        // placeholder.
        String img = ImageUrlHelper.resizeUrl(comment.userLogo, "85x85");
        ImageLoader.with2(holder.itemView.getContext()).load(img).circle().placeholder(AppResources.ResourceIds.DrawableRes.fx_default_avatar).into(holder.avatarView);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 or below makes the avatar tap do nothing.
                if (comment.userId > 0) {
                    AppFacade.showUserInfo(context, comment.userId);
                }
            }
        });
        holder.nameView.setText(comment.nickName);
        // The formatted comment time comes first, followed by the city text from withSeparator.
        String areaAndTime = TimeFormatter.getInstance().format(comment.commentTime) + UserTimeUtil.INSTANCE.withSeparator(comment.cityInfo);
        holder.timeView.setText(areaAndTime);
        if (comment.isSupported()) {
            holder.supportNumView.setTextColor(Color.parseColor("#00DDBB"));
            holder.supportView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mv_thumb_up_icon);
            // The count is raised by one on the model itself when it is 0 or below. So 0 becomes 1
            // and stays 1 on later binds, while a negative count rises by only one per bind.
            if (comment.supportNum <= 0) {
                comment.supportNum ++;
            }
        } else {
            holder.supportNumView.setTextColor(context.getResources().getColor(AppResources.ResourceIds.ColorIds.fx_mv_support_normal));
            holder.supportView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mv_thumb_up_normal_icon);
        }
        // The count is cast to int before formatting.
        holder.supportNumView.setText(NumberFormatter.formatIntWanRounded((int)comment.supportNum));
        holder.contentView.setText(comment.content);
        holder.supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks refused by ClickThrottle are dropped without calling the listener.
                if(!ClickThrottle.tryAcquire1000ms()){
                    return;
                }
                if (supportListener != null) {
                    // The adapter changes neither the like state nor the count on click; it only
                    // hands the comment to the listener.
                    supportListener.onSupportClick(comment);//点赞
                }
            }
        });
        // Long press is enabled only for a positive user id that differs from the current user,
        // and only when a long-click listener is already set. Otherwise, any handler left on a
        // recycled row is cleared.
        if (comment.userId > 0 && comment.userId != GlobalUser.getCurrentUserId() && longClickListener != null) {
            holder.contentView.setLongClickable(true);
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        // Passes the whole row view, not the comment.
                        longClickListener.onItemLongClick(holder.itemView);//长按
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        } else {
            holder.contentView.setOnLongClickListener(null);
        }
    }

    public interface OnSupportClickListener {
        void onSupportClick(MvComment comment);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view);
    }

    public void setOnItemLongClickListener(MvCommentAdapter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
