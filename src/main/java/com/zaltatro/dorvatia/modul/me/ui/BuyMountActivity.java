/*
 * Shows a mount for sale with the user's name, id and coin balance, lets the user pick a month
 * count and buys the mount after a confirmation. The mount arrives as a Serializable extra and is
 * bound once in onCreate after the views are found. The month picker writes the chosen count into
 * buyMonthView, and the buy click parses it back from that text. confirmPurchase opens the charge
 * dialog when coins fall short, otherwise it confirms and purchaseMount sends the order with an
 * empty userId.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.mount.entity.MountInfo;
import com.zaltatro.dorvatia.core.modul.mount.event.MountBoughtEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.protocol.gift.BuyMountProtocol;
import com.zaltatro.dorvatia.modul.me.entity.FxMount;
import com.zaltatro.dorvatia.modul.me.helper.MessageCallback;

import de.greenrobot.event.EventBus;

/**
 * 购买坐骑
 */
@PageInfoAnnotation(id = 233129253)
public class BuyMountActivity extends BaseUIActivity implements View.OnClickListener {
    private TextView nicknameView;//用户昵称
    private TextView userIdView;//fxid
    private TextView moneyView;//钱数
    private TextView mountNameView;//坐骑名字
    private TextView coastView;//每个月多少钱

    private ImageView shopImageView;//坐骑的图片

    private TextView buyMonthView;//几个月的按钮
    private TextView totalCoastView;//总计花费

    private TextView sendFriendView;//赠送朋友

    private View buyButton;//购买按钮
    private View timeLayout;//点击时间布局

    private TextView limitView;//限制的购买
    /**
     * Set from the intent in bindMountInfo and may stay null; confirmPurchase returns early in
     * that case.
     */
    private FxMount mount;

    /**
     * Created on first use by initMonthPicker and reused for later clicks; destroyed in onDestroy
     * when it exists.
     */
    private MonthPickerDialog monthPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setContentView(R.layout.fx_buy_mount_layout);
        // Must run before bindMountInfo, which writes into the views found here.
        initViews();
        bindMountInfo();
        bindClickListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.fx_buy_mount_nickname);
        userIdView = (TextView) findViewById(R.id.fx_buy_mount_user_id);

        shopImageView = (ImageView) findViewById(R.id.fx_buy_mount_img);//坐骑的图片

        moneyView = (TextView) findViewById(R.id.fx_buy_mount_money_num);//钱数
        mountNameView = (TextView) findViewById(R.id.fx_buy_mount_name);//坐骑名称
        coastView = (TextView) findViewById(R.id.fx_buy_mount_coast);//价格

        buyMonthView = (TextView) findViewById(R.id.fx_buy_mount_buy_month);//几个月的按钮
        totalCoastView = (TextView) findViewById(R.id.fx_buy_mount_buy_total_coast);//总计花费

        sendFriendView = (TextView) findViewById(R.id.fx_mount_send_friend_tv);
        sendFriendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        buyButton = findViewById(R.id.fx_buy_mount_buy_btn);

        timeLayout = findView(R.id.fx_buy_mount_time_layout);

        limitView = (TextView) findView(R.id.fx_buy_mount_limit_tv);
    }

    /**
     * 绑定坐骑信息
     */
    private void bindMountInfo() {
        Intent intent = getIntent();
        // Same extra key used when forwarding the mount to GiveMountActivity.
        mount = (FxMount) intent.getSerializableExtra("EXTRA_MOUNT_ITEM_DATA");
        if(mount != null){
            UserInfoWrapper info = SessionState.getUserInfo();
            // Falls back to the id from getKugouId as text when no user info is available.
            nicknameView.setText(info == null ? SessionState.getKugouId() + "" : info.getNickName());
            userIdView.setText("(ID:" + SessionState.getUserId() + ")");
            String money = NumberFormatUtils.format(SessionState.getCoin());
            moneyView.setText(money);

            //图片
            ImageLoader.with2(this).buildRequest(mount.getShopImage()).placeholder(R.drawable.fa_default_user_square).into(shopImageView);
            mountNameView.setText(mount.getMountName());

            coastView.setText(mount.getPricePerMonth() + "/月");

            //默认一个月
            totalCoastView.setText(mount.getPricePerMonth() + "");
            //坐骑限制
            int limit = mount.getRichLevelLimit();
            // A negative limit leaves limitView's layout text unchanged; 0 shows that any level
            // may buy, and a positive value shows that level's name followed by "以上".
            if(limit >= 0){
                if(limit == 0){
                    limitView.setText("购买权限：不限等级");
                }else{
                    limitView.setText("购买权限：" + RichLevelUtils.getLevelName(mount.getRichLevelLimit()) + "以上");
                }
            }
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        ApplicationController.onPageResume(this);
    }

    /**
     * 更改本人的金额
     */
    public void onEventMainThread(CoinEvent event) {
        if (SessionState.isLoggedIn()) {
            String money = NumberFormatUtils.format(SessionState.getCoin());
            moneyView.setText(money);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        buyMonthView.setOnClickListener(this);
        sendFriendView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle rejects are dropped before any branch runs.
        if(!ClickThrottle.tryAcquire()){
            return;
        }
        // Both the month text and its surrounding layout open the same month picker.
        if(v.getId() == R.id.fx_buy_mount_buy_month||v.getId()==R.id.fx_buy_mount_time_layout){
            loadUserId();
        }else if(v.getId() == R.id.fx_mount_send_friend_tv){ //赠送朋友坐骑
            Intent sendIntent = new Intent();
            sendIntent.putExtra("EXTRA_MOUNT_ITEM_DATA", mount);
            sendIntent.setClass(BuyMountActivity.this, GiveMountActivity.class);
            // Request code 99 is matched in onActivityResult to refresh the balance after a gift.
            startActivityForResult(sendIntent, 99);
            StatisticsEvents.onEvent(v.getContext(), "fx3_mine_store_car_for_other");
        }else if(v.getId() == R.id.fx_buy_mount_buy_btn){
            String buyMonth = buyMonthView.getText().toString();
            int month = 1;
            try {
                // Reads the count back from the picker's text, e.g. "3个月" gives 3; if the text
                // does not parse, the exception is printed and month stays 1.
                month = Integer.parseInt(buyMonth.replace("个月", ""));//几个月
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty userId sends the purchase for the current user.
            confirmPurchase(month, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 99 && resultCode == Activity.RESULT_OK){//赠送成功后刷新星币数
            // The balance is written here as a plain int, without NumberFormatUtils formatting.
            moneyView.setText(String.valueOf((int) SessionState.getCoin()));
        }
    }

    /**
     * 显示购买月数选择框
     */
    private void loadUserId() {
        if(monthPicker == null){
            initMonthPicker();
        }
        monthPicker.show();
    }

    /**
     * 初始化对话框
     */
    private void initMonthPicker() {
        monthPicker = new MonthPickerDialog(asBaseActivity());
        monthPicker.setHandler(new MessageCallback(){

            @Override
            public boolean handleMessage(Message msg) {
                // Messages arriving when isCreated() is false are left unhandled.
                if(isCreated() == false){
                    return false;
                }
                // 1001 carries the chosen month count in msg.obj as an Integer; 1002 only closes
                // the picker.
                if (msg.what == 1001) {
                    int month = (int) msg.obj;
                    buyMonthView.setText(month + "个月");
                    // Total is monthly price times months, e.g. 3000 × 3 = 9000; the "3个月" text
                    // set above is what onClick parses later.
                    totalCoastView.setText((mount.getPricePerMonth() * month) + "");
                    if(monthPicker != null)
                        monthPicker.dismiss();
                    return true;
                }else if(msg.what == 1002){
                    if(monthPicker != null)
                        monthPicker.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 确认购买坐骑
     * @param param 个数
     */
    private void confirmPurchase(int param, final String userId){
        if(mount == null){//坐骑未存在
            return;
        }
        // Example: price 3000, 3 months, balance 8000; 8000 < 9000, so the charge dialog opens
        // with 9000 as the needed amount and nothing is bought.
        if(SessionState.getCoin() < (mount.getPricePerMonth() * param)){//星币不足
            ChargeDialogBuilder.with(asBaseActivity()).setShowTips(true).setNeedCoin(mount.getPricePerMonth() * param).show();
        }else{//可以购买
            String inputNum = param + "个月的";
            // Copied into a final local so the listener can capture it.
            final int finalParam = param;
            DialogUtils2.showConfirmDialog(this, null, "确认要购买" + inputNum + mount.getMountName(), "确定", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // The purchase request is only sent after the user confirms.
                    purchaseMount(finalParam, userId);
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 购买坐骑
     * @param param 数量
     */
    private void purchaseMount(int param, String userId){
        // Uses the same id as this page's PageInfoAnnotation and shows at once; each callback
        // below dismisses it.
        final Dialog loadingDialog = new LoadingDialogBuilder(asBaseActivity(), 233129253).setAutoShow(true).create();
        BuyMountProtocol purchaseMountHelper = new BuyMountProtocol(asBaseActivity());
        purchaseMountHelper.buyMount(mount.getMountId(), param, userId,
                new BaseStringCallback(){
                    @Override
                    public void onSuccess(String json) {
                        // On success the gift coin and user info are refreshed and a
                        // MountBoughtEvent is posted on the default EventBus.
                        UserCoinManager.getInstance().refreshGiftCoin();
                        loadingDialog.dismiss();
                        FxToast.showWithDuration(asBaseActivity(), "购买成功", 0);
                        UserHelper.refreshIfLoggedIn(asBaseActivity(), null);
                        mount.getConsumeImage();
                        new MountInfo();
                        EventBus.getDefault().post(new MountBoughtEvent());
                        StatisticsEvents.onEvent(asBaseActivity(), "fx2_love_show_mall_car_buy_success");
                    }

                    @Override
                    public void onNetworkError() {
                        loadingDialog.dismiss();
                        FxToast.showWithDuration(asBaseActivity(), "购买失败", 0);
                    }

                    @Override
                    public void onFail(Integer statusCode, String obj) {
                        loadingDialog.dismiss();
                        // An empty failure message dismisses the dialog without any toast.
                        if(TextUtils.isEmpty(obj))
                            return;
                        // The server message is matched by substring in this order; the 送给自己 and
                        // 财富等级 cases append the message to the toast, and any other text gets a
                        // plain failure toast.
                        if(obj.contains("星币不足")){//星币不足，现在显示的就是星币不足了
                            FxToast.showWarning(asBaseActivity(), "星币不足");
                            ChargeDialogBuilder.with(asBaseActivity()).show();
                        }else if (obj.contains("送给自己")) {
                            FxToast.showWithDuration(asBaseActivity(), "购买失败，" + obj, 0);
                        }else if(obj.contains("财富等级")){
                            FxToast.showWithDuration(asBaseActivity(), "购买失败，" + obj, 0);
                        }else{
                            FxToast.showWithDuration(asBaseActivity(), "购买失败", 0);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker exists only if the user opened it at least once.
        if(monthPicker != null){
            monthPicker.destroy();
        }
    }
}
