/*
 * A ranking dialog that loads a rank list for a type and key on the io scheduler through
 * MeiliRankProtocol, then fills the duration label, total count and list on the main thread.
 * showRank starts the load and then shows the window; the load's subscription is kept in a
 * SubscriptionManager that dismiss clears. Tapping a row with a positive user id opens that
 * member's card and closes the dialog. A failed load turns the empty view into a tap-to-retry
 * target that repeats the same request.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.adapter.RankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.adapter.RankAdapter.RankViewHolder;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog.VolumeKeyListener;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MeiliRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MeiliRankProtocol.RankResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunRankDialog extends PaddedDialog implements View.OnClickListener {

    private TextView countView;
    private TextView durationView;
    private ListView rankList;
    private ImageView headerImage;

    private RankAdapter rankAdapter;
    private TextView emptyView;
    /**
     * Passed on to KuqunUtils.showMemberCard when a row is tapped.
     */
    private final VolumeKeyListener listener;

    /**
     * Holds each load subscription made by loadRank, including retries, until dismiss clears them.
     */
    private SubscriptionManager subscriptions;
    /**
     * The type and key of the most recent showRank call; a retry reuses the values captured by
     * loadRank instead.
     */
    private int rankType;
    private String rankKey;

    private final DelegateFragment fragment;
    private boolean loading = false;

    public KuqunRankDialog(DelegateFragment handlerHandler, VolumeKeyListener listener) {
        super(handlerHandler.getHostContext(), R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
        this.fragment = handlerHandler;
        this.listener = listener;

        // Views must be bound before any load can write to them.
        initViews();

        subscriptions = SubscriptionManager.create();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kuqun_meili_value_rank_dialog;
    }

    private void initViews() {
        rankList = findViewById(R.id.rank_list_view);
        durationView = findViewById(R.id.duration_view);
        countView = findViewById(R.id.meili_count_view);
        headerImage = findViewById(R.id.kuqun_chat_rank_header_image);
        KuqunUtilsCommon.adjustImageView(headerImage);
        emptyView = findViewById(R.id.empty_view);

        findViewById(R.id.close_rank_btn).setOnClickListener(this);

        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder is read from the view tag; rows without a holder, without a
                // rank item or with a user id of zero or less do nothing.
                RankViewHolder holder = (RankViewHolder) view.getTag();
                if (holder != null && holder.rankItem != null && holder.rankItem.userId > 0) {
                    KuqunUtils.showMemberCard(fragment, KuQunMemberHelper.getMember(holder.rankItem.userId), false, listener);
                    dismiss();
                }
            }
        });

        rankAdapter = new RankAdapter(fragment.getHostContext());
        rankList.setAdapter(rankAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after the window closes keeps results of a load still in flight from being held
        // by the closed dialog.
        subscriptions.clear();
    }

    /**
     * Starts a load for the given type and key, stores them, then shows the window only if it is
     * not already showing, so a repeat call on an open dialog just refreshes its contents.
     */
    public void showRank(int type, String key) {
        if (rankType != type || !TextUtils.equals(rankKey, key) || !loading) {
            loadRank(type, key);
            rankType = type;
            rankKey = key;
        }
        if (!isShowing()) {
            show();
        }
    }

    private void loadRank(final int type, final String key) {
        // The single null item only triggers the chain: the protocol fetch runs in map on the io
        // thread and the result is delivered on the main thread, where the views can be touched.
        rx.Subscription subscription = rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, RankResult>() {
                    @Override
                    public RankResult call(Object o) {
                        return new MeiliRankProtocol().fetchMeiliRank(type, key);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RankResult>() {
                    @Override
                    public void call(RankResult rankResult) {
                        // Only errcode 0 together with status 1 counts as success; anything else
                        // takes the failure branch. An exception in the fetch goes to
                        // ErrorLoggingAction instead, and the views stay as they were.
                        if (rankResult.errcode == 0 && rankResult.status == 1) {
                            durationView.setText("本轮持续时长 " + rankResult.lastTime);
                            // The income value is appended to an empty string to turn it into
                            // text.
                            countView.setText(rankResult.income + "");

                            loading = false;

                            if (rankResult.rank != null && rankResult.rank.size() > 0) {
                                rankList.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                rankAdapter.setData(rankResult.rank);
                                rankAdapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                rankList.setVisibility(View.GONE);
                                emptyView.setText("无人上榜");
                                emptyView.setOnClickListener(null);
                            }
                        } else {
                            loading = false;
                            emptyView.setVisibility(View.VISIBLE);
                            rankList.setVisibility(View.GONE);
                            emptyView.setText("加载失败，点击重试");
                            // The retry repeats the same type and key and adds a new subscription;
                            // the text shows loading until the new result arrives.
                            emptyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    emptyView.setText("加载中...");
                                    loadRank(type, key);
                                }
                            });
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_rank_btn) {
            dismiss();
        }
    }
}
