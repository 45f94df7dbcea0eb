/*
 * Shows a full-screen-width rating dialog in a live room, used either to score a sung song or to
 * rate the host's service, and sends the chosen one-to-five score to the server. The entry points
 * checkAndShowScore, showScoreWindow and showCommentWindow set the shared mode, songId and
 * complaint-button visibility before showWindow builds or reuses the dialog. The rating listener
 * keeps the score field, hint text and confirm button in step, and onClick routes a confirmed
 * score to submitSongScore or submitScoreWithRepay according to mode. A Handler timer closes the
 * dialog after two minutes, and the dismiss, reset and destroy callbacks cancel that timer so a
 * stale close never hits a later dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ServiceUrls;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongScoreCheckProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongScoreProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol.MarkScoreProtocol;
import com.zaltatro.dorvatia.allinone.watch.songsquare.widget.FxRatingBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SongSquareController extends AnimationParams implements View.OnClickListener {

    private static final String TAG = SongSquareController.class.getSimpleName();
    /**
     * Root of the inflated dialog layout; null until the first initView, and returned by
     * getContentView.
     */
    private View pendantIcon;
    /**
     * Created lazily on the first show; new Handler() binds it to the looper of the calling
     * thread, so the timed dismiss runs on that thread.
     */
    private Handler handler;

    /**
     * Latest rating rounded up to whole stars, with 0 meaning nothing chosen yet; onClick reads it
     * to gate and send the submission.
     */
    private int score = 0;
    /**
     * Hint texts keyed by score 0 to 5, filled in the constructor and looked up on every rating
     * change.
     */
    private SparseArray<String> scoreTexts = new SparseArray<>();
    FxRatingBar ratingBar;

    private int mode;//0为歌曲评分，1为服务评价

    private String songId;

    private boolean commentStyle;

    public SongSquareController(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        scoreTexts.put(0, "你的评价会让主播做的更好");
        scoreTexts.put(1, "1分  非常不满意，各方面很差");
        scoreTexts.put(2, "2分  不满意，比较差");
        scoreTexts.put(3, "3分  一般，还需改善");
        scoreTexts.put(4, "4分  比较满意，仍可改善");
        scoreTexts.put(5, "5分  非常满意，无可挑剔");

    }

    /**
     * Service-comment entry point: leaves songId as it is and, unlike the song path, fires a show
     * statistics event.
     */
    public void showCommentWindow() {
        mode = 1;
        setCommentStyle(true);
        showWindow();
        StatisticsEvents.onEvent(getActivity(), "fx_reward_square_sing_reward_service_comment_show",
                StatisticsEvents.getBaseParams());
    }

    /**
     * Null or empty ids are ignored, so a song score dialog always has a song to submit against.
     */
    public void showScoreWindow(String songId) {
        if (TextUtils.isEmpty(songId)) return;
        mode = 0;
        this.songId = songId;
        setCommentStyle(false);
        showWindow();
    }

    @Override
    protected View getContentView() {
        return pendantIcon;
    }

    private void showWindow() {
        // The dialog is built once and reused. onDialogDismiss nulls it, so the next show
        // inflates a fresh view and rebinds ratingBar to it.
        if (dialog == null) {
            initView();
            // Full screen width with wrapped height; made non-cancelable so the back key does not
            // close it and closing goes through the close button, a successful submit, the timer
            // or the lifecycle callbacks.
            dialog = createDialog(DisplayUtils.getScreenWidth((Context) getHostActivity()),
                    WindowManager.LayoutParams.WRAP_CONTENT, true, true);
            dialog.setCancelable(false);
        }
        // Clears the stars on every show, including when an already built dialog is reused.
        ratingBar.setRating(0.0F);
        if (handler == null) {
            handler = new Handler();
        }
        // 两分钟后自动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 2 * 60 * 1000);

        dialog.show();
        // Logs the window showing; for a service comment songId may be empty, so it falls back to
        // "".
        SongStatistics.reportScoreWindowEvent("fx_4968_scorewindow", LiveRoomInOneStaticCache.getStarId(),
                TextUtils.isEmpty(songId) ? "" : songId, GlobalUser.getUserId(), "", 0);
    }


    /**
     * Must run before showWindow touches ratingBar, since it binds ratingBar, the hint text and
     * the three button listeners to the new view.
     */
    private void initView() {
        pendantIcon =
                LayoutInflater.from(getHostActivity()).inflate(AppResources.LayoutRes.song_score_dialog, null);
        final View confirmButton =
                pendantIcon.findViewById(AppResources.IdRes.score_confirm_btn);
        confirmButton.setOnClickListener(this);
        View complaintBase =
                pendantIcon.findViewById(AppResources.IdRes.score_complaint_btn);
        complaintBase.setOnClickListener(this);
        View close =
                pendantIcon.findViewById(AppResources.IdRes.score_close_btn);
        close.setOnClickListener(this);
        ratingBar = (FxRatingBar) pendantIcon
                .findViewById(AppResources.IdRes.score_rating_bar);
        final TextView scoreText = (TextView) pendantIcon
                .findViewById(AppResources.IdRes.score_desc_text);
        ratingBar.setOnRatingChangeListener(new FxRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(FxRatingBar bar, float pscore, boolean isuser) {
                // Partial ratings round up, for example 2.5 gives 3 and the hint for key 3, while
                // 0 shows key 0's prompt and disables both the hint and the confirm button.
                score = (int) Math.ceil(pscore);
                scoreText.setText(scoreTexts.get(score));
                scoreText.setEnabled(score > 0);
                confirmButton.setEnabled(score > 0);
                // Star clicks are logged only for service comments, with the score sent as a small
                // JSON-style string.
                if (mode == 1) {
                    String json = "{\\\"score\\\":" + score + "}";
                    StatisticsEvents
                            .onEvent(getActivity(),
                                    "fx_reward_square_sing_reward_service_comment_star_click",
                                    json, null, StatisticsEvents.getBaseParams());
                }
                AppLog.debug(TAG, "onRatingChanged: " + pscore);
            }
        });
        // Restores the view to the last score; showWindow then sets the rating back to 0 after
        // this returns.
        ratingBar.setRating((float) score);
        // Needed here because setCommentStyle may have run before this view existed and found
        // nothing to change.
        applyCommentStyle();
    }

    /**
     * Service comment (true) or song score (false): the complaint button belongs to a song score
     * only. Applied to the view now and whenever it is built.
     */
    private void setCommentStyle(boolean comment) {
        commentStyle = comment;
        applyCommentStyle();
    }

    private void applyCommentStyle() {
        // Style can be set before the layout is inflated; initView reapplies it once the view
        // exists.
        if (pendantIcon == null) {
            return;
        }
        View complaint = pendantIcon.findViewById(AppResources.IdRes.score_complaint_btn);
        if (complaint != null) {
            complaint.setVisibility(commentStyle ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.IdRes.score_confirm_btn) {
            // Guards the submit even if the confirm button is tapped while no star is chosen.
            if (score < 1) {
                FxToast.showTip(getContext(), "你还没有评分", 0);
                return;
            }
            // Service comments go to the room-based mark endpoint, song scores to the song
            // endpoint keyed by songId.
            if (mode == 1) {
                StatisticsEvents
                        .onEvent(getActivity(),
                                "fx_reward_square_sing_reward_service_comment_finish_click",
                                StatisticsEvents.getBaseParams());
                submitScoreWithRepay(score);
            } else {
                submitSongScore();
            }
        } else if (viewId == AppResources.IdRes.score_close_btn) {
            dismissDialog();
        } else if (viewId == AppResources.IdRes.score_complaint_btn) {
            // The fifth argument is "1" when a song id is present and "2" otherwise, matching the
            // codes the submit success reports use for song and service scores.
            SongStatistics.reportScoreWindowEvent("fx_4968_scorewindow_complaint", LiveRoomInOneStaticCache.getStarId(),
                    TextUtils.isEmpty(songId) ? "" : songId, GlobalUser.getUserId(), TextUtils.isEmpty
                            (songId) ? "2" : "1", 0);
            // Opens the customer service page in the in-app browser with the title 客服中心; the three
            // flags are passed through unchanged.
            String browserUrl = ServiceUrls.getCustomerServiceUrl();
            DorvatiaRouter
                    .showBrowserWithFlags3(getHostActivity(), browserUrl, "客服中心", true, false, true);
        }
    }

    private void submitSongScore() {
        // Room-level statistics parameters accompany the song score click event.
        Map<String, String> statisticsMap = StatisticsEvents.getRoomParams();
        StatisticsEvents.onEvent(getActivity(), "fx_liveroom_xiangting_song_score_click", statisticsMap);
        new SongScoreProtocol(getActivity())
                .submitScore(songId, score, new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onNetworkError() {
                        // Each callback checks isHostInvalid first so no toast or dialog work runs
                        // once the host is gone.
                        if (isHostInvalid()) {
                            return;
                        }
                        String tips = getContext().getString(AppResources.StringIds.score_submit_failed);
                        FxToast.showText(getContext(), tips);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isHostInvalid()) {
                            return;
                        }
                        FxToast.showWithDuration(getContext(), AppResources.StringIds.score_submit_success, 0);
                        //上报统计后台
                        SongStatistics.reportScoreWindowEvent("fx_4968_scorewindow_sucess",
                                LiveRoomInOneStaticCache.getStarId(), songId, GlobalUser.getUserId(), "1",
                                score);
                        dismissDialog();
                        // Clearing songId after success means later service-comment and complaint
                        // reports send "" instead of the already scored song.
                        songId = "";
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isHostInvalid()) {
                            return;
                        }
                        // The server's message is preferred; an empty one falls back to the
                        // generic failure string.
                        String tips = TextUtils.isEmpty(errorMessage) ? getContext().getString
                                (AppResources.StringIds.score_submit_failed) : errorMessage;
                        FxToast.showText(getContext(), tips);
                    }
                });
    }

    /**
     * The parameter shadows the field; onClick passes the field's value at the moment confirm was
     * tapped, and the room id is turned into a string by concatenation.
     */
    private void submitScoreWithRepay(int score) {
        new MarkScoreProtocol(getActivity())
                .markScore("" + LiveRoomInOneStaticCache
                        .getRoomId(), score, new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onNetworkError() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isHostInvalid()) {
                            return;
                        }
                        AppLog.debug(TAG, "onSuccess: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // repayTip is optional and defaults to ""; a non-empty value is shown
                            // in a 退款提示 dialog instead of the success toast.
                            String tip = object.optString("repayTip", "");
                            if (!TextUtils.isEmpty(tip)) {
                                DialogUtils2.showTipDialog(getHostActivity(), "退款提示", tip, "我知道了", null);
                            } else {
                                FxToast.showWithDuration(getContext(), AppResources.StringIds.score_submit_success, 0);
                            }
                        } catch (Exception e) {
                            // An unparseable body still counts as success because the request
                            // itself succeeded, so the success toast is shown.
                            FxToast.showWithDuration(getContext(), AppResources.StringIds.score_submit_success, 0);

                        }
                        //上报统计后台
                        SongStatistics.reportScoreWindowEvent("fx_4968_scorewindow_sucess",
                                LiveRoomInOneStaticCache.getStarId(), "", GlobalUser.getUserId(), "2", score);
                        // Dismissing also triggers onDialogDismiss through the superclass, which
                        // drops the dialog and the pending timer.
                        dismissDialog();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isHostInvalid()) {
                            return;
                        }
                        AppLog.debug(TAG, "onFail() called with: errorCode = [" + errorCode +
                                "], errorMessage = " +
                                "[" + errorMessage + "]");
                        String tips = TextUtils.isEmpty(errorMessage) ? getContext().getString
                                (AppResources.StringIds.score_submit_failed) : errorMessage;
                        FxToast.showText(getContext(), tips);
                    }
                });
    }


    @Override
    public void onViewReset() {
        super.onViewReset();

    }

    @Override
    public void onReset() {
        // Clears the song and the pending timer but leaves any dialog in place.
        super.onReset();
        songId = "";
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // songId is only cleared when a dialog existed; the handler cleanup below runs either way.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
            songId = "";
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDialogDismiss() {
        // Dropping the reference makes the next showWindow inflate a new view and rebuild the
        // dialog.
        dialog = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Asks the server whether this song may be scored and opens the score window only when "have"
     * is 1; a missing field reads as 0 through optInt, so nothing is shown.
     */
    public void checkAndShowScore(final String songId) {
        if (TextUtils.isEmpty(songId)) return;
        new SongScoreCheckProtocol(getActivity()).checkScore(songId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(String response) {
                if (isHostInvalid()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    boolean haveScore = object.optInt("have") == 1;
                    if (haveScore) {
                        showScoreWindow(songId);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged and no dialog appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }
        });
    }
}
