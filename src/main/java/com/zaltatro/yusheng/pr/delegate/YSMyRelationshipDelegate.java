/*
 * Shows, inside a dialog, the user's list of relationships with other members, and lets them
 * remove a relation, open a member's card or open a help page. Calling refresh rebuilds the
 * dialog's views, shows it and requests the list; the network callback then switches the dialog
 * between loading, list and status panels. When some entry carries an expiry tip that is off
 * screen, a floating tip is added above the list; tapping it scrolls there. Results go back to the
 * host through dispatchMessage with integer codes, and every async callback first checks
 * isFragmentUnusable before touching views.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyTipInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationshipEntity;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.partyroom.adapter.RelationAdapter;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;
import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.yusheng.pr.widget.YSEasyTipsViewV2;

import java.util.List;

import org.json.JSONObject;

public class YSMyRelationshipDelegate extends YSAbsDialogDelegate implements View.OnClickListener, RelationAdapter.RelationListener {
    private View loadingView;
    private View tipView;
    private TextView tipText;
    private View actionButton;
    private RecyclerView recyclerView;
    private RelationAdapter adapter;
    private FrameLayout containerLayout;
    private PartyTipInfo tipInfo;
    private YSEasyTipsViewV2 tipsView;
    /**
     * Tip padding is 10dp and tip margin is 5dp, converted to pixels once in the constructor and
     * reused for every floating tip.
     */
    private final int tipPadding;
    private final int tipMargin;

    @Override
    protected String getLogTag() {
        return "YSMyRelationshipDelegate";
    }

    public YSMyRelationshipDelegate(KuQunChatFragment fragment, View view, MessageCallback callback) {
        super(fragment, view, callback);
        setLoadOnShow(false);
        tipPadding = SystemUtils.dpToPx(getContext(), 10F);
        tipMargin = SystemUtils.dpToPx(getContext(), 5F);
    }

    /**
     * The old dialog is dismissed before initViews, because initViews replaces the dialog field
     * with a new one from showDialog. The list is requested only if that dialog exists, but the
     * tip info is fetched either way.
     */
    public void refresh() {
        if (dialog != null) {
            dialog.dismiss();
        }
        initViews();
        if (dialog != null) {
            dialog.show();
            loadRelations();
        }
        loadTipInfo();
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        containerLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    /**
     * A true argument shows the empty-list text with the action button. A false argument shows the
     * load-failure text without it.
     */
    private void showStatus(boolean emptyOrError) {
        tipView.setVisibility(View.VISIBLE);
        if (emptyOrError) {
            tipText.setText("暂无关系,快去探索缘分吧");
            actionButton.setVisibility(View.VISIBLE);
        } else {
            tipText.setText("加载失败");
            actionButton.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.GONE);
        containerLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The list must be non-null, since its size is read without a check; loadRelations only passes
     * non-empty lists. The loop finds the first entry whose relationExpTips is non-empty, or -1 if
     * none has one.
     */
    public void showRelations(List<RelationshipEntity> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
        int tipIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).relationExpTips)) {
                tipIndex = i;
                break;
            }
        }
        if (recyclerView != null) {
            if (tipIndex != -1) {
                final int tipIndex1 = tipIndex;
                // Once laid out, point to the first expiring relation if it is not on screen
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have gone away during the delay.
                        if (isFragmentUnusable()) {
                            return;
                        }
                        if (recyclerView != null && adapter != null) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                                if (tipIndex1 > lastVisibleItemPosition && tipIndex1 < adapter.getItemCount()) {
                                    showTipAt(tipIndex1);
                                } else if (tipIndex1 == lastVisibleItemPosition) {
                                    View itemView = linearLayoutManager.findViewByPosition(tipIndex1);
                                    if (itemView != null) {
                                        View arrowView = itemView.findViewById(KuqunResources.IdRes.relation_exp_tips);
                                        if (arrowView != null) {
                                            if (!isVisibleInScroll(arrowView, recyclerView.getScrollY())) {
                                                showTipAt(tipIndex1);
                                            }
                                        }
                                    }
                                } else {
                                    if (tipsView != null) {
                                        tipsView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }, 100);
            } else {
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The result is whatever getLocalVisibleRect reports for the view, so any visible part of it
     * counts as visible. The call writes into windowRect.
     */
    private boolean isVisibleInScroll(View view, int i) {
        if (getContext() == null || view == null) {
            return false;
        }
        int screenWidth = SystemUtils.getScreenWidth(getContext());
        int screenHeight = SystemUtils.getScreenHeight(getContext());
        Rect windowRect = new Rect(0, 0, screenWidth, screenHeight);
        int[] win = new int[2];
        win[1] += i;
        view.getLocationInWindow(win);
        if (view.getLocalVisibleRect(windowRect)) {
            return true;
        }
        return false;
    }

    /**
     * The tip view is built and added to containerLayout only on the first call for this delegate;
     * later calls, including after refresh, just make the existing view visible again.
     */
    private void showTipAt(int position) {
        if (containerLayout == null) {
            return;
        }
        if (tipsView == null) {
            tipsView = new YSEasyTipsViewV2(getContext(), getContext().getResources().getColor(KuqunResources.ColorIds.relation_tips_bg), 2, 0.5f, tipPadding, tipMargin, tipPadding, tipPadding);
            tipsView.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.relation_tips_text));
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
            tipsView.setText("有关系即将解除，点击查看");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // The tip sits at the bottom centre of the list container, lifted by tipMargin, so it
            // overlays the last rows.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = tipMargin;
            containerLayout.addView(tipsView, params);
            // The click handler smooth-scrolls the list to the position captured when the tip view
            // was created, then hides the tip.
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    if (tipsView != null) {
                        tipsView.setVisibility(View.GONE);
                    }
                }
            });
        }
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call creates a new dialog and a new adapter and re-finds every view, so the fields
     * always point at the views of the newest dialog. The back and close buttons and the status
     * action share this delegate's onClick.
     */
    private void initViews() {
        dialog = showDialog(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(getContext(), 320f));
        loadingView = findView(KuqunResources.IdRes.relation_loading);
        tipView = findView(KuqunResources.IdRes.relation_status_layout);
        tipText = (TextView) findView(KuqunResources.IdRes.relation_status_text);
        actionButton = findView(KuqunResources.IdRes.relation_status_action);
        actionButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(KuqunResources.IdRes.relation_list);
        containerLayout = (FrameLayout) findView(KuqunResources.IdRes.relation_list_container);
        adapter = new RelationAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        findView(KuqunResources.IdRes.relation_help).setOnClickListener(this);
        findView(KuqunResources.IdRes.relation_back).setOnClickListener(this);
        findView(KuqunResources.IdRes.relation_close).setOnClickListener(this);
        // Any touch on the list hides the floating tip. Returning false leaves the event
        // unconsumed so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected View createContentView() {
        // The layout is inflated only once; later dialogs reuse the same view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ys_my_relationship_dialog, null);
        }
        return view;
    }

    /**
     * The loading panel is shown before the request so the old list or status is never visible
     * while waiting.
     */
    private void loadRelations() {
        showLoading();
        PartyRelationRequest.getMyselfRelationList(new NetworkCallbacks.ListCallback<RelationshipEntity>() {
            @Override
            public void onDataParsed(List<RelationshipEntity> list) {
                if (isFragmentUnusable()) {
                    return;
                }
                // A null list is treated the same as an empty one and shows the empty-list status.
                if (list == null || list.size() == 0) {
                    showStatus(true);
                } else {
                    showList();
                    showRelations(list);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isFragmentUnusable()) {
                    return;
                }
                showStatus(false);
            }

            @Override
            public void onNetworkError() {
                if (isFragmentUnusable()) {
                    return;
                }
                showStatus(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == KuqunResources.IdRes.relation_help) {
            // The help link needs a passing login check and a tip URL from loadTipInfo. Until that
            // data arrives, tapping help does nothing.
            if (!LoginChecker.check()) {
                return;
            }
            if (tipInfo != null && !TextUtils.isEmpty(tipInfo.tipUrl)) {
                AppHelper.openUrl(v.getContext(), tipInfo.tipUrl);
            }
        } else if (viewId == KuqunResources.IdRes.relation_back || viewId == KuqunResources.IdRes.relation_close) {
            // Back and close both send message code 2, and the status action button sends the same
            // code.
            dispatchMessage(createEmptyMessage(2));
        } else if (viewId == KuqunResources.IdRes.relation_status_action) {
            dispatchMessage(createEmptyMessage(2));
        }
    }

    @Override
    public Context getContext() {
        return fragment.getHostContext();
    }

    @Override
    public boolean isPanelShown() {
        return isFragmentUnusable();
    }

    /**
     * Removal goes through a confirmation dialog first; only the positive button sends the
     * request, with the same action and uid.
     */
    @Override
    public void onRelationAction(final int action, final long uid) {
        AdapterManager.getFactory().getDialogAdapter().createDialogWithNeutral(
                getContext(),
                "确认解除关系", "解除关系后，关系值将清零",
                "确认", "取消",
                new DialogFactory.DialogActionListener() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        // This dialog is the confirmation's DialogInterface parameter, which hides
                        // the delegate's own dialog field.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        removeRelation(action, uid);
                    }
                }
        );
    }

    /**
     * Success requires a non-null JSON object whose "result" is true. Any other outcome, including
     * a network error, goes through onFail with an empty message.
     */
    private void removeRelation(final int action, long uid) {
        PartyRelationRequest.changeRelation(action, uid, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                if (isFragmentUnusable()) {
                    return;
                }
                if (jSONObject == null) {
                    onFail(0, "");
                    return;
                }
                if (jSONObject.optBoolean("result")) {
                    // The removal toast is shown only for action 2, but the list is reloaded after
                    // every successful action.
                    if (action == 2) {
                        showToast("关系已解除");
                    }
                    loadRelations();
                } else {
                    onFail(0, "");
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isFragmentUnusable()) {
                    return;
                }
                // An empty server message is replaced by a generic network message, so the user
                // always sees some text.
                if (TextUtils.isEmpty(s)) {
                    s = "网络异常，请稍候再试";
                }
                showToast(s);
            }

            @Override
            public void onNetworkError() {
                if (isFragmentUnusable()) {
                    return;
                }
                onFail(0, "");
            }
        });
    }

    /**
     * The text is sent to the host as message code 4 with the string as its object.
     */
    private void showToast(String msg) {
        dispatchMessage(createMessageWithObj(4, msg));
    }

    /**
     * The relationship dialog is closed before the member card opens. The member is looked up by
     * cmUid, and nothing is shown if no member is found.
     */
    @Override
    public void onUserAction(long uid, long cmUid) {
        if (dialog != null) {
            dialog.dismiss();
        }
        KuQunMember member = KuQunMemberHelper.getMember(cmUid);
        if (member != null) {
            KuqunUtils.showMemberCard(fragment, member, false, fragment);
        }
    }

    /**
     * View overlays need API 18 (JELLY_BEAN_MR2), so older devices get no dimming.
     */
    @Override
    public void onPanelToggle(boolean isShown) {
        if (view == null || isFragmentUnusable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (view != null) {
                if (isShown) {
                    // The dim layer is black at alpha 0x3f, that is 63 of 255 or about 25 percent.
                    // It is sized to the view's width and height at this moment and does not
                    // follow later size changes.
                    Drawable drawable = new ColorDrawable(Color.BLACK);
                    drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
                    drawable.setAlpha(0x3f);
                    ViewOverlay overlay = view.getOverlay();
                    if (overlay != null) {
                        overlay.add(drawable);
                    }
                } else {
                    // Hiding clears the whole overlay, which removes every drawable added by
                    // earlier show calls.
                    ViewOverlay overlay = view.getOverlay();
                    if (overlay != null) {
                        overlay.clear();
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored and a null result does not clear tipInfo, so the last good value stays.
     */
    private void loadTipInfo() {
        PartyRelationRequest.getRelationTip(new NetworkCallbacks.ObjectCallback<PartyTipInfo>() {
            @Override
            public void onSuccess(PartyTipInfo t) {
                handleTipInfo(t);
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }

            // The parameter hides the field of the same name, so the assignment names the outer
            // class to store it.
            public void handleTipInfo(PartyTipInfo tipInfo) {
                if (isFragmentUnusable()) {
                    return;
                }
                if (tipInfo != null) {
                    YSMyRelationshipDelegate.this.tipInfo = tipInfo;
                }
            }
        });
    }
}
