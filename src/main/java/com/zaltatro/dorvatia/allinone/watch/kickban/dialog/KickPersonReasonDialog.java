/*
 * Shows a centred dialog where the current user picks a reason, then sends a kick for someone in a
 * live room. The constructor asks KickPersonReasonRepo to fetch reasons. Each show() takes a
 * KickRequestParam, builds the views and window once, fills the list from the repo and preselects
 * its first entry. The chosen reason type is written straight into the held KickRequestParam,
 * first by updateCurSelected and then by onItemClick. The confirm button sends that same object
 * through KickPersonProtocol and reports the result with a toast.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.kickban.adapter.SingleSelectAdapter;
import com.zaltatro.dorvatia.allinone.watch.kickban.helper.KickPersonReasonRepo;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickReasonItem;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.KickPersonProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 踢人的理由选择弹窗
 */
public class KickPersonReasonDialog extends DialogMediaDelegate implements SingleSelectAdapter.OnItemClickListener<KickReasonItem> {

    private View rootView;
    private TextView tipText;
    private RecyclerView reasonList;
    private TextView confirmButton;
    private ImageView closeButton;

    /**
     * Single-choice list adapter; this dialog is its click listener, so each tap on a row lands in
     * onItemClick.
     */
    private SingleSelectAdapter<KickReasonItem> adapter;

    /**
     * Request from the latest show(). Reason picks are written into it and the confirm button
     * sends it, so the caller's object sees its reasonType change.
     */
    private KickRequestParam kickRequest;

    /**
     * 踢人理由弹窗
     */
    public KickPersonReasonDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        // Starts the reasons fetch early so the list is more likely ready by the first show();
        // until it returns, getReasons falls back to its built-in list.
        KickPersonReasonRepo.getInstance().refreshReasons();
    }

    @Override
    protected View getContentView() {
        // Null until the first show() inflates the layout.
        return rootView;
    }

    /**
     * 展示踢人理由弹窗
     */
    public void show(KickRequestParam kickRequest) {
        // A null request returns before any views, window or state are touched.
        if (kickRequest == null) {
            return;
        }
        this.kickRequest = kickRequest;
        // Views and listeners are made once, on the first show, and reused on later calls.
        if (rootView == null) {
            initViews();
            bindListeners();
        }
        if (dialog == null) {
            // 创建Gravity窗口，居中展示，宽275dp, 高度自适应
            dialog = createGravityDialog(DisplayUtils.dip2px(activity, 275.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                    false,
                    false);
        }
        // Runs after initViews so that tipText exists.
        updateTip(kickRequest.getKickedNickName());

        // 获取初始数据
        List<KickReasonItem> reasons = new ArrayList<>(KickPersonReasonRepo.getInstance().getReasons());
        // 更新选中，因为要记录当前选中的item
        updateCurSelected(reasons);
        // The adapter gets a copy of the list, but its items are the repo's own objects, so any
        // change to an item's selected flag is shared with the repo.
        adapter.setData(reasons);
        adapter.notifyDataSetChanged();
        // Each opening starts at the top, where the preselected first reason sits.
        reasonList.scrollToPosition(0);
        dialog.show();
    }

    public static final int LAYOUT_ID = AppResources.ResourceIds.LayoutRes.dialog_kick_person_reason;

    private void updateTip(String nickName) {
        String name = nickName == null ? "" : nickName;
        // Pads the nickname with one space on each side.
        name = String.format("%s%s%s", " ", name, " ");
        String finalText = getContext2().getString(AppResources.ResourceIds.StringIds.kick_person_reason_tip, name);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(finalText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#101010"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getContext2().getResources().getColor(AppResources.ResourceIds.ColorIds.kick_reason_nick_name));
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#101010"));
        // The spans assume the resource text puts the padded name right after its first character.
        // For nickname "Bob", name is " Bob " (5 chars): span1 covers [0,1), span2 covers [1,6) in
        // the nickname colour, and span3 runs from 6 to one before the end.
        spanBuilder.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(span2, 1, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(span3, name.length() + 1, finalText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spanBuilder);
    }

    private void initViews() {
        // Inflated without a parent; the dialog window created in show() hosts it.
        rootView = LayoutInflater.from(activity).inflate(LAYOUT_ID, null);
        tipText = rootView.findViewById(AppResources.ResourceIds.IdRes.kick_reason_tip);
        confirmButton = rootView.findViewById(AppResources.ResourceIds.IdRes.kick_reason_confirm);
        closeButton = rootView.findViewById(AppResources.ResourceIds.IdRes.kick_reason_close);
        reasonList = rootView.findViewById(AppResources.ResourceIds.IdRes.kick_reason_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext2());
        reasonList.setLayoutManager(manager);
        adapter = new SingleSelectAdapter<>(getContext2());
        adapter.setOnItemClickListener(this);
        reasonList.setAdapter(adapter);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips hiding if the activity is already gone.
                if (isActivityUnavailable()) {
                    return;
                }
                hidePanel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request goes out, so the result is reported only as
                // a toast.
                hidePanel();
                new KickPersonProtocol(getContext2()).request(kickRequest, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        AppLog.debug("kickban", "KickPersonReasonDialog: onSuccess: data=" + data);
                        // Toasting needs a live activity context, so results that arrive after it
                        // ends are only logged.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        FxToast.show(getContext2(), "踢人成功");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        AppLog.debug("kickban", "KickPersonReasonDialog: onFail: ");
                        if (isActivityUnavailable()) {
                            return;
                        }
                        String tips = TextUtils.isEmpty(errorMessage) ? "踢人失败" : errorMessage;
                        FxToast.show(getContext2(), tips);
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug("kickban", "KickPersonReasonDialog: onNetworkError: ");
                        // Routes into onFail with a non-empty message, so that network text is
                        // shown instead of the generic failure text.
                        onFail(null, "网络异常，请检查网络后重试");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy2() {

    }

    /**
     * Copies the type of the first item flagged as selected into kickRequest. Since getReasons
     * flags index 0, this is the first reason; with the built-in list that gives reasonType 1.
     * With no selected item, reasonType stays as it was.
     */
    private void updateCurSelected(List<KickReasonItem> genres) {
        for (KickReasonItem genre : genres) {
            if (genre.isSelected()) {
                AppLog.debug("kickban", "KickPersonReasonDialog: updateCurSelected: singleSelectData=" + genre.toString());
                // 根据具体项目的数据，更新相关标志位
                if (kickRequest != null) {
                    kickRequest.setReasonType(genre.getType());
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(KickReasonItem data) {
        // Ignores null taps. Otherwise the last tapped reason wins, and nothing is sent until
        // confirm.
        if (data == null) {
            return;
        }
        AppLog.debug("kickban", "KickPersonReasonDialog: onItemClick: data=" + data.toString());
        // 根据具体项目的数据，更新相关标志位
        if (kickRequest != null) {
            kickRequest.setReasonType(data.getType());
        }

    }
}
