/*
 * Drives a gold-mall gift exchange panel. bindView finds the views, puts the gifts in a paging
 * grid whose page changes move a page indicator, and skins the dialog background. A tap on a
 * gift's exchange button opens a quantity dialog. The chosen count is checked against the balance
 * that GoldMallCallback reports, and exchangeGift then sends one request at a time, guarded by the
 * exchanging flag. Every result closes the quantity dialog and notifies the callback; a success
 * shows either a success dialog or an invite dialog that can open a live room and close the
 * task-center screens.
 */
package com.zaltatro.dorvatia.modul.taskcenter.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.FAImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.PageIndicatorView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.exchangegift.TaskGoldMallGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.ui.TaskCenterActivity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.util.DialogHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.ShowGiftStoreEntity;
import com.zaltatro.dorvatia.modul.taskcenter.dialog.ExchangeLimitDialog;
import com.zaltatro.dorvatia.modul.taskcenter.entity.TaskGoldMallExchangeGiftResult;
import com.zaltatro.dorvatia.modul.taskcenter.protocol.ExchangeGiftApi;
import com.zaltatro.dorvatia.modul.taskcenter.ui.GoldMallCallback;
import com.zaltatro.dorvatia.modul.taskcenter.ui.dialog.ExchangeNumberDialog;
import com.zaltatro.dorvatia.modul.taskcenter.ui.widget.GridPageSnapHelper;
import com.zaltatro.dorvatia.modul.taskcenter.ui.widget.PagerGridLayoutManager;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商城兑换礼物模块：礼物分页列表、兑换数量选择及兑换结果弹窗.
 */
public class TaskGoldMallExchangeGiftDelegate extends Delegate {
    /**
     * True from the moment a request is sent until one of its callbacks passes the activity check;
     * while it is true, exchangeGift returns at once, so a second tap cannot send a second
     * request.
     */
    private boolean exchanging;
    private PagerGridLayoutManager gridLayoutManager;
    private GiftAdapter adapter;
    private View loadingView;
    private TextView emptyView;
    private RecyclerView giftRecycler;
    private PageIndicatorView pageIndicator;

    /**
     * Gives the gold balance and receives the exchange events: onExchangeRequested,
     * onGoldInsufficient, onExchangeFinished, refreshGold and refreshExchangeRecord.
     */
    private GoldMallCallback callback;

    public TaskGoldMallExchangeGiftDelegate(Activity activity, GoldMallCallback callback) {
        super(activity);
        this.callback = callback;
    }


    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        loadingView = rootView.findViewById(ResourceIds.ViewIds.loading_view);
        // Called as soon as loadingView is found, so the spinner shows until showGiftList or
        // showEmptyState hides it.
        showLoading();
        emptyView = (TextView) rootView.findViewById(ResourceIds.ViewIds.empty_text);
        giftRecycler = (RecyclerView) rootView.findViewById(ResourceIds.ViewIds.gift_recycler);
        pageIndicator = (PageIndicatorView) rootView.findViewById(ResourceIds.ViewIds.page_indicator);
        gridLayoutManager = new PagerGridLayoutManager(1, 3, 1);
        // Forwards each page change to the indicator so its selected mark follows the visible page
        // of the grid.
        gridLayoutManager.setPageListener(new PagerGridLayoutManager.PageChangeListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                pageIndicator.selectPage(pageIndex);
            }

            @Override
            public void onPageUnselected(int pageIndex) {
                pageIndicator.unselectPage(pageIndex);
            }
        });
        giftRecycler.setLayoutManager(gridLayoutManager);
        GridPageSnapHelper pageSnapHelper = new GridPageSnapHelper();
        pageSnapHelper.attachToRecyclerView(giftRecycler);
        adapter = new GiftAdapter();
        giftRecycler.setAdapter(adapter);

        applyDialogBackground();
    }

    /**
     * 有美化包背景图时使用它，否则显示默认背景并调整边距.
     */
    private void applyDialogBackground() {
        // A null drawable for this key means no skin pack supplies the background, which chooses
        // the default branch below.
        SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext2());
        Drawable bg = skinManager.getDrawable("fx_task_mall_exchange_gift_bg");
        if (bg != null) {
            ImageView dlgBg = (ImageView) view.findViewById(ResourceIds.ViewIds.dialog_bg_image);
            if (dlgBg != null) {
                dlgBg.setImageDrawable(bg);
            }
            // Converts 360 dp to pixels for this display and writes it straight into the root
            // view's existing layout params.
            view.getLayoutParams().width = DisplayUtils.dp2px(getContext2(), 360.0F);
        } else { // 没有美化包，采用默认样式
            View plainDlgBg = view.findViewById(ResourceIds.ViewIds.plain_dialog_bg);
            plainDlgBg.setVisibility(View.VISIBLE);

            // 因为没有了美化包的背景图，所以调整一下边距
            try {
                // The cast throws if the root's layout params are not margin params; the catch
                // logs the message and leaves every margin as it was.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                mlp.topMargin = DisplayUtils.dp2px(getContext2(), 20.0F);
                // 底部多边距留一点
                View underline = view.findViewById(ResourceIds.ViewIds.underline);
                if (underline != null) {
                    // The same variable is reused for the underline's params, so only its bottom
                    // margin (10 dp) changes here, after the root's top margin (20 dp).
                    mlp = (ViewGroup.MarginLayoutParams) underline.getLayoutParams();
                    mlp.bottomMargin = DisplayUtils.dp2px(getContext2(), 10.0F);
                }
            } catch (Exception ex) {
                AppLog.error("TaskGoldMallExchangeGiftDelegate", ex.getMessage());
            }
        }
    }

    /**
     * 填充礼物列表.
     */
    public void showGiftList(List<TaskGoldMallGiftEntity> giftList) {
        // Guards calls made before bindView; emptyView is found in the same bindView call, so it
        // is used without its own check.
        if (giftRecycler != null) {
            giftRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // The adapter copies the entries into its own list, so later changes to giftList do
            // not reach the grid; giftList must not be null, because ArrayList.addAll throws on
            // null.
            adapter.replaceItems(giftList);
        }
        hideLoading();
    }

    public void showEmptyState() {
        // Unlike showGiftList, this uses the views without null checks, so it needs bindView to
        // have run first.
        giftRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps its own list, filled only through replaceItems, and uses one view type whose views are
     * looked up with findViewById on every bind.
     */
    class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<TaskGoldMallGiftEntity> items;

        public GiftAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutIds.gold_mall_gift_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the inflated item.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskGoldMallGiftEntity gift = getItem(position);
            // getItem returns null out of range; the holder is then left showing whatever it was
            // last bound to.
            if (gift == null) {
                return;
            }
            TextView giftName = (TextView) holder.itemView.findViewById(ResourceIds.ViewIds.gift_name);
            giftName.setText(gift.getName());
            TextView goldNum = (TextView) holder.itemView.findViewById(ResourceIds.ViewIds.gift_gold_num);
            goldNum.setText(String.valueOf(gift.getGoldNum()));
            final ImageView image = (ImageView) holder.itemView.findViewById(ResourceIds.ViewIds.gift_image);
            // The image is loaded only when a path is present; otherwise nothing clears it, so a
            // recycled holder keeps its old picture.
            if (image != null && !TextUtils.isEmpty(gift.getImagePath())) {
                FAImageLoader.with2(getContext2()).buildRequest(gift.getImagePath()).into(image);
            }

            final TextView exchangeBtn = (TextView) holder.itemView.findViewById(ResourceIds.ViewIds.exchange_button);
            // Listeners are set again on every bind so that each one captures the gift now at this
            // position rather than one the holder showed before.
            exchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    showQuantityDialog(gift);
                }
            });

            View infoBtn = holder.itemView.findViewById(ResourceIds.ViewIds.gift_info_button);
            // The info button is shown only when the gift has a description, though its click
            // listener is attached either way.
            if (!TextUtils.isEmpty(gift.getDescription())) {
                infoBtn.setVisibility(View.VISIBLE);
            } else {
                infoBtn.setVisibility(View.GONE);
            }
            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    // The tip popup is anchored to the info button that was tapped.
                    showTipPopup(infoBtn, gift.getDescription());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void replaceItems(List<TaskGoldMallGiftEntity> items) {
            // Clearing before adding makes this a full replace, and notifyDataSetChanged redraws
            // every item; an empty list leaves the grid with no items.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        private TaskGoldMallGiftEntity getItem(int position) {
            // Returns null for any position outside 0 to size - 1.
            if (position >= 0 && position < getItemCount()) {
                return items.get(position);
            }
            return null;
        }
    }

    private void showTipPopup(View parent, String text) {
        // Inflated with no parent, because the popup builder sizes it with WRAP_CONTENT in both
        // directions.
        View layview = View.inflate(getContext2(), ResourceIds.LayoutIds.gift_tip_popup, null);
        TextView tipTv = (TextView) layview.findViewById(ResourceIds.ViewIds.tip_text);
        tipTv.setText(text);
        // Focusable with outside touches enabled and no dimming.
        PopupBuilder popup = PopupBuilder.create()
                .setContentView(layview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setFocusable(true).setOutsideTouchable(true)
                .setDimEnabled(false)
                .apply();
        popup.showAtAnchor(parent, 1, 0);
    }

    private void showQuantityDialog(final TaskGoldMallGiftEntity entity) {
        // A new dialog is built for each tap and bound to the chosen gift, which the listener
        // below also captures.
        if (isActivityUnavailable()) {
            return;
        }
        final ExchangeNumberDialog dialog = new ExchangeNumberDialog(getContext2(), entity);
        dialog.setOnNumberSelectListener(new ExchangeNumberDialog.OnNumberSelectListener() {
            @Override
            public void onNumberSelected(int exchangeNum) {
                // Each confirm goes through the click throttle again, separate from the tap that
                // opened this dialog.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                // With no network, a toast is shown and the quantity dialog stays open so the user
                // can retry.
                if (!AppFacade.isNetworkConnected()) {
                    FxToast.showToast(getActivity(), getContext2().getResources().getString(ResourceIds.StringIds.no_network));
                    return;
                }
                // Counts of zero or less are dropped without any feedback.
                if (exchangeNum <= 0) {
                    return;
                }
                // Fires before the balance check, so the callback hears about the request even
                // when it then fails for lack of gold.
                callback.onExchangeRequested();
                // 检验金币余额是否足够
                long myGold = callback.getGoldCount();
                // Example: a 50-gold gift times 3 needs 150; with a balance of 120 the check fails
                // and the dialog closes, while a balance of exactly 150 passes because the test is
                // strict.
                long needGold = entity.getGoldNum() * exchangeNum;
                if ((needGold > myGold)) {
                    callback.onGoldInsufficient();
                    DialogHelper.dismiss(dialog);
                    return;
                }
                // 兑换礼物
                exchangeGift(entity, exchangeNum, dialog);
            }
        });
        // The dialog stays open after a confirm that passes the checks; exchangeGift receives it
        // so the request's callbacks can dismiss it.
        dialog.show();
    }

    /**
     * 显示一个弹窗，告知兑换礼物成功.
     */
    private void showExchangeSuccessDialog(TaskGoldMallGiftEntity gift, int exchangeNum) {
        // Skipped when the activity is unavailable, since a dialog needs a live window.
        if (isActivityUnavailable()) {
            return;
        }
        View dlgView = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutIds.exchange_success_dialog, null);
        final Dialog dialog = DialogUtils2.createDialog(getContext2(), dlgView);
        TextView giftLabel = (TextView) dlgView.findViewById(ResourceIds.ViewIds.success_gift_name);
        TextView giftReceive = (TextView) dlgView.findViewById(ResourceIds.ViewIds.success_receive_text);
        // Shows the gift name followed by the count, for example a count of 3 appends " × 3".
        giftLabel.setText(gift.getName() + " × " + exchangeNum);
        // Without receive text, the layout's own default text is left in place.
        if (!TextUtils.isEmpty(gift.getReceiveText())) {
            giftReceive.setText(gift.getReceiveText());
        }
        ImageView image = (ImageView) dlgView.findViewById(ResourceIds.ViewIds.success_gift_image);
        if (image != null && !TextUtils.isEmpty(gift.getImagePath())) {
            FAImageLoader.with2(getContext2()).buildRequest(gift.getImagePath()).into(image);
        }
        View okBtn = dlgView.findViewById(ResourceIds.ViewIds.ok_button);
        // OK and close both just dismiss; neither triggers any further action.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });
        View closeBtn = dlgView.findViewById(ResourceIds.ViewIds.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });
        dialog.show();
    }

    /**
     * 兑换礼物并处理结果.
     */
    private void exchangeGift(final TaskGoldMallGiftEntity entity, final int exchangeNum, final DialogInterface dialog) {
        // Returns while a request is pending, so overlapping confirms send only one exchange.
        if (exchanging) {
            return;
        }

        exchanging = true;

        // Starts a timing measure that the success path ends and the failure path checks before
        // recording an error rate.
        ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_TIME.startTimeConsuming();
        ExchangeGiftApi api = new ExchangeGiftApi();
        api.exchange(entity.getId(), exchangeNum,
                new ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // The response is cast to the exchange result type before handling.
                        handleResult((TaskGoldMallExchangeGiftResult) baseEntity);
                    }

                    public void handleResult(final TaskGoldMallExchangeGiftResult result) {
                        // Returns before any other step, so with an unavailable activity the flag,
                        // the dialog and the callback are left as they are.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // The timing is ended only while it is still running.
                        if (ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_TIME.isRunning()) {
                            ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_TIME.end();
                        }

                        exchanging = false;
                        dialog.dismiss();
                        callback.onExchangeFinished();
                        // Both branches follow a successful exchange: a missing or invalid result
                        // gets the plain success dialog, and a valid one means there is an anchor
                        // to invite the user to.
                        if (result == null || !result.isValid()) {
                            showExchangeSuccessDialog(entity, exchangeNum);
                        } else {
                            // 主播和我相关时的弹窗
                            showRoomInviteDialog(result);
                        }

                        // 兑换成功后通知刷新
                        if (callback != null) {
                            // After either dialog is shown, the callback refreshes the balance and
                            // the exchange record.
                            callback.refreshGold();
                            callback.refreshExchangeRecord();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_TIME.isRunning()) {
                            // Records a failed rate entry, with the error type, "01" and the
                            // server code, only while the timing measure is still running.
                            ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_RATE.startRate(false);
                            ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_RATE.addError(getErrorType(), "01", errorCode);
                            ApmDataEnum.APM_TASK_CENTER_EXCHANGE_V2_RATE.end();
                        }
                        exchanging = false;
                        dialog.dismiss();
                        callback.onExchangeFinished();
                        // This error code gets its own limit dialog showing the server message and
                        // skips the toast below.
                        if (errorCode == 1100003) {
                            ExchangeLimitDialog.show(getActivity(), "兑换受限", errorMessage);
                            return;
                        }
                        // Other failures show the server message as a long toast; an empty message
                        // shows nothing.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            FxToast.showMessage(getActivity(), errorMessage, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        // A network error resets state and closes the dialog like the other paths,
                        // but records no measure data.
                        exchanging = false;
                        dialog.dismiss();
                        callback.onExchangeFinished();

                        FxToast.showToast(getActivity(), ResourceIds.StringIds.network_error, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * 主播和我有关联时，邀请我去直播间送礼的弹窗.
     */
    private void showRoomInviteDialog(final TaskGoldMallExchangeGiftResult result) {
        // Returns before inflating anything when the activity cannot show a dialog.
        if (isActivityUnavailable()) {
            return;
        }
        result.getRoomId();
        result.getKugouId();
        String nickname = result.getNickName();
        String avatarUrl = result.getImgPath();

        View dlgView = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutIds.room_invite_dialog, null);
        final Dialog dialog = DialogUtils2.createDialog(getContext2(), dlgView);
        TextView tipLabel = (TextView) dlgView.findViewById(ResourceIds.ViewIds.invite_tip_text);
        // Type 1 and type 3 put the nickname into the tip text; any other type shows a generic
        // line with no name.
        if (result.getType() == 1) {
            tipLabel.setText("你关注的【" + nickname + "】正在直播");
        } else if (result.getType() == 3) {
            tipLabel.setText("【" + nickname + "】正在等你给ta送礼物呢");
        } else {
            tipLabel.setText("这个主播好像与你很有缘");
        }
        ImageView avatar = (ImageView) dlgView.findViewById(ResourceIds.ViewIds.invite_avatar);
        // The avatar is requested with the default avatar as placeholder; unlike the gift images,
        // the URL is not checked for emptiness first.
        FAImageLoader.with2(getContext2()).buildRequest(avatarUrl).placeholder(ResourceIds.ResourceConfig.default_avatar).into(avatar);
        View okBtn = dlgView.findViewById(ResourceIds.ViewIds.invite_enter_button);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite dialog is closed before navigating, so it is not left over the
                // activity that enterInviterRoom finishes.
                DialogHelper.dismiss(dialog);
                enterInviterRoom(result);
            }
        });
        View closeBtn = dlgView.findViewById(ResourceIds.ViewIds.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });
        dialog.show();
    }

    /**
     * 进入邀请我去看主播的直播间.
     */
    private void enterInviterRoom(final TaskGoldMallExchangeGiftResult result) {
        // 拉起主播直播间，并弹出礼物面板
        FALiveRoomRouter router = FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(result.getKugouId(), result.getRoomId(), "", result.getNickName()))
                .setRefer(0)
                .setFAKeySource(Source.OTHER);
        // This entity asks the live room to open its gift panel with the given tip text and with
        // refreshStorage set, so the room refreshes its stored gifts.
        ShowGiftStoreEntity giftStore = new ShowGiftStoreEntity();
        giftStore.setStorageTipText("兑换礼物在这里");
        giftStore.refreshStorage = true;
        router.setIsShowGiftPanel(giftStore);
        // The live room is entered before the task-center screens are finished below.
        router.enter(getContext2());
        // 关闭任务中心界面
        TaskCenterActivity.finishAll();
        // 关闭当前页面
        if (getActivity() != null) {
            // Checked for null before finishing, since this runs from a dialog button after
            // navigation has started.
            getActivity().finish();
        }
    }
}
