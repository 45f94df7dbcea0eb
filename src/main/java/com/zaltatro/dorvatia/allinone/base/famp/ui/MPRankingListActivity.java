/*
 * Shows a ranking list in a Dialog hosted by an otherwise empty activity. parseIntent reads the
 * app id, title, rule text, night-mode flag and a JSON list of items from the intent, and
 * initDialog builds the title, close and rule controls and the list, themed by orientation and
 * night mode. loadCurrentUser then asks the app instance for the current user's id; if an item has
 * that id, it is bound into a pinned row above the list and the list is shortened from 368 dp to
 * 300 dp. The close button and IPC messages with what 1, 8 or 30 dismiss the dialog. Every
 * dismissal closes the rule popup and finishes the activity 300 ms later.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPRankingListItem;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPUserInfo;
import com.zaltatro.dorvatia.allinone.base.famp.ui.ranking.adapter.RankingListAdapter;
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils;
import com.zaltatro.dorvatia.allinone.common.AppResources;
import com.zaltatro.dorvatia.allinone.provider.component.FAActivityProvider;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序排行榜对话框的宿主界面
 *
 */
@PageInfoAnnotation(id = 841679117)
public class MPRankingListActivity extends FAActivityProvider implements MessageListener {

    private String appId;
    private String rankingTitle;
    private String rankingRule;
    private boolean nightMode = false;
    /**
     * Filled by parseIntent, which leaves it non-null and keeps only items that have userInfo.
     */
    private List<MPRankingListItem> rankingList;

    /**
     * Main-looper handler for dismissal and the delayed finish; cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private View closeButton;
    private View ruleButton;
    private RecyclerView recyclerView;
    private RankingListAdapter adapter;
    /**
     * Binds the current user's item into contentLayout, using the same holder type as the list
     * rows.
     */
    private RankingListAdapter.ItemHolder itemHolder;
    /**
     * Replaced on each rule tap; kept so dialog dismissal and onDestroy can close the latest
     * popup.
     */
    private PopupHelper rulePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent always runs first; a restored instance is finished rather than shown again.
        if (!parseIntent() || savedInstanceState != null) {
            finish();
            return;
        }
        // Disables the entry transition; finish does the same for the exit.
        overridePendingTransition(0, 0);
        FampManager.getInstance().getIpcChannel().register(this);
        setContentView(AppResources.layout.mp_activity_container);
        initDialog();
        // Must follow initDialog, because updateUserRank works on recyclerView, contentLayout and
        // itemHolder created there.
        loadCurrentUser();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            //横屏时兼容刘海屏
            NotchUtils.adaptNotch(this);
        }
    }

    /**
     * Returns false, so onCreate finishes, when appId, the list JSON or its parsed items are
     * missing or empty; title and rule are optional.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        appId = intent.getStringExtra("appId");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        rankingTitle = intent.getStringExtra("rankingTitle");
        rankingRule = intent.getStringExtra("rankingRule");
        nightMode = intent.getBooleanExtra("isNightMode", false);
        if (TextUtils.isEmpty(rankingTitle)) {
            rankingTitle = "榜单";
        }
        String jsonString = intent.getStringExtra("rankingList");
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        // The TypeToken keeps the element type, so Gson builds MPRankingListItem objects rather
        // than maps; a JSON null gives null, rejected below.
        rankingList = JsonUtils.getGson().fromJson(jsonString, new TypeToken<List<MPRankingListItem>>() {
        }.getType());
        if (rankingList == null || rankingList.isEmpty()) {
            return false;
        }
        // remove item without userInfo
        Iterator<MPRankingListItem> iterator = rankingList.iterator();
        while (iterator.hasNext()) {
            MPRankingListItem item = iterator.next();
            if (item.userInfo == null) {
                iterator.remove();
            }
        }
        return true;
    }

    private void initDialog() {
        int orientation = getResources().getConfiguration().orientation;
        // Every orientation other than landscape, including undefined, is treated as portrait.
        boolean isPortrait = (orientation != Configuration.ORIENTATION_LANDSCAPE);

        dialog = new Dialog(this, AppResources.style.mp_dialog);
        dialog.setCanceledOnTouchOutside(true);
        //布局
        ViewGroup dialogContent = (ViewGroup) View.inflate(this, AppResources.layout.mp_ranking_list_dialog, null);
        if (isPortrait) {
            // Night mode changes the dialog background only in portrait; landscape always uses the
            // landscape drawable.
            dialogContent.setBackgroundResource(nightMode ? AppResources.drawable.mp_ranking_bg_portrait_night : AppResources.drawable.mp_ranking_bg_portrait);
        } else {
            dialogContent.setBackgroundResource(AppResources.drawable.mp_ranking_bg_landscape);
        }
        //顶部用户信息
        contentLayout = dialogContent.findViewById(AppResources.id.mp_ranking_mine_layout);
        if (isPortrait) {
            contentLayout.setBackgroundResource(nightMode ? AppResources.drawable.mp_ranking_mine_bg_night : AppResources.drawable.mp_ranking_mine_bg);
        } else {
            // In landscape the pinned row gets a flat color instead of a background drawable.
            contentLayout.setBackgroundColor(ContextCompat.getColor(this, nightMode ? AppResources.color.mp_ranking_mine_bg_night : AppResources.color.mp_ranking_light));
        }
        itemHolder = new RankingListAdapter.ItemHolder(contentLayout);
        //标题
        titleView = dialogContent.findViewById(AppResources.id.mp_ranking_title);
        titleView.setText(rankingTitle);
        titleView.setTextColor(ContextCompat.getColor(this, nightMode ? AppResources.color.mp_ranking_light : AppResources.color.mp_ranking_title));

        closeButton = dialogContent.findViewById(AppResources.id.mp_ranking_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        //说明
        ruleButton = dialogContent.findViewById(AppResources.id.mp_ranking_rule);
        // A GONE button cannot be tapped, so showRulePopup is only reached when rule text exists.
        if (TextUtils.isEmpty(rankingRule)) {
            //说明为空时隐藏入口
            ruleButton.setVisibility(View.GONE);
        }
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulePopup();
            }
        });
        //列表
        recyclerView = dialogContent.findViewById(AppResources.id.mp_ranking_list);
        adapter = new RankingListAdapter(nightMode);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter.setItems(rankingList);
        dialog.setContentView(dialogContent);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Portrait: full-width bottom sheet with its own window animation; landscape: a
            // right-edge panel, full height, whose width comes from a dimension resource.
            if (isPortrait) {
                //底部显示
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.windowAnimations = AppResources.style.mp_bottom_in_animation;
            } else {
                //右侧显示
                attributes.gravity = Gravity.RIGHT;
                attributes.width = getResources().getDimensionPixelSize(AppResources.dimen.mp_ranking_dialog_width);
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.windowAnimations = AppResources.style.mp_right_in_animation;
            }
            window.setAttributes(attributes);
            // Flags are changed after setAttributes; portrait keeps the status bar, landscape goes
            // fullscreen.
            if (isPortrait) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                //非竖屏时全屏显示
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The popup is anchored to ruleButton inside the dialog, so it is closed together
                // with it.
                if (rulePopup != null && rulePopup.isShowing()) {
                    rulePopup.dismiss();
                }
                //延迟关闭页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
    }

    /**
     * Without a running app instance, or when the call fails (onFail does nothing), the pinned row
     * is never updated.
     */
    private void loadCurrentUser() {
        MpInstance instance = FampManager.getInstance().getApp(appId);
        if (instance == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("api_app_id", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MPCallback callback = new MPCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result can arrive after finishing has begun; it is ignored then.
                if (isFinishing()) {
                    return;
                }
                // A result of another type becomes a fresh MPUserInfo so updateUserRank always
                // gets a non-null object.
                MPUserInfo profile = (result instanceof MPUserInfo) ? (MPUserInfo) result : new MPUserInfo();
                updateUserRank(profile);
            }

            @Override
            public void onFail(int code, String message) {
            }
        };
        instance.getApi().callMethod("getCurrentUserOpenId").invoke(object, callback);
    }

    /**
     * Builds a new popup on each tap, tinting the arrow and bubble to the current night-mode color
     * before showing it anchored to ruleButton.
     */
    private void showRulePopup() {
        View contentView = View.inflate(this, AppResources.layout.mp_ranking_rule_popup, null);
        ImageView iconView = contentView.findViewById(AppResources.id.mp_rule_arrow);
        FrameLayout bubbleLayout = contentView.findViewById(AppResources.id.mp_rule_bubble);
        TextView ruleTextView = contentView.findViewById(AppResources.id.mp_rule_text);

        tintDrawable(iconView.getDrawable());
        tintDrawable(bubbleLayout.getBackground());
        ruleTextView.setText(rankingRule);

        rulePopup = PopupHelper.builder().setContentView(contentView)
                .setOutsideTouchable(true)
                .setCornerRadius(DensityUtils.dpToPx(this, 10f)).build();
        rulePopup.showAt(ruleButton, 2, 3);
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its color; a null drawable, such as
     * a missing background, is skipped.
     */
    private void tintDrawable(Drawable drawable) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, nightMode ? AppResources.color.mp_rule_tint_night : AppResources.color.mp_rule_tint));
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        }
    }

    private void updateUserRank(MPUserInfo userProfile) {
        // A null userId becomes "" so equals cannot throw; the first item whose id equals it is
        // used.
        String userOpenId = (userProfile.userId == null) ? "" : userProfile.userId;
        MPRankingListItem userItem = null;
        for (MPRankingListItem item : rankingList) {
            if (userOpenId.equals(item.id)) {
                userItem = item;
                break;
            }
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // With a match the row is shown and the list is 300 dp tall, without one the row is hidden
        // and the list gets 368 dp, so the dialog keeps the 68 dp difference for the row.
        if (userItem != null) {
            if (itemHolder != null) {
                itemHolder.bind(userItem, nightMode);
            }
            contentLayout.setVisibility(View.VISIBLE);
            layoutParams.height = DensityUtils.dpToPx(this, 300f);
        } else {
            contentLayout.setVisibility(View.GONE);
            layoutParams.height = DensityUtils.dpToPx(this, 368f);
        }
        // Setting the modified params again is what applies the new height and requests a layout.
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Dismissal is posted to the main looper, whatever thread onMessage was called on.
     */
    private void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new messages from posting work; the handler is then cleared,
        // the popup closed, and the dismiss listener removed so this final dismiss schedules no
        // finish.
        FampManager.getInstance().getIpcChannel().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (rulePopup != null && rulePopup.isShowing()) {
            rulePopup.dismiss();
        }
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        // Only what values 1, 8 and 30 close the dialog; all others are ignored.
        switch (msg.what) {
            case 1:
            case 8:
            case 30:
                //关键事件发生后关闭对话框
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
