/*
 * Shows a short video's comment list in a RecyclerView, with an optional header row for the
 * video's author and title, then either the comments or one empty-state row. setVideo and
 * setComments both rebuild the shared items list through refreshItems, and the three view types
 * are chosen from the entity class at each position. Taps on rows open a shared CommentInputDialog
 * for replying to a comment or to the video, after a login check and an optional phone-binding
 * check. Long-press opens a popup menu for report or delete. Delete and like requests report back
 * through weakly held static callbacks that update the adapter's deleting flag or the holder's
 * like state.
 */
package com.zaltatro.dorvatia.modul.video.collection;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsTextUtils;
import com.zaltatro.dorvatia.modul.video.entity.VideoEmptyEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;
import com.zaltatro.dorvatia.modul.video.action.DefaultVideoActions;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.action.VideoActionsFactory;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.CommentInputDialog;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.widget.CommentMenuListener;
import com.zaltatro.dorvatia.shortvideo.player.widget.CommentPopupMenu;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value falls through to the empty-row layout.
     */
    private final int TYPE_COMMENT = 1;// 评论
    private final int TYPE_STAR = 2;// 作者

    private final int TYPE_EMPTY = 3;// 空

    protected int state = 0;

    private CommentInputDialog actionHelper;

    /**
     * Rows actually displayed, rebuilt by refreshItems: the video header first (if any), then the
     * comments or a single VideoEmptyEntity.
     */
    private List<BaseEntity> items = new ArrayList<BaseEntity>();
    /**
     * The adapter's own copy of the last list passed to setComments; kept apart from items so the
     * rows can be rebuilt when only the video changes.
     */
    private List<SVComment> comments = new ArrayList<SVComment>();
    private VideoEntity video;
    private int pageType;
    private Context context;

    /**
     * Performs delete and playback-like requests; replaced by VideoActionsFactory.obtain whenever
     * the video changes.
     */
    private CommentDeleter requester;
    private DeleteCallback deleteCallback;
    /**
     * Set while a delete request is in flight so a second delete is ignored; cleared by
     * DeleteCallback on success, network error or failure.
     */
    private boolean deleting = false;


    public CommentListAdapter(Context context, int pageType) {
        this.pageType = pageType;
        this.context = context;
        requester = new CommentDeleter();
        deleteCallback = new DeleteCallback(this);
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
        // The requester is refreshed before the rows are rebuilt, so menu actions on the new rows
        // use the requester for this video.
        updateVideoInfo();
        refreshItems();
    }

    public void updateVideoInfo() {
        // The current requester is passed in, and whatever obtain returns becomes the new one.
        requester = VideoActionsFactory.obtain(video, requester);
    }

    /**
     * A list holding only the video header row still counts as non-empty.
     */
    public boolean isEmpty() {
        return items == null || items.size() <= 0;
    }

    /**
     * Copies the given comments into the adapter's own list, so later changes to the caller's list
     * do not alter the rows; null or empty input leaves zero comments.
     */
    public void setComments(List<SVComment> items) {
        if (this.comments != null) {
            this.comments.clear();
            if (items != null && items.size() > 0) {
                this.comments.addAll(items);
            }
        }
        refreshItems();
    }

    /**
     * Row order: the video header is added only when the video has a non-empty title. Then either
     * all comments follow, or, if there are none and a header was added, one empty-state row with
     * a fixed prompt. With no titled video and no comments the list stays empty and no empty-state
     * row appears.
     */
    private void refreshItems() {
        if (items == null) {
            this.items = new ArrayList<BaseEntity>();
        }
        items.clear();

        boolean hasVideo = false;

        if (video != null && video.video != null && !TextUtils.isEmpty(video.video.title)) {
            items.add(this.video);
            hasVideo = true;
        }

        if (this.comments != null && this.comments.size() > 0) {
            items.addAll(this.comments);
        } else if (hasVideo) {
            items.add(new VideoEmptyEntity("没有评论，第一个发言吧"));
        }

        notifyDataSetChanged();
    }

    /**
     * The video is kept, so a later setComments or setVideo rebuilds the header row again.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }

        if (comments != null) {
            comments.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COMMENT:
                View commentItwm = LayoutInflater.from(context).inflate(R.layout.fx_video_list_comment_item_layout, parent, false);
                return new CommentViewHolder(commentItwm);
            case TYPE_STAR:
                View starItem = LayoutInflater.from(context).inflate(R.layout.fx_video_list_comment_star_item_layout, parent, false);
                return new StarViewHolder(starItem);
            // Covers TYPE_EMPTY and also the 0 that getItemViewType falls back to for unknown
            // entities or out-of-range positions.
            default:
                View emptyView = LayoutInflater.from(context).inflate(R.layout.fx_video_list_comment_empty_item_layout, parent, false);
                return new EmptyViewHolder(emptyView, parent);
        }
    }

    private void showCommentDialog(SVComment item) {
        // One dialog instance is created on first use and shared by comment replies and video
        // comments.
        if (actionHelper == null) {
            actionHelper = new CommentInputDialog(context, pageType);
        }
        actionHelper.showForReply(item, video);
    }

    /**
     * When the phone-binding gate is on, the context must be an Activity, because it is cast for
     * both the bind check and the bind dialog; the reply dialog opens only once binding is
     * confirmed.
     */
    private void onCommentClicked(SVComment item) {
        if (FAConstant.isUgcBindPhoneEnabled()) {
            PhoneBindHelper.checkPhoneBound((Activity) context, new PhoneBindHelper.BindStatusListener() {
                @Override
                public void onUserPhoneBindStatusChange(boolean phoneBindStatus) {
                    if (phoneBindStatus) {
                        showCommentDialog(item);
                    } else {
                        PhoneBindHelper.createShortVideoBindDialog((Activity) context);
                    }
                }
            });
        } else {
            showCommentDialog(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Out-of-range positions leave the holder as it was instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        BaseEntity item = items.get(position);
        // Each branch needs both the entity class and the holder class to match, so a holder
        // created for a different type is left unbound.
        if (item instanceof SVComment && viewHolder instanceof CommentViewHolder) {
            final SVComment comment = (SVComment) item;
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            holder.bind(comment);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within the 1000 ms throttle window are dropped, so a double tap cannot
                    // open the reply dialog twice.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }

                    if (!SessionState.isLoggedIn()) {
                        ApplicationController.showLoginPage(v.getContext());
                        return;
                    }

                    onCommentClicked(comment);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!SessionState.isLoggedIn()) {
                        ApplicationController.showLoginPage(v.getContext());
                        return true;
                    }

                    // The position is the one captured at bind time; the menu listener checks it
                    // again against items because the list may have changed before a menu item is
                    // picked.
                    showCommentMenu(v, position, comment);
                    return true;
                }
            });
        } else if (item instanceof VideoEntity && viewHolder instanceof StarViewHolder) {
            VideoEntity video = (VideoEntity) item;
            StarViewHolder holder = (StarViewHolder)viewHolder;
            holder.bind(video);

        }else if (item instanceof VideoEmptyEntity && viewHolder instanceof EmptyViewHolder) {
            VideoEmptyEntity video = (VideoEmptyEntity) item;
            EmptyViewHolder holder = (EmptyViewHolder)viewHolder;
            holder.bind(video);

        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside items fall back to the base adapter's type, which is 0 and is inflated
        // as an empty row.
        if (position < 0 || position >= items.size()) {
            return super.getItemViewType(position);
        }


        BaseEntity item = items.get(position);
        if (item instanceof SVComment) {
            return TYPE_COMMENT;
        } else if (item instanceof VideoEntity) {
            return TYPE_STAR;
        }else if (item instanceof VideoEmptyEntity) {
            return TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }


    /**
     * Shows the popup so that it sits over the comment row itself. Example: a row whose top is at
     * y=800 with height 200 and a visible 60 px reply block with 10 px top and bottom margins
     * gives offsetY = 200 - 80 = 120, so the menu is placed at y=680 from the top of the parent.
     */
    protected void showCommentMenu(View anchor, final int pos, SVComment comment) {
        CommentPopupMenu menu = createCommentMenu(anchor, pos, comment);
        if (menu == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Place the menu above the comment, not counting the quoted reply block
        int offsetY = anchor.getHeight();
        // The anchor is the comment row, so this finds the quoted-reply block inside it; its
        // height and margins are removed from the offset only while it is shown.
        View header = anchor.findViewById(R.id.fx_svp_cpd_reply_layout);
        if (header.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
            offsetY -= header.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        }
        menu.setMenuFocusable(true);
        menu.showAtLocation((View) anchor.getParent(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - offsetY);
    }

    protected CommentPopupMenu createCommentMenu(View anchor, int position, SVComment comment) {
        // The menu's contents depend on whether the current user wrote this comment and whether
        // the current user owns the video.
        CommentPopupMenu commentMenu = new CommentPopupMenu(context, commentMenuListener, isOwnComment(comment), isStarOwner(), 20220506);
        commentMenu.setAnchorView(anchor);
        commentMenu.setPosition(position);
        return commentMenu;
    }

    protected boolean isOwnComment(SVComment comment) {
        if (comment == null) {
            return false;
        }
        // A logged-out session matches only if its user id happens to equal the comment's user_id.
        long userId = comment.user_id;
        return SessionState.getUserId() == userId;
    }

    protected boolean isStarOwner() {
        if (video == null) {
            return false;
        }
        // Ownership compares the logged-in user id with the video's starInfo.kugouId; a missing
        // starInfo or a logged-out session means not the owner.
        VideoEntity.StarInfo Star = video.starInfo;

        return Star != null && SessionState.isLoggedIn() && SessionState.getUserId() == Star.kugouId;
    }


    protected final CommentMenuListener commentMenuListener = new CommentMenuListener() {
        // Created on the first report and reused for later reports through this listener.
        private ReportSender reportSender;

        @Override
        public void onMenuItemClick(MenuItem item, int position, View anchor) {
            // Bounds and type are checked again here because the position was captured when the
            // menu was built, and the rows may have been rebuilt since.
            if (items == null || items.size() <= 0 || position < 0 || position >= items.size()) {
                return;
            }

            if (!(items.get(position) instanceof SVComment)) {
                return;
            }

            SVComment comment = (SVComment) items.get(position);
            if (comment == null) {
                return;
            }
            int id = item.getItemId();
            if (id == R.id.fx_sv_comment_pop_rightmenu_report) {
                // Reporting does not use the selected comment; it sends a report event with the
                // short-video-comment source and shows a success toast.
                reportComment(context);
            } else if (id == R.id.fx_sv_comment_pop_rightmenu_delete) {
                // Comments without a server id cannot be deleted; the user gets a toast and no
                // request is sent.
                if (TextUtils.isEmpty(comment.id)) {
                    FxToast.show(context, "该评论暂不支持此操作", Toast.LENGTH_SHORT);
                    return;
                }
                deleteComment(comment);

            }
        }

        private void reportComment(Context context) {
            if (context == null) {
                return;
            }
            if (reportSender == null) {
                // If the service or its instance is missing, reportSender stays null and the
                // report is skipped without a toast, to be tried again on the next report.
                MainSdkApi api = ServiceLocator.get(MainSdkApi.class).getInstance();
                if (api != null) {
                    reportSender = api.createReportContentHelper();
                }
            }
            if (reportSender != null) {
                reportSender.reportEvent(context, ReportSource.short_video_comment.getSource());
                FxToast.show(context, "举报成功", Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Starts one delete at a time: the deleting flag blocks repeats until DeleteCallback clears
     * it. If requester is null, nothing is sent and the flag is not set.
     */
    private void deleteComment(SVComment comment) {
        if (comment == null || deleting) {
            return;
        }
        if (context == null) {
            return;
        }

        if (requester != null) {
            deleting = true;
            // The parameters start from the current video and then carry this comment's
            // special_child_id as the video id and its own id as the comment id.
            VideoActionParams params = VideoActionParams.fromEntity(video);
            params.setVideoId(comment.special_child_id);
            params.setCommentId(comment.id);
            // The application context is passed so the request does not hold the Activity.
            requester.loadCommentById(context.getApplicationContext(), params, deleteCallback);
        }
    }

    /**
     * Static with a weak reference so a pending delete request does not keep the adapter, and
     * through it the Activity context, alive; if the adapter is gone, the result is dropped.
     */
    public static class DeleteCallback extends BaseStringCallback {
        private WeakReference<CommentListAdapter> adapterRef;

        public DeleteCallback(CommentListAdapter adapter) {
            this.adapterRef = new WeakReference<CommentListAdapter>(adapter);
        }

        @Override
        public void onSuccess(String s) {
            CommentListAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter == null) {
                return;
            }
            // The flag is cleared before the body is checked, so an empty or unparsable reply
            // still allows another delete.
            adapter.deleting = false;

            if (TextUtils.isEmpty(s)) {
                return;
            }

            try {
                JSONObject object = new JSONObject(s);
                int status = object.optInt("status");
                // Only status 1 posts DynamicCommentSuccessEvent2 and shows the success toast; the
                // rows are not changed here.
                if (status == 1) {
                    EventBus.getDefault().post(new DynamicCommentSuccessEvent2());
                    FxToast.show(ApplicationController.getAppContext(), "删除成功", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The interaction report below is sent for any non-empty reply, whatever its status
            // and even after a parse error; missing video fields are sent as an empty id and album
            // id 0.
            String vid = "";
            long albumid = 0;
            if (adapter.video != null) {
                vid = (adapter.video.video != null) ? adapter.video.video.shortVideoId : "";
                albumid = (adapter.video.starInfo != null) ? adapter.video.starInfo.kugouId : 0;
            }
            // pageType 0 is reported as page source "1" and every other page type as "2".
            String page_source = String.valueOf(adapter.pageType == 0 ? "1" : "2");
            VideoReporter.reportInteractCancelClick(adapter.context, page_source, vid, albumid + "", "2", adapter.video);
        }

        @Override
        public void onNetworkError() {
            CommentListAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter == null) {
                return;
            }
            adapter.deleting = false;
        }


        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            CommentListAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter != null) {
                adapter.deleting = false;
            }
            // The failure toast is shown even when the adapter is already gone; without a server
            // message a fixed retry text is used.
            FxToast.show(ApplicationController.getAppContext(), TextUtils.isEmpty(errorMsg) ? "删除失败,请重试" : errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Inner class, so it reads the adapter's context, video and requester directly; it remembers
     * the bound comment for click and like handling.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView nickNameView;
        TextView timeView;
        TextView likeCountView;
        ImageView likeIcon;
        TextView contentView;
        View replyLayout;
        TextView replyNickView;
        TextView replyContentView;

        public SVComment comment;
        /**
         * Created once per holder and reused for every like request, so a reply updates whichever
         * comment this holder shows when it arrives.
         */
        private LikeCallback likeCallback;

        public CommentViewHolder(View view) {
            super(view);
            if (view == null) {
                return;
            }
            avatarView = (ImageView) view.findViewById(R.id.fx_svp_cpd_avatar);
            nickNameView = (TextView) view.findViewById(R.id.fx_svp_cpd_nick_name);
            timeView = (TextView) view.findViewById(R.id.fx_svp_cpd_time);
            likeCountView = (TextView) view.findViewById(R.id.fx_svp_cpd_like_count_tv);
            likeIcon = (ImageView) view.findViewById(R.id.fx_svp_cpd_like_iv);
            contentView = (TextView) view.findViewById(R.id.fx_svp_cdp_comment_content);

            replyLayout = view.findViewById(R.id.fx_svp_cpd_reply_layout);
            replyNickView = (TextView) view.findViewById(R.id.fx_svp_cpd_reply_nick_name);
            replyContentView = (TextView) view.findViewById(R.id.fx_svp_cpd_reply_content);
            bindClickListeners(view);

            likeCallback = new LikeCallback(this);
        }

        public void bindClickListeners(View view) {
            if (view == null) {
                return;
            }

            // The avatar listener set here is replaced by the one set in bind, so after binding an
            // avatar tap calls showUserInfo without the throttle or the zero-id check in onClick.
            view.findViewById(R.id.fx_svp_cpd_avatar).setOnClickListener(this);
            view.findViewById(R.id.fx_svp_cpd_like_layout).setOnClickListener(this);
        }

        public void bind(final SVComment comment) {
            if (comment == null) {
                return;
            }

            this.comment = comment;
            // The avatar is requested at 85x85 and cropped to a circle, with a default round image
            // until it loads.
            String url = ImageUrlHelper.getSizedUrl(comment.user_pic, "85x85");
            ImageLoader.with2(context).buildRequest(url)
                    .circleCrop()
                    .placeholder(R.drawable.fa_comment_round_default)
                    .into(avatarView);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ApplicationController.showUserInfo(context, comment.user_id);
                }
            });
            nickNameView.setText(comment.user_name);


            String location = UserTimeUtil.INSTANCE.withSeparator(comment.location);
            // addtime is the post time in seconds as text; any other text is shown as it is.
            String addTime = comment.addtime != null ? comment.addtime.trim() : "";
            // For example addtime "90" is formatted from 90000 ms. The location suffix from
            // withSeparator is appended either way.
            timeView.setText((addTime.matches("\\d+") ? TimeFormatter.getInstance().format(Long.parseLong(addTime) * 1000L) : addTime) + location);

            SVComment.Like like = comment.like;
            if (like != null) {
                // A negative count is clamped to 0 and written back into the comment, so later
                // like changes start from 0.
                if (like.count < 0) {
                    like.count = 0;
                }
                // Like state is only drawn when the comment has a like object; otherwise the count
                // text, color and icon keep whatever this recycled holder showed before.
                likeCountView.setText(NumberFormatter.formatIntWanRounded(like.count));

                if (like.haslike) {
                    likeCountView.setTextColor(context.getResources().getColor(R.color.fa_secondary_color));
                    likeIcon.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_l_32x32);
                } else {
                    likeCountView.setTextColor(context.getResources().getColor(R.color.fa_c_888888));
                    likeIcon.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_32x32);
                }
            }


            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(TextEmojiHelper.parseEmoji(contentView.getContext(), true, contentView, comment.content));
            contentView.setText(builder);

            // The quoted reply block shows only when both the replied user and the replied content
            // have non-blank text.
            if (TextUtils.isEmpty(comment.puser) || TextUtils.isEmpty(comment.pcontent)
                    || TextUtils.isEmpty(comment.puser.trim()) || TextUtils.isEmpty(comment.pcontent.trim())) {
                replyLayout.setVisibility(View.GONE);
                return;
            }
            replyLayout.setVisibility(View.VISIBLE);
            replyNickView.setText(comment.puser);
            replyContentView.setText(comment.pcontent);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fx_svp_cpd_avatar) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }

                if (comment != null && comment.user_id != 0) {
                    ApplicationController.showUserInfo(context, comment.user_id);
                }
            } else if (id == R.id.fx_svp_cpd_like_layout) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }

                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLoginPage(context);
                    return;
                }
                onLikeClicked(v);
            }
        }

        /**
         * Applies a like reply only when err_code is 0, and only when islike differs from the
         * local state. A reply that repeats the current state leaves the count alone, so duplicate
         * replies do not count twice. Example: count 5 not liked plus islike 1 gives 6 and the
         * liked icon; islike 0 from liked 1 gives 0, floored at 0.
         */
        public void onLikeResponse(String s) {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(s);
                int status = object.optInt("err_code");
                int isLike = object.optInt("islike");
                if (status != 0) {
                    return;
                }
                if (isLike == 1 && !comment.like.haslike) {
                    comment.like.count++;
                    if (comment.like.count < 1) {
                        comment.like.count = 1;
                    }
                    comment.like.haslike = true;
                    likeCountView.setTextColor(context.getResources().getColor(R.color.fa_secondary_color));
                    likeIcon.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_l_32x32);
                }
                if (isLike == 0 && comment.like.haslike) {
                    comment.like.count--;
                    if (comment.like.count < 0) {
                        comment.like.count = 0;
                    }
                    comment.like.haslike = false;
                    likeCountView.setTextColor(context.getResources().getColor(R.color.fa_c_888888));
                    likeIcon.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_32x32);
                }

                // The count is redrawn after every accepted reply, even when neither branch
                // changed it.
                likeCountView.setText(NumberFormatter.formatIntWanRounded(comment.like.count));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onLikeClicked(View v) {
            // Playback-type videos send the like through the requester, and every other video
            // through DynamicCommentHelper.sendDelete with this comment's ids.
            if (video != null && video.isPlayBackType()) {
                likeForPlayback();
                return;
            }
            DynamicCommentHelper.getInstance(context.getApplicationContext()).sendDelete(
                    comment.special_child_id,
                    comment.id,
                    likeCallback
            );
        }

        private void likeForPlayback() {
            // The playback path works only when the requester is a DefaultVideoActions; otherwise
            // the tap does nothing.
            if (comment == null || comment.like == null || !(requester instanceof DefaultVideoActions)) {
                return;
            }
            DefaultVideoActions request = (DefaultVideoActions) requester;
            VideoActionParams params = VideoActionParams.fromEntity(video);
            params.setComment(comment);
            request.toggleCommentLike(params, likeCallback);
        }
    }

    /**
     * Static with a weak reference so a pending like request does not keep a recycled holder
     * alive; network errors and failures are ignored and the like state stays unchanged.
     */
    public static class LikeCallback extends BaseStringCallback {
        private WeakReference<CommentViewHolder> viewHolderRef;

        public LikeCallback(CommentViewHolder holder) {
            this.viewHolderRef = new WeakReference<CommentViewHolder>(holder);
        }

        @Override
        public void onSuccess(String s) {
            CommentViewHolder holder = viewHolderRef != null ? viewHolderRef.get() : null;
            if (holder != null) {
                holder.onLikeResponse(s);
            }
        }

        @Override
        public void onNetworkError() {

        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {

        }
    }

    /**
     * Header row showing the video author's avatar, name, time and location and the video title
     * with topic spans. A tap on the row opens the video comment dialog.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;

        TextView nickNameView;
        TextView timeView;
        TextView titleView;

        VideoEntity video;

        /**
         * Taken from the item view instead of the adapter, so image loading and formatting use the
         * inflated view's context.
         */
        Context context;

        public StarViewHolder(View view) {
            super(view);
            context = view.getContext();
            avatarView = (ImageView) view.findViewById(R.id.fx_svp_cpd_avatar);
            nickNameView = (TextView) view.findViewById(R.id.fx_svp_cpd_nick_name);
            timeView = (TextView) view.findViewById(R.id.fx_svp_cpd_time);
            titleView = (TextView) view.findViewById(R.id.fx_svp_cdp_comment_content);
            avatarView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void bind(final VideoEntity video) {
            this.video = video;
            // With no video, star info or context, the views keep the previous content; the video
            // is still stored so clicks see the current value.
            if (video == null || video.starInfo == null || context == null) {
                return;
            }
            String imgUrl = ImageUrlUtils.resolveUrl(video.starInfo.logo);
            String sizedUrl = ImageUrlHelper.getSizedUrl(imgUrl, "85x85");

            ImageLoader.with2(context).buildRequest(sizedUrl)
                    .circleCrop()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(avatarView);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString result = TextEmojiHelper.parseEmoji(context, true, titleView, video.video.title);
            TopicSpanHelper.SpanConfig spanConfig = new TopicSpanHelper.SpanConfig();
            spanConfig.textSize = 24;
            // The emoji-parsed title has the video's topics styled on top of it, with a 24 text
            // size in the span config.
            builder.append(TopicSpanHelper.buildTopicText(context, result, video.video.topics, spanConfig, 2, 9));
            titleView.setText(builder);

            String shortName = video.starInfo.nickName;
            nickNameView.setText(DynamicsTextUtils.formatNickName(context, shortName));
            String location = UserTimeUtil.INSTANCE.withSeparator(video.video.cityInfo);
            // addTime is in seconds and converted to milliseconds for the formatter.
            timeView.setText(TimeFormatter.getInstance().format(video.video.addTime * 1000L) + location);
        }

        @Override
        public void onClick(View v) {

            // This throttle is 500 ms, shorter than the 1000 ms used on comment rows.
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }

            int id = v.getId();
            if (id == R.id.fx_svp_cpd_avatar) {
                // The author page opens only for a non-zero star id.
                if (video != null && video.starInfo != null && video.starInfo.kugouId != 0) {
                    DorvatiaRouter.showUserInfoByAccountIdFlagged(context, video.starInfo.kugouId, 1, false);
                }
            } else {
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLoginPage(v.getContext());
                    return;
                }
                onVideoClicked(video);
            }
        }
    }

    /**
     * Empty-state row whose text comes from a VideoEmptyEntity and which stretches to fill the
     * list below the header.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        ViewGroup parentGroup;
        ImageView iconView;
        TextView textView;

        public EmptyViewHolder(View view, ViewGroup parent) {
            super(view);
            parentGroup = parent;
            if (view == null) {
                return;
            }
            // The refresh icon is hidden and the text cleared at creation, so an entity with no
            // title shows a blank row.
            iconView = (ImageView) view.findViewById(R.id.fa_common_refresh_img);
            iconView.setVisibility(View.GONE);
            textView = (TextView) view.findViewById(R.id.fa_common_refresh_text);
            textView.setText("");
        }

        public void bind(VideoEmptyEntity holder) {
            if (holder == null || TextUtils.isEmpty(holder.getTitle())) {
                return;
            }

            textView.setText(holder.getTitle());

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null && parentGroup != null && parentGroup.getMeasuredHeight() > 0) {
                // Height is the parent's measured height minus 115 dp, applied only if more than
                // 100 px remain. Example: a 1200 px parent at density 3 gives 1200 - 345 = 855 px.
                // Before the parent is measured, the layout height is left unchanged.
                int viewHeight = parentGroup.getMeasuredHeight() - DisplayUtils.dpToPx(itemView.getContext(), 115.0F);
                if (viewHeight > 100) {
                    params.height = viewHeight;
                }
            }

        }


    }

    private void showVideoDialog(VideoEntity item) {
        if (actionHelper == null) {
            actionHelper = new CommentInputDialog(context, pageType);
        }
        // Uses the same lazily created dialog as replies, but opens it for the video itself with
        // no target comment.
        actionHelper.showForVideo(item);
    }

    private void onVideoClicked(final VideoEntity item) {

        // Same gate as onCommentClicked: with phone binding required, the context must be an
        // Activity and the dialog opens only after binding is confirmed.
        if (FAConstant.isUgcBindPhoneEnabled()) {
            PhoneBindHelper.checkPhoneBound((Activity) context, new PhoneBindHelper.BindStatusListener() {
                @Override
                public void onUserPhoneBindStatusChange(boolean phoneBindStatus) {
                    if (phoneBindStatus) {
                        showVideoDialog(item);
                    } else {
                        PhoneBindHelper.createShortVideoBindDialog((Activity) context);
                    }
                }
            });
        } else {
            showVideoDialog(item);
        }
    }
}
