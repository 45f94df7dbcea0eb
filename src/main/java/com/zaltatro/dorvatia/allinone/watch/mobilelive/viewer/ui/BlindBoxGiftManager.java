/*
 * Links each blind-box gift that is sent to what it contained, and shows those contents once the
 * gift animation has played. A GiftSendResultEvent that carries a box id stores a BlindBoxState in
 * pendingStates and starts the detail request. The request callback and a later RenderRequest for
 * the same id each set their own flag, in either order. Whichever finds the other flag already set
 * calls showBlindBoxResult, which removes the entry and opens either a web dialog or a native
 * dialog. RenderRequests for one other gift kind open a web card instead.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.CustomDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.BlindBoxGiftResultEntity;
import com.zaltatro.dorvatia.allinone.widget.MaxHeightLinearLayout;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.List;

public class BlindBoxGiftManager extends ResettableMediaDelegate {
    /**
     * Keyed by box id. Entries are added under GiftSendResultEvent.content and found again under
     * the gift info's sendResultGlobalId, so both must hold the same string for a result to show.
     * Entries are removed only by showBlindBoxResult or showMythicalBeastCard, and a new put under
     * the same id replaces the old entry.
     */
    private final HashMap<String, BlindBoxState> pendingStates;

    // The result is shown once both the detail request and the gift animation have finished.
    private class BlindBoxState {
        /**
         * Set by the render handler when the matching gift animation has ended.
         */
        public boolean animFinished;
        /**
         * Stays null when the request failed, which leads to the dialog that shows the empty text.
         */
        public BlindBoxGiftResultEntity result;
        /**
         * Set on success and on failure alike, so a failed request still lets the dialog appear.
         */
        public boolean requestFinished;

        private BlindBoxState() {
        }
    }

    public BlindBoxGiftManager(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        this.pendingStates = new HashMap<>();
    }

    /**
     * Fetches the box contents with a GET request limited to 5000 ms. The current user's id is
     * sent under two parameter names. koiGiftId is the sent gift's id, or 0 when the send event
     * had no gift. Every outcome ends in markRequestFinished, unless the host activity is
     * unavailable by then; in that case the state stays pending and nothing is shown.
     */
    private void requestBoxDetail(final String boxDetailId, int koiGiftId) {
        HttpClientFactory.newDefaultClient().setGetMethod().setTimeout(5000L).setRequestType(HttpRequestType.GIFT_BOX_DETAIL).setUrl("https://gift-service.example/gift/cdn/giftBox/detail").addParam("boxDetailId", boxDetailId).addParam("kugouId", Long.valueOf(GlobalUser.getKugouId())).addParam("pid", Long.valueOf(GlobalUser.getKugouId())).addParam("koiGiftId", Integer.valueOf(koiGiftId)).execute(new NetworkCallbacks.ObjectCallback<BlindBoxGiftResultEntity>() {
            @Override
            public void onSuccess(BlindBoxGiftResultEntity entity) {
                handleResult(entity);
            }

            // Drops the response if the host activity can no longer be used; otherwise records it.
            public void handleResult(BlindBoxGiftResultEntity entity) {
                if (BlindBoxGiftManager.this.isActivityUnavailable()) {
                    return;
                }
                markRequestFinished(boxDetailId, entity);
            }

            // Does nothing when no state is pending for the id. Example order: the animation ends
            // first, so animFinished is true and nothing is shown; then the response arrives, sets
            // requestFinished, sees animFinished and shows the result.
            private void markRequestFinished(String boxDetailId2, BlindBoxGiftResultEntity result) {
                BlindBoxState state = BlindBoxGiftManager.this.pendingStates.get(boxDetailId2);
                if (state != null) {
                    state.requestFinished = true;
                    state.result = result;
                    AppLog.debug("bad-dog", "isReqFinish,  isAnimFinish:" + state.animFinished);
                    if (state.animFinished) {
                        BlindBoxGiftManager.this.showBlindBoxResult(boxDetailId2, state.result);
                    }
                }
            }

            @Override
            public void onFail(Integer statusCode, String errorMessage) {
                if (BlindBoxGiftManager.this.isActivityUnavailable()) {
                    return;
                }
                // Records a null result, so the dialog still opens and shows the empty text.
                markRequestFinished(boxDetailId, null);
            }

            @Override
            public void onNetworkError() {
                // Sends a network error through onFail with no status code.
                onFail(null, "网络未连接，请联网后再试");
            }
        });
    }

    /**
     * Does nothing for an empty id. Otherwise it clears any pending state under globId, reads the
     * page address from remote config (falling back to a built-in address when the config value is
     * empty), adds globId as gidStr and posts the page as a web-dialog event.
     */
    private void showMythicalBeastCard(String globId) {
        if (TextUtils.isEmpty(globId)) {
            return;
        }
        this.pendingStates.remove(globId);
        String url = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.cterm.mythical_beast_card_m_views_giftpop"));
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/cterm/mythical_beast_card/m/views/giftpop.html";
        }
        String url2 = WebDialogParams.addParams(url, "gidStr", globId);
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url2, false);
        params.display = 1;
        FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url2, params));
    }

    /**
     * Removes the pending state before showing anything, so later events for the same id find
     * nothing and cannot show the result twice. The web dialog is used only when its feature
     * switch is on and the result is non-null; in all other cases the native dialog is built.
     */
    private void showBlindBoxResult(String boxDetailId, BlindBoxGiftResultEntity resultEntity) {
        if (TextUtils.isEmpty(boxDetailId)) {
            return;
        }
        this.pendingStates.remove(boxDetailId);
        if (FAConstant.isBlindGiftH5DialogEnabled() && resultEntity != null) {
            String url = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.fx.cterm.blind_box_m_views_message"));
            if (TextUtils.isEmpty(url)) {
                url = "https://web.example/cterm/blind_box/m/views/message.html";
            }
            // The web page gets boxDetailId from the response itself, not from the key argument.
            String url2 = WebDialogParams.addParams(url, "boxDetailId", String.valueOf(resultEntity.boxDetailId));
            WebDialogParams params = WebDialogParams.parseParamsByUrl(url2, false);
            params.display = 1;
            FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url2, params));
            return;
        }
        // The dialog view is inflated without a parent, and its content area is limited to 320 dp
        // in height.
        View container = LayoutInflater.from(this.activity).inflate(LayoutRes.blind_box_result_dialog, (ViewGroup) null);
        MaxHeightLinearLayout content = (MaxHeightLinearLayout) container.findViewById(IdRes.blind_box_content);
        content.setMaxHeight(DisplayUtils.dip2px(this.activity, 320.0f));
        TextView emptyText = (TextView) container.findViewById(IdRes.blind_box_empty_text);
        // The layout depends on the number of opened gifts. One gift is bound straight into the
        // single-item view. Two or more fill a two-column grid; for example, five gifts make three
        // rows with one cell in the last. A null or empty list shows only the empty text.
        if (resultEntity != null && resultEntity.details != null && resultEntity.details.size() > 0) {
            if (resultEntity.details.size() == 1) {
                View singleItem = container.findViewById(IdRes.blind_box_single_item);
                BlindBoxGiftViewHolder holder = new BlindBoxGiftViewHolder(singleItem);
                holder.bindEntity(resultEntity.details.get(0));
                singleItem.setVisibility(View.VISIBLE);
            } else {
                RecyclerView rv = (RecyclerView) container.findViewById(IdRes.blind_box_gift_list);
                rv.setVisibility(View.VISIBLE);
                FixGridLayoutManager gridManager = new FixGridLayoutManager(getHostActivity(), 2);
                rv.setLayoutManager(gridManager);
                BlindBoxGiftAdapter adapter = new BlindBoxGiftAdapter(resultEntity.details, this.activity);
                rv.setAdapter(adapter);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Both buttons only dismiss the dialog. The dialog is shown right after it is built.
        Dialog dialog = CustomDialogUtils.createDialog(this.activity, container, IdRes.blind_box_ok, IdRes.blind_box_cancel, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog2) {
                dialog2.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog2) {
                dialog2.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds one gift's icon, name and rare marker. It serves both the single-item view and each
     * grid cell.
     */
    private static class BlindBoxGiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView rareView;

        public BlindBoxGiftViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(IdRes.blind_box_gift_icon);
            this.nameView = (TextView) itemView.findViewById(IdRes.blind_box_gift_name);
            this.rareView = (TextView) itemView.findViewById(IdRes.blind_box_gift_rare);
        }

        public void bindEntity(BlindBoxGiftResultEntity.BlindBoxGiftEntity entity) {
            if (entity == null) {
                return;
            }
            // For example, name "Star" with num 3 shows "Star x3".
            this.nameView.setText(entity.name + " x" + entity.num);
            // mobileImage is preferred; imageTrans is used when mobileImage is null or empty. The
            // request has a default drawable set on it.
            String imageUrl = TextUtils.isEmpty(entity.mobileImage) ? entity.imageTrans : entity.mobileImage;
            ImageLoader.from(this.iconView.getContext()).buildRequest(imageUrl).setDefaultImage(DrawableRes.gift_default_icon).into(this.iconView);
            // The marker is visible only when isRare is exactly 1; otherwise it is GONE and takes
            // no space.
            this.rareView.setVisibility(entity.isRare == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the response's details list by reference. The activity is used as the context for
     * inflating each cell.
     */
    private static class BlindBoxGiftAdapter extends RecyclerView.Adapter<BlindBoxGiftViewHolder> {
        private List<BlindBoxGiftResultEntity.BlindBoxGiftEntity> gifts;
        private Context context;

        public BlindBoxGiftAdapter(List<BlindBoxGiftResultEntity.BlindBoxGiftEntity> gifts, Context context) {
            this.gifts = gifts;
            this.context = context;
        }

        @Override
        public BlindBoxGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false, so the RecyclerView itself adds the
            // view.
            View itemView = LayoutInflater.from(this.context).inflate(LayoutRes.blind_box_result_item, parent, false);
            BlindBoxGiftViewHolder holder = new BlindBoxGiftViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(BlindBoxGiftViewHolder holder, int position) {
            holder.bindEntity(this.gifts.get(position));
        }

        @Override
        public int getItemCount() {
            List<BlindBoxGiftResultEntity.BlindBoxGiftEntity> list = this.gifts;
            // A null list counts as zero rows.
            if (list == null) {
                return 0;
            }
            return list.size();
        }
    }

    /**
     * Nothing is cleared here; pendingStates keeps its entries across a reset.
     */
    @Override
    public void onReset() {
    }

    /**
     * Only render types 5 and 6 that have a view and gift info are handled; every other event is
     * ignored.
     */
    public void onEventMainThread(RenderRequest event) {
        if (event == null) {
            return;
        }
        if ((event.getType() == 5 || event.getType() == 6) && event.getView() != null) {
            if (event.getView().getGiftInfo() != null) {
                // When bizType is 14 and the collect-gift switch is on, the web card for globalId
                // opens (see below). Any other combination goes on to the blind-box check.
                if (event.getView().getGiftInfo().bizType != 14 || !FAConstant.isCollectGiftEnabled()) {
                    // Blind-box case: specialType 8 or bizType 7, with a non-empty
                    // sendResultGlobalId. It marks the animation as done and shows the result at
                    // once if the request has already finished; otherwise the request callback
                    // shows it later.
                    if ((event.getView().getGiftInfo().specialType == 8 || event.getView().getGiftInfo().bizType == 7) && !TextUtils.isEmpty(event.getView().getGiftInfo().sendResultGlobalId)) {
                        // When no state is pending, because no send event created it or because it
                        // was already shown, the event is ignored.
                        BlindBoxState state = this.pendingStates.get(event.getView().getGiftInfo().sendResultGlobalId);
                        if (state != null) {
                            state.animFinished = true;
                            AppLog.debug("bad-dog", "isAnimFinish,  isReqFinish:" + state.requestFinished);
                            if (state.requestFinished) {
                                showBlindBoxResult(event.getView().getGiftInfo().sendResultGlobalId, state.result);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // This uses globalId, not sendResultGlobalId.
                showMythicalBeastCard(event.getView().getGiftInfo().globalId);
            }
        }
    }

    public void onEventMainThread(GiftSendResultEvent event) {
        if (event == null) {
            return;
        }
        // An empty content or "0" starts no tracking and no request.
        if (TextUtils.isEmpty(event.content) || "0".equals(event.content)) {
            return;
        }
        // Only events with count 8 or with isLast set start a request; other events are ignored.
        if (event.count == 8 || event.isLast) {
            BlindBoxState state = new BlindBoxState();
            // Replacing an entry under the same id resets both flags before the new request
            // starts.
            this.pendingStates.put(event.content, state);
            requestBoxDetail(event.content, event.gift != null ? event.gift.giftId : 0);
        }
    }
}
