/*
 * Binds short-video comments to list rows and handles each row's actions: replying, liking,
 * opening the author's homepage, and a long-press menu for reporting or deleting. getView reuses
 * each row's CommentViewHolder through the view tag, binds the current SVComment into it and
 * attaches click and long-click listeners that capture that comment. Reply, like and the
 * long-press menu all need a signed-in session; signed-out users get a PlayIdEvent or the login
 * screen instead. The VideoPlayer passed in supplies the play id, source index and opus data for
 * statistics events and opus ownership, and setSourceType must be called before a report can find
 * a source.
 */
package com.zaltatro.dorvatia.shortvideo.player.comment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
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
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentInputDialog;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayIdEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.widget.CommentMenuListener;
import com.zaltatro.dorvatia.shortvideo.player.widget.CommentPopupMenu;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited list field holds the comments shown; getCount treats a null list as empty.
 */
public class CommentAdapter2 extends BaseListAdapter<SVComment> {
    private Context context;
    private VideoPlayer playInfo;

    /**
     * Created on the first reply and kept, so later replies reuse the same dialog with a new
     * comment.
     */
    private CommentInputDialog replyController;
    protected int pendingIndex = 0;
    /**
     * Handles picks from the long-press menu; the anchor's tag must be the CommentViewHolder that
     * getView stored on the row, or the cast fails.
     */
    protected final CommentMenuListener menuClickListener = new CommentMenuListener() {
        @Override
        public void onMenuItemClick(MenuItem menuItem, int position, View anchor) {
            // The comment is read from the holder rather than captured, so it is whatever the row
            // shows when the item is picked.
            SVComment comment = ((CommentViewHolder) anchor.getTag()).comment;
            if (comment == null) return;
            int id = menuItem.getItemId();
            if (id == R.id.fx_sv_comment_pop_rightmenu_report) {
                // The stat event happens before reportComment. reportComment only opens
                // reporting when getReportSource gives a non-empty source.
                String playId = playInfo.getId();
                String index = playInfo.getFrom() + "";
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx3_short_video_play_report_click", playId, index);
                reportComment(context);
            } else if (id == R.id.fx_sv_comment_pop_rightmenu_delete) {
                // A comment without an id cannot be named in the delete request, so only a toast
                // is shown.
                if (TextUtils.isEmpty(comment.id)) {
                    FxToast.show(context, "该评论暂不支持此操作", 0);
                } else {
                    deleteComment(comment);
                }
            }
        }
    };
    /**
     * Set by setSourceType and passed to the popup menu; getReportSource also maps it to a report
     * source.
     */
    private int sourceType;
    /**
     * Created lazily by reportComment and reused for later reports.
     */
    private ReportSender reportHelper;

    public CommentAdapter2(Context context, VideoPlayer playInfo) {
        this.context = context;
        this.playInfo = playInfo;
    }

    private void showReply(SVComment comment) {
        if (replyController == null) {
            replyController = new CommentInputDialog(context, playInfo);
        }
        replyController.show(comment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.fx_svp_cpd_comment_item_layout, null);
            // The holder looks up child views once; recycled rows reuse it through the tag, which
            // the menu listener also reads.
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final SVComment comment = list.get(position);
        if (comment == null) return convertView;

        holder.bind(comment);

        // Listeners are set anew on each call so they capture this position's comment, not the one
        // a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the throttle window are dropped.
                if (!ClickThrottle.tryAcquire1000ms()) return;
                if (!SessionState.isLoggedIn()) {
                    // Signed-out taps post a PlayIdEvent with the comment's special_child_id
                    // instead of opening a reply.
                    EventBus.getDefault().post(new PlayIdEvent(comment.special_child_id));
                    return;
                }
                if (FAConstant.isUgcBindPhoneEnabled()) {
                    // The context must be an Activity here, since it is cast for both the bind
                    // check and the bind dialog.
                    PhoneBindHelper.checkPhoneBound((Activity) context, new PhoneBindHelper.BindStatusListener() {
                        @Override
                        public void onUserPhoneBindStatusChange(boolean bound) {
                            if (bound) {
                                showReply(comment);
                            } else {
                                PhoneBindHelper.createShortVideoBindDialog((Activity) context);
                            }
                        }
                    });
                } else {
                    showReply(comment);
                }

                // The stat event is sent on each tap that passes the throttle and login checks,
                // whether the reply dialog or the bind dialog follows.
                OpusInfo opusInfo = playInfo.getOpusInfo();
                String playId = playInfo.getId();
                String index = playInfo.getFrom() + "";
                StatisticsEvents.onEvent(v.getContext(), "fx3_short_video_play_comment_reply_click", playId, index, ShortVideoStatHelper.getOpusStatParam(opusInfo));
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press has no throttle; returning true consumes it so the row's click does
                // not also fire.
                if (!SessionState.isLoggedIn()) {
                    EventBus.getDefault().post(new PlayIdEvent(comment.special_child_id));
                    return true;
                }
                showPopupMenu(v, position, comment);
                return true;
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Places the menu above the row, using the row height minus the quoted reply block as the
     * distance.
     */
    protected void showPopupMenu(View anchor, int position, SVComment comment) {
        CommentPopupMenu commentPopupMenu = createPopupMenu(anchor, position, comment);

        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        // Worked: a row at screen y 800, 200 tall, with a visible reply block 60 tall and margins
        // 8 and 8, gives offset 200 - 60 - 16 = 124, so the menu's y is 676.
        int offset = anchor.getHeight();

        View reply = anchor.findViewById(R.id.fx_svp_cpd_reply_layout);
        // A hidden reply block leaves the full row height as the offset; a visible one is
        // subtracted by its measured height and margins.
        if (reply.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) reply.getLayoutParams();
            offset = offset - reply.getMeasuredHeight() - lay.topMargin - lay.bottomMargin;
        }

        commentPopupMenu.setShowAbove(true);
        // The y value is given to showAtLocation with TOP gravity against the row's parent view.
        commentPopupMenu.showAtLocation(((View) anchor.getParent()), Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, 0, point[1] - offset);
    }

    protected CommentPopupMenu createPopupMenu(View anchor, int position, SVComment comment) {
        // The two ownership flags and sourceType go to the menu together with the shared listener.
        CommentPopupMenu popupMenu = new CommentPopupMenu(context, menuClickListener,
                isOwnComment(comment), isOpusOwner(), sourceType);
        // Setting the anchor lets the listener reach this row's holder through anchor.getTag().
        popupMenu.setAnchorView(anchor);
        popupMenu.setPosition(position);
        return popupMenu;
    }

    /**
     * A null comment gives false; otherwise the comment's user_id is compared with the session's
     * user id.
     */
    protected boolean isOwnComment(SVComment comment) {
        if (comment == null) return false;
        long userId = comment.user_id;
        return SessionState.getUserId() == userId;
    }

    protected boolean isOpusOwner() {
        // Without a player there is no opus, so the user does not count as its owner.
        if (playInfo == null) {
            return false;
        }
        OpusInfo opusInfo = playInfo.getOpusInfo();
        // Opus ownership compares the signed-in user id with the opus user id.
        return opusInfo != null && SessionState.isLoggedIn() && SessionState.getUserId() == opusInfo.getUser_id();
    }

    private void deleteComment(SVComment comment) {
        // The request names the comment by special_child_id and comment id.
        DynamicCommentHelper.getInstance(context.getApplicationContext()).sendDelete(comment.special_child_id, comment.id,
                new BaseStringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Only a JSON response with status 1 counts as success; it posts
                        // DynamicCommentSuccessEvent2 and shows a toast, while the adapter's list
                        // is not changed here.
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.optInt("status");
                            if (status == 1) {
                                EventBus.getDefault().post(new DynamicCommentSuccessEvent2());
                                FxToast.show(ApplicationController.getContext(), "删除成功", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors and failures give the user no feedback.
                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {

                    }
                });
    }

    /**
     * Must be set before reporting, since getReportSource maps only type 102 to a source.
     */
    public void setSourceType(int type) {
        sourceType = type;
    }

    private String getReportSource() {
        // Any other type returns null, and reportComment then stops before doing anything.
        if (sourceType == 102) {//短视频评论
            return ReportSource.short_video_comment.getSource();
        }
        return null;
    }

    /**
     * Returns early on a null context or an empty source. The helper comes from the MainSdkApi
     * service; when that service is null the helper stays null and the next call tries again.
     */
    private void reportComment(Context context) {
        if (context == null) return;
        String source = getReportSource();
        if (TextUtils.isEmpty(source)) return;
        if (reportHelper == null) {
            MainSdkApi api = ServiceLocator.get(MainSdkApi.class).getService();
            if (api != null)
                reportHelper = api.createReportContentHelper();
        }
        if (reportHelper != null) {
            // The toast is shown before reportEvent runs, as soon as a helper exists.
            FxToast.show(context, "举报成功", 0);
            reportHelper.reportEvent(context, source);
        }
    }

    /**
     * Holds a row's child views and the comment now bound to it, and handles clicks on the avatar
     * and the like area.
     */
    public class CommentViewHolder implements View.OnClickListener {
        /**
         * Replaced on each bind; toggleLike compares it with the comment it started with.
         */
        public SVComment comment;
        ImageView avatarView;
        TextView nickNameView;
        TextView timeView;
        TextView likeCountView;
        ImageView likeIconView;
        TextView contentView;
        View replyLayout;
        TextView replyNickNameView;
        TextView replyContentView;

        public CommentViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.fx_svp_cpd_avatar);
            nickNameView = (TextView) itemView.findViewById(R.id.fx_svp_cpd_nick_name);
            timeView = (TextView) itemView.findViewById(R.id.fx_svp_cpd_time);
            likeCountView = (TextView) itemView.findViewById(R.id.fx_svp_cpd_like_count_tv);
            likeIconView = (ImageView) itemView.findViewById(R.id.fx_svp_cpd_like_iv);
            contentView = (TextView) itemView.findViewById(R.id.fx_svp_cdp_comment_content);
            replyLayout = itemView.findViewById(R.id.fx_svp_cpd_reply_layout);
            replyNickNameView = (TextView) itemView.findViewById(R.id.fx_svp_cpd_reply_nick_name);
            replyContentView = (TextView) itemView.findViewById(R.id.fx_svp_cpd_reply_content);
            bindListeners(itemView);
        }

        /**
         * Clicks on the avatar and the like layout both go to onClick, which tells them apart by
         * view id.
         */
        public void bindListeners(View itemView) {
            itemView.findViewById(R.id.fx_svp_cpd_avatar).setOnClickListener(this);
            itemView.findViewById(R.id.fx_svp_cpd_like_layout).setOnClickListener(this);
        }

        public void bind(final SVComment comment) {
            this.comment = comment;
            // The avatar URL asks for an 85x85 size and is drawn as a circle, with a placeholder
            // until it loads.
            String url = ImageUrlHelper.getSizedUrl(comment.user_pic, "85x85");
            ImageLoader.with2(context).load(url).circle().placeholder(R.drawable.fa_comment_round_default).into(avatarView);
            avatarView.setOnClickListener(this);

            nickNameView.setText(comment.user_name);
            // the location text is appended after the post time
            String location = UserTimeUtil.INSTANCE.withSeparator(comment.location);
            // addtime is the post time in seconds as text; any other text is shown as it is.
            String addTime = comment.addtime != null ? comment.addtime.trim() : "";
            // Worked: addtime "120" becomes 120000 ms for TimeFormatter; text with other
            // characters, or an empty value, is used unchanged, and location is appended in each
            // case.
            timeView.setText((addTime.matches("\\d+") ? TimeFormatter.getInstance().format(Long.parseLong(addTime) * 1000L) : addTime) + location);

            SVComment.Like like = comment.like;
            if (like != null) {
                // A negative count is written back as 0 in the model, so later like toggles start
                // from 0.
                if (like.count < 0) {
                    like.count = 0;
                }
                likeCountView.setText(NumberFormatter.formatIntWanRounded(like.count));
                // haslike selects fa_secondary_color and the _l icon; otherwise fa_c_888888 and
                // the plain icon.
                if (like.haslike) {
                    likeCountView.setTextColor(context.getResources().getColor(R.color
                            .fa_secondary_color));
                    likeIconView.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_l_32x32);
                } else {
                    likeCountView.setTextColor(context.getResources().getColor(R.color
                            .fa_c_888888));
                    likeIconView.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_32x32);
                }
            }

            //对评论的内容流进行拼接
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The content goes through TextEmojiHelper.parseEmoji into a SpannableStringBuilder
            // before it is set on the view.
            spannableStringBuilder.append(TextEmojiHelper.parseEmoji(contentView.getContext(), true, contentView, comment.content));
            //设置评论内容
            contentView.setText(spannableStringBuilder);

            // The quoted reply block shows only when both the quoted user and the quoted content
            // are non-blank after trimming.
            if (TextUtils.isEmpty(comment.puser.trim()) || TextUtils.isEmpty(comment.pcontent.trim())) {
                //隐藏评论的回复内容
                replyLayout.setVisibility(View.GONE);
            } else {
                //展示评论的回复内容
                replyLayout.setVisibility(View.VISIBLE);
                replyNickNameView.setText(comment.puser);
                replyContentView.setText(comment.pcontent);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fx_svp_cpd_avatar) {
                // Avatar taps use a longer 2000 ms throttle, and a user_id of 0 opens nothing.
                if (!ClickThrottle.tryAcquire2000ms()) return;
                if (comment != null && comment.user_id != 0) {
                    ApplicationController.openUserHomepage(context, comment.user_id, false);
                }
            } else if (id == R.id.fx_svp_cpd_like_layout) {
                if (!ClickThrottle.tryAcquire1000ms()) return;
                if (!SessionState.isLoggedIn()) {
                    // Signed-out like taps open login and send neither a like request nor a stat
                    // event.
                    ApplicationController.startLogin(context);
                    return;
                }
                // The stat event follows the request call and does not wait for its response.
                toggleLike(v);
                OpusInfo opusInfo = playInfo.getOpusInfo();
                String playId = playInfo.getId();
                String index = playInfo.getFrom() + "";
                StatisticsEvents.onEvent(v.getContext(), "fx3_short_video_play_comment_like_click", playId, index, ShortVideoStatHelper.getOpusStatParam(opusInfo));
            }
        }

        private void toggleLike(View v) {
            // The comment is captured before the request, because the holder may be bound to
            // another comment before the response arrives.
            final SVComment target = comment;
            DynamicCommentHelper.getInstance(context.getApplicationContext())
                    .sendLike(target.special_child_id, target.id, new BaseStringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (TextUtils.isEmpty(response)) return;
                            try {
                                JSONObject json = new JSONObject(response);
                                // err_code 0 with islike 1 or 0 gives the new like state; other
                                // values change nothing.
                                int errCode = json.optInt("err_code");
                                int isLike = json.optInt("islike");
                                if (errCode == 0 && target.like != null) {
                                    // target.like is checked for null here, as in bind. The row's
                                    // views change only while it still shows this comment.
                                    boolean shown = CommentViewHolder.this.comment == target;
                                    // The count moves only when the state actually changes, so a
                                    // repeated response cannot count twice. Worked: count 5,
                                    // haslike false and islike 1 give count 6 and haslike true; a
                                    // second islike 1 leaves 6.
                                    if (isLike == 1 && !target.like.haslike) {
                                        target.like.count++;
                                        // The clamp keeps a liked comment at a count of at least
                                        // 1.
                                        if (target.like.count < 1) {
                                            target.like.count = 1;
                                        }
                                        target.like.haslike = true;
                                        if (shown) {
                                            likeCountView.setTextColor(context.getResources().getColor(R.color
                                                    .fa_secondary_color));
                                            likeIconView.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_l_32x32);
                                        }
                                    }
                                    if (isLike == 0 && target.like.haslike) {
                                        target.like.count--;
                                        // The clamp keeps the count from going below 0.
                                        if (target.like.count < 0) {
                                            target.like.count = 0;
                                        }
                                        target.like.haslike = false;
                                        if (shown) {
                                            likeCountView.setTextColor(context.getResources().getColor(R.color
                                                    .fa_c_888888));
                                            likeIconView.setImageResource(R.drawable.fa_svideo_pub_input_icon_fabulous_32x32);
                                        }
                                    }
                                    // The count text refreshes on every successful response while
                                    // the row still shows this comment, even when the state did
                                    // not change.
                                    if (shown) {
                                        likeCountView.setText(NumberFormatter.formatIntWanRounded(target.like.count));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network errors and failures leave the model and the views unchanged.
                        @Override
                        public void onNetworkError() {

                        }

                        @Override
                        public void onFail(Integer errorCode, String msg) {

                        }
                    });
        }
    }
}
