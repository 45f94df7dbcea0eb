/*
 * Builds and runs the panel where a viewer sets up a lottery, with a prize section and a task
 * section of tappable rows. Each row is backed by a LotteryItem that records its views and the
 * chosen value. createContentView inflates the layout once and calls addAwardItems, then
 * addTaskItems; these fill the shared items list and wire each row through bindItem to a picker or
 * a text input. Every pick calls refreshSubmitState, which gates the start button, and
 * showLotteryDialog clears all values before each showing. submitLottery turns the items into POST
 * parameters, checks the coin balance, sends the request and reports the outcome through toasts,
 * statistics and APM load-time and failure-rate records.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.dynamicres.DynamicResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps get their own listeners in bindItem. This class's onClick handles only the fixed views
 * of the layout: the start button, the agreement check, the rules link, the history link and the
 * hint popup.
 */
public class LotteryDialog extends BaseViewerPanel implements View.OnClickListener {
    /**
     * One configurable row, and type picks its behaviour throughout the class: 1 prize gift, 2
     * winner count, 3 shares per winner, 4 user type, 5 gift task, 6 gift count, 7 chat text.
     * value holds a String for 2, 3, 6 and 7, an Integer position for 4, a gift id for 5 and the
     * whole gift object for 1. Null means nothing has been chosen yet.
     */
    private static class LotteryItem {
        //类型
        int type;
        //提示文案
        String hint;
        //标题
        String title;
        //单位
        String unit;
        //提示文案 默认使用hint ,个性化的时候传入
        String fallbackHint;
        //数值控件
        TextView boundView;
        //图标View
        ImageView icon;
        //值
        Object value;

        /**
         * -1 marks a row without an upper limit. It is handed unchanged to the text input dialog,
         * as are the two messages.
         */
        int maxValue = -1;

        //低于下限提示
        String minMessage;
        //超出上限提示
        String maxMessage;

        /**
         * This constructor leaves maxValue at -1 and both limit messages null. It is used for the
         * prize, user type and gift task rows.
         */
        public LotteryItem(int type, String title, String hint,String fallbackHint ,String unit) {
            this.type = type;
            this.hint = hint;
            // A null or empty personalised hint falls back to the row hint, so the input dialog
            // still gets a prompt.
            this.fallbackHint=(TextUtils.isEmpty(fallbackHint))?hint:fallbackHint;
            this.title = title;
            this.unit = unit;
        }

        /**
         * Used for rows whose input is bounded: maxValue is the limit, and the messages are shown
         * for input below the minimum and above the maximum.
         */
        public LotteryItem(int type, String title, String hint,String fallbackHint, String unit, int maxValue,String minMessage,String maxMessage) {
            this.type = type;
            this.hint = hint;
            this.fallbackHint=(TextUtils.isEmpty(fallbackHint))?hint:fallbackHint;
            this.title = title;
            this.unit = unit;
            this.maxValue = maxValue;
            this.minMessage=minMessage;
            this.maxMessage=maxMessage;
        }
    }

    /**
     * Rows in insertion order: 1, 2 and 3 from addAwardItems, then 4, 5, 7 and finally 6 from
     * addTaskItems. resetItems, hasEmptyItem and submitLottery all walk this list, so a row must
     * be added here to be cleared, validated and sent.
     */
    private final List<LotteryItem> items = new ArrayList<LotteryItem>();

    private View contentView;
    private View startButton;
    private ImageView agreementCheck;
    /**
     * Created in getTextInputDialog and shared by every text row (types 2, 3, 6 and 7). Each show
     * passes that row's hint, limits and callback.
     */
    private TextInputDialog textInputDialog;
    private GiftPicker giftPicker;
    private UserTypeDialog userSelector;
    private PrizeGiftPicker prizePicker;
    private LotteryHistoryDialog historyDialog;
    /**
     * Keeps the most recent loading dialog, so showLoadingDialog can avoid stacking a second one
     * and dismissLoadingDialog can close it.
     */
    private Dialog loadingDialog;

    public LotteryDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    /**
     * Builds the input dialog on the first tap of a text row only.
     */
    private TextInputDialog getTextInputDialog() {
        if (textInputDialog == null) {
            textInputDialog = new TextInputDialog(getActivity7(), false);
        }
        return textInputDialog;
    }

    /**
     * Releases each sub-dialog that was actually created. All of them are built lazily on first
     * tap, hence the null checks.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (textInputDialog != null) {
            textInputDialog.destroy();
        }
        if (giftPicker != null) {
            giftPicker.destroy();
        }
        if (userSelector != null) {
            userSelector.destroy();
        }
        if (prizePicker != null) {
            prizePicker.destroy();
        }
        if (historyDialog != null) {
            historyDialog.destroy();
        }
    }

    /**
     * Inflates the layout once and caches it. Later calls return the same tree, and the rows are
     * not added to items a second time.
     */
    @Override
    protected View createContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext2()).inflate(R.layout.fx_live_lottery_setting_dialog, null);

            View header = contentView.findViewById(R.id.fx_live_lottery_head);
            // A dynamic-resource header background replaces the layout's own only when one is
            // available; null leaves the default in place.
            Drawable bg = DynamicResManager.getInstance(getContext2()).getDrawable("fx_lottery_head_bg");
            if (bg != null) {
                header.setBackground(bg);
            }

            LinearLayout content = (LinearLayout) contentView.findViewById(R.id.fx_live_lottery_content);
            // The award and task rows are inserted after two different marker views. This call
            // order therefore decides only the order of entries in items, not the order on screen.
            addAwardItems(content);
            addTaskItems(content);
            startButton = contentView.findViewById(R.id.fx_live_lottery_start);
            // Gives the button a 20dp rounded yellow background. Its enabled state and alpha are
            // then set by resetItems and refreshSubmitState.
            startButton.setBackground(DrawableBuilder2.create().setCornerRadius(DisplayUtils.dip2px(getContext2(), 20.0f)).setSolidColor(Color.parseColor("#FFDD22")).build());
            startButton.setOnClickListener(this);
            agreementCheck = (ImageView) contentView.findViewById(R.id.fx_live_lottery_agreement_check);
            agreementCheck.setOnClickListener(this);
            contentView.findViewById(R.id.fa_work_red_packet_rule_tv).setOnClickListener(this);
            contentView.findViewById(R.id.fx_live_lottery_history).setOnClickListener(this);

            TextView popup = (TextView) contentView.findViewById(R.id.fx_live_lottery_popup);
            Drawable icon = getResources2().getDrawable(R.drawable.fa_work_red_packet_hint);
            int s = DisplayUtils.dip2px(getContext2(), 13.0f);
            // setCompoundDrawables draws with the drawable's current bounds, so a 13dp square is
            // set first. Without it the hint icon would have no size.
            icon.setBounds(0, 0, s, s);
            popup.setCompoundDrawables(null, null, icon, null);
            popup.setOnClickListener(this);
        }
        return contentView;
    }

    private void addTaskItems(LinearLayout parent) {
        // Rows go directly after the section title. If that view is not a direct child,
        // indexOfChild gives -1 and the rows land at index 0.
        int anchor = parent.indexOfChild(parent.findViewById(R.id.fx_live_lottery_title2)) + 1;

        List<LotteryItem> taskList = new ArrayList<LotteryItem>();
        taskList.add(new LotteryItem(4, "用户类型", "请选择用户类型",null, ""));
        taskList.add(new LotteryItem(5, "赠送礼物", "请选择礼物",null, ""));
        taskList.add(new LotteryItem(7, "公聊发言", "请输入公聊内容 (不超过10个字)",null, "", 10, "", "最多输入10个字"));
        // Only types 4, 5 and 7 get their own row. The gift count (type 6) is added to items but
        // is bound to the number field inside the gift row below.
        items.addAll(taskList);

        LotteryItem giftItem = new LotteryItem(6, "赠送礼物", "请输入数量", "请输入数量（不超过9999个）","个", 9999, "赠送礼物数量不少于1个", "赠送礼物数量不超过9999个");
        items.add(giftItem);

        //自下而上插入
        for (int i = taskList.size() - 1; i >= 0; i--) {
            TextView content;
            View item;
            // Inserting each row at the same anchor in reverse keeps list order on screen. With
            // anchor 3, row 7 goes to 3, then row 5 goes to 3 and pushes row 7 to 4, then row 4
            // goes to 3, giving 4, 5, 7.
            LotteryItem lotteryItem = taskList.get(i);
            // The gift row uses a second layout that carries a number field, which is bound to
            // giftItem, while the row's main field is bound to the gift task. Both items get the
            // same icon view, so resetItems hides it through either of them.
            if (5 == lotteryItem.type) {
                // 礼物项带有礼物数量输入框，绑定到数量项
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_live_lottery_menu2_item, parent, false);
                content = (TextView) item.findViewById(R.id.fx_live_lottery_menu_num);
                Drawable back = DrawableBuilder2.create()
                        .setSolidColor(Color.parseColor("#F8F8F8"))
                        .setCornerRadius(DisplayUtils.dip2px(getContext2(), 8.0f))
                        .build();
                content.setBackground(back);
                content.setHint(giftItem.hint);

                TextView title = (TextView) item.findViewById(R.id.fx_live_lottery_menu_title);
                // Three spaces take the place of the red asterisk shown on other rows. This
                // matches hasEmptyItem, which never requires type 5 or 6.
                SpannableTextBuilder builder = SpannableTextBuilder.of(" ").append(" ").append(" ").append(lotteryItem.title);
                title.setText(builder.build());
                ImageView icon = (ImageView) item.findViewById(R.id.fx_live_lottery_menu_icon);
                bindItem(content, giftItem, icon);
            } else {
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_live_lottery_menu_item, parent, false);
                TextView title = (TextView) item.findViewById(R.id.fx_live_lottery_menu_title);
                SpannableTextBuilder builder = SpannableTextBuilder.of("*").setColor(Color.parseColor("#FF4444")).append(" ").append(lotteryItem.title);
                title.setText(builder.build());
            }
            // content is reassigned here. For the gift row, the number field keeps its own binding
            // and this main field is bound to the gift task itself.
            content = (TextView) item.findViewById(R.id.fx_live_lottery_menu_content);
            content.setHint(lotteryItem.hint);


            Drawable back = DrawableBuilder2.create()
                    .setSolidColor(Color.parseColor("#F8F8F8"))
                    .setCornerRadius(DisplayUtils.dip2px(getContext2(), 8.0f))
                    .build();
            content.setBackground(back);
            // The chat row is typed into, so it gets no arrow; the user type and gift rows open
            // pickers and show one.
            if (7 != lotteryItem.type) {
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_live_lottrey_arrow20x20, 0);
            }
            ImageView icon = (ImageView) item.findViewById(R.id.fx_live_lottery_menu_icon);
            bindItem(content, lotteryItem, icon);
            parent.addView(item, anchor);
        }
    }

    private void addAwardItems(LinearLayout parent) {
        // Award rows go directly after the rule tips view. They use the same reverse insertion as
        // addTaskItems, so they appear as prize, winner count, shares per winner.
        int anchor = parent.indexOfChild(parent.findViewById(R.id.fx_live_lottery_rule_tips)) + 1;

        List<LotteryItem> ruleList = new ArrayList<LotteryItem>();
        ruleList.add(new LotteryItem(1, "奖品", "请选择礼物",null, ""));
        ruleList.add(new LotteryItem(2, "中奖人数", "请输入可中奖人数", "请输入可中奖人数（不超过10人）", "人", 10, "中奖人数不少于1人", "中奖人数不超过10人"));
        ruleList.add(new LotteryItem(3, "每人中奖份数", "请输入可中奖份数", "请输入可中奖份数（不超过10份）","份", 10, "中奖份数不少于1份", "中奖份数不超过10份"));
        items.addAll(ruleList);

        //自下而上插入
        for (int i = ruleList.size() - 1; i >= 0; i--) {
            LotteryItem lotteryItem = ruleList.get(i);

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_live_lottery_menu_item, parent, false);
            TextView title = (TextView) item.findViewById(R.id.fx_live_lottery_menu_title);
            TextView content = (TextView) item.findViewById(R.id.fx_live_lottery_menu_content);
            SpannableTextBuilder builder = SpannableTextBuilder.of("*").setColor(Color.parseColor("#FF4444")).append(" ").append(lotteryItem.title);
            title.setText(builder.build());
            content.setHint(lotteryItem.hint);

            Drawable back = DrawableBuilder2.create()
                    .setSolidColor(Color.parseColor("#F8F8F8"))
                    .setCornerRadius(DisplayUtils.dip2px(getContext2(), 8.0f))
                    .build();
            content.setBackground(back);
            // Only the prize row opens a picker. The two count rows open text input, so they get
            // no arrow.
            if (1 == lotteryItem.type) {
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_live_lottrey_arrow20x20, 0);
            }
            ImageView icon = (ImageView) item.findViewById(R.id.fx_live_lottery_menu_icon);

            bindItem(content, lotteryItem, icon);
            parent.addView(item, anchor);
        }
    }

    /**
     * Stores the row views on the item so resetItems can clear them, then attaches the tap
     * behaviour chosen by type. Every callback writes item.value and then calls
     * refreshSubmitState, which enables the start button once the required rows are filled.
     */
    private void bindItem(final TextView valueView, final LotteryItem item, final ImageView iconView) {
        item.boundView = valueView;
        item.icon = iconView;
        // All four text rows share one dialog. The shown text gets the unit appended, but value
        // keeps the raw input: entering 5 on the winner row shows 5人 and stores "5", which
        // submitLottery later parses.
        if (6 == item.type || 2 == item.type || 3 == item.type || 7 == item.type) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextInputDialog textInputDialog=getTextInputDialog();
                    if(textInputDialog!=null){
                        // The boolean argument is false only for the chat row. The limit and the
                        // two messages are the ones given to the item's constructor.
                        textInputDialog.show(item.fallbackHint, new TextInputDialog.InputCallback() {
                            @Override
                            public void onInput(String result) {
                                if(TextUtils.isEmpty(result)){
                                    // An empty result clears the shown text and stores an empty
                                    // string. hasEmptyItem treats that like null, so clearing a
                                    // required row disables the start button again.
                                    valueView.setText("");
                                }else{
                                    valueView.setText(result + item.unit);
                                }
                                item.value =result;
                                refreshSubmitState();
                            }
                        }, 7 != item.type, item.maxValue, 0,item.minMessage,item.maxMessage);
                    }

                }
            });

        } else if (5 == item.type) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftPicker == null) {
                        giftPicker = new GiftPicker(getActivity7());
                    }
                    giftPicker.show(new GiftPicker.GiftSelectListener() {
                        @Override
                        public void onGiftSelected(GiftListInfo.GiftList gift) {
                            // The icon URL prefers mobileImage and falls back to imageTrans; the
                            // default gift image serves as placeholder while loading.
                            String url = StringUtils2.nullToEmpty(gift.mobileImage);
                            if (url.isEmpty()) {
                                url = StringUtils2.nullToEmpty(gift.imageTrans);
                            }
                            ImageLoader.with2(iconView.getContext())
                                    .buildRequest(url)
                                    .placeholder(R.drawable.fa_gift_default)
                                    .into(iconView);
                            iconView.setVisibility(View.VISIBLE);
                            // The gift name is followed by a space and 28dp of extra horizontal
                            // space inside the text.
                            SpannableTextBuilder builder = SpannableTextBuilder.of(gift.name).append(" ")
                                    .appendSpace(DisplayUtils.dip2px(iconView.getContext(), 28.0f));
                            valueView.setText(builder.build());
                            // Only the gift id is kept for the task gift, and it is sent as
                            // task_gift.
                            item.value = gift.id;
                            refreshSubmitState();
                        }
                    });
                }
            });

        } else if (4 == item.type) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userSelector == null) {
                        userSelector = new UserTypeDialog(getActivity7());
                    }
                    userSelector.showDialog(new UserTypeDialog.SelectCallback<String>() {
                        @Override
                        public void onSelected(String s, int pos) {
                            // The user type is stored as the picked position, an Integer, so
                            // position 0 still counts as filled in hasEmptyItem.
                            valueView.setText(s);
                            item.value = pos;
                            refreshSubmitState();
                        }
                    }, null, 0);
                }
            });

        } else if (1 == item.type) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (prizePicker == null) {
                        prizePicker = new PrizeGiftPicker(getActivity7());
                    }
                    prizePicker.show(new GiftPicker.GiftSelectListener() {
                        @Override
                        public void onGiftSelected(GiftListInfo.GiftList gift) {
                            String url = StringUtils2.nullToEmpty(gift.mobileImage);
                            if (url.isEmpty()) {
                                url = StringUtils2.nullToEmpty(gift.imageTrans);
                            }
                            ImageLoader.with2(iconView.getContext())
                                    .buildRequest(url)
                                    .placeholder(R.drawable.fa_gift_default)
                                    .into(iconView);
                            iconView.setVisibility(View.VISIBLE);
                            SpannableTextBuilder builder = SpannableTextBuilder.of(gift.name).append(" ")
                                    .appendSpace(DisplayUtils.dip2px(iconView.getContext(), 28.0f));
                            valueView.setText(builder.build());
                            // Unlike the task gift, the whole gift object is kept, because
                            // submitLottery needs its name, id and price.
                            item.value = gift;
                            refreshSubmitState();
                        }
                    });
                }
            });

        }
    }

    /**
     * The dialog is created and its window configured only on the first call. Every call, the
     * first included, clears all rows before showing, so each opening starts blank.
     */
    public void showLotteryDialog() {
        if (dialog == null) {
            dialog = createDialog(-1, -2, true, true);
            // The dialog is removed from DialogManagerProxy tracking only when the new manager is
            // not in use.
            if(!DialogManagerProxy.INSTANCE.isUsingNewManager()) {
                DialogManagerProxy.INSTANCE.untrack(dialog);
            }
            configureWindow(dialog);
        }
        resetItems();
        dialog.show();
    }

    /**
     * Clears the shown text, hides the icons and nulls every value. It then sets the agreement to
     * its configured default and disables the start button, which fits the now-empty required
     * rows.
     */
    private void resetItems() {
        for (LotteryItem item : items) {
            if (item.boundView != null) {
                item.boundView.setText("");
            }
            if (item.icon != null) {
                item.icon.setVisibility(View.GONE);
            }
            item.value = null;
        }
        if (agreementCheck != null) {
            agreementCheck.setSelected(FAConstant.gameProtocolDefaultSelected());
        }
        if (startButton != null) {
            startButton.setEnabled(false);
            startButton.setAlpha(0.4f);
        }
    }

    // 配置窗口
    private void configureWindow(Dialog dialog) {
        // getWindow can return null, and the dialog then shows with its default window settings.
        Window w = dialog.getWindow();
        if (w != null) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Pans rather than resizes when the keyboard appears, and keeps the keyboard hidden
            // when the dialog opens.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Enables the button at full opacity only when the agreement is ticked and every required row
     * has a value; otherwise the button is disabled at 40% opacity. It runs after each row change
     * and each agreement toggle.
     */
    private void refreshSubmitState() {
        if (startButton != null) {
            if (isAgreementChecked() && !hasEmptyItem()) {
                startButton.setEnabled(true);
                startButton.setAlpha(1.0f);
            } else {
                startButton.setEnabled(false);
                startButton.setAlpha(0.4f);
            }
        }
    }

    /**
     * Before the content view exists there is no checkbox, which counts as not agreed.
     */
    private boolean isAgreementChecked() {
        if (agreementCheck != null) {
            return agreementCheck.isSelected();
        }
        return false;
    }

    /**
     * Types 5 and 6, the gift task and its count, are optional and skipped. Any other row counts
     * as empty when its value is null or an empty string; with no items the method returns false.
     */
    private boolean hasEmptyItem() {
        for (LotteryItem item : items) {
            if (item.type == 6 || item.type == 5) {
                continue;
            }
            if (item.value == null) {
                return true;
            }
            if (item.value instanceof String && TextUtils.isEmpty((String) item.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.fa_work_red_packet_rule_tv) {
            // The configured rule URL wins, and the app's lottery protocol URL is used when that
            // one is empty or missing. The result is kept in ruleUrl before the browser page
            // opens.
            ruleUrl = ConfigManager.getInstance().getValue(HttpRequestType.LOTTERY_RULE_URL);
            if (TextUtils.isEmpty(ruleUrl)) {
                ruleUrl = AppConfig.getLotteryProtocolUrl();
            }
            DorvatiaRouter.showBrowserPage(activity, ruleUrl);

        } else if (i == R.id.fx_live_lottery_start) {
            // The start button stays disabled until refreshSubmitState finds the agreement ticked
            // and the required rows filled.
            submitLottery();

        } else if (i == R.id.fx_live_lottery_agreement_check) {
            // Toggling the agreement can enable or disable the start button at once.
            agreementCheck.setSelected(!agreementCheck.isSelected());
            refreshSubmitState();

        } else if (i == R.id.fx_live_lottery_history) {
            if (historyDialog == null) {
                historyDialog = new LotteryHistoryDialog(getActivity7());
            }
            historyDialog.showLotteryDialog();
        } else if (i == R.id.fx_live_lottery_popup) {
            showRulePopup(v);
        }
    }

    /**
     * The popup's arrow margin and x offset both derive from the anchor width. For a 200px anchor
     * at density 2, leftMargin becomes 200 - 24 = 176px and x is -200.
     */
    private void showRulePopup(View anchor) {
        PopupBuilder popupBuilder = PopupBuilder.create().setContentView(activity, R.layout.fa_live_lottery_rule_tips);
        PopupBuilder touchableBuilder = popupBuilder.setOutsideTouchable(true);
        PopupBuilder popup = touchableBuilder.build();

        ImageView arrow = (ImageView) popup.findView(R.id.fa_rectangle_arraw);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.leftMargin = anchor.getWidth() - DisplayUtils.dip2px(activity, 12.0f);

        int x = -anchor.getWidth();
        int y = 0;
        popup.showAtAnchorView(anchor, 2, 2, x, y);
    }

    /**
     * Collects one parameter per row type plus the identity fields. It then checks affordability
     * locally before posting the setting request.
     */
    private void submitLottery() {
        HashMap<String, Object> map = new HashMap<>();
        // num, price and perNum stay 0 when a row is missing or does not parse. Any one of them at
        // 0 makes the local cost 0, so the coin check passes and the request is sent.
        int num = 0;
        int price = 0;
        int perNum = 0;
        for (LotteryItem item : items) {
            if (item.type == 1) {
                // Only a gift object yields award parameters. Without a prize, no award keys are
                // added and price stays 0.
                if (item.value instanceof GiftListInfo.GiftList) {
                    GiftListInfo.GiftList gift = (GiftListInfo.GiftList) item.value;
                    map.put("award_name", gift.name);
                    map.put("award_gift_id", gift.id);
                    price = gift.price;
                }
            } else if (item.type == 2) {
                // The raw input string is sent as is, whether or not it parses as a number.
                map.put("award_winner_num", item.value);
                if (item.value instanceof String) {
                    try {
                        num = Integer.parseInt((String) item.value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (item.type == 3) {
                map.put("award_per_num", item.value);
                if (item.value instanceof String) {
                    try {
                        perNum = Integer.parseInt((String) item.value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (item.type == 4) {
                map.put("task_user", item.value);
            } else if (item.type == 5) {
                // This can be null, since the gift task is optional.
                map.put("task_gift", item.value);
            } else if (item.type == 7) {
                map.put("task_chat", item.value);
            } else if (item.type == 6) {
                map.put("task_gift_num", item.value);
            }
        }

        // The same user id is sent under two parameter names, kugouid and kgid.
        map.put("appid", AppConstants.APP_ID);
        map.put("version", AppVersion.getVersion());
        map.put("token", GlobalUser.getToken());
        map.put("kugouid", GlobalUser.getKugouId());
        map.put("platform", AppVersion.getPlatform());
        map.put("kgid", GlobalUser.getKugouId());


        //钱不足，转到充值界面
        final int sum = perNum * num * price;
        if (sum > GlobalUser.getCoin()) {
            ChargeDialogBuilder.with(getActivity7()).setCoinInsufficient(true).setRequiredCoin(sum).show();
            return;
        }

        // The loading dialog and the load timer start just before the request. Each callback below
        // dismisses the dialog unless the activity is gone; success ends the timer sample, and
        // reportFailure drops it.
        showLoadingDialog();
        startLoadTimer();
        String url = "https://live.service.example/biz/passlottery/api/plotteryapi/setting";
        // Identity values are sent both as headers and as POST parameters.
        HttpClientFactory.newDefaultClient()
                .setUrl(url)
                .setConfigKey(new FxConfigKey("api.fx.passlottery.setting"))
                .addHeader(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .setParams(map)
                .usePost()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Once the activity is unavailable, the callback returns without touching
                        // anything, including the loading dialog.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final int reCode = jsonObject.getInt("reCode");
                            // A reCode of 0 counts as success. It brings a toast, a message to the
                            // room, a coin refresh and a success statistic, then closes the panel
                            // and ends the load timer.
                            if (reCode == 0) {
                                FxToast.show(getActivity7(), "发起成功", 1 );
                                sendMessage(Delegate.createMessage(122257));
                                UserCoinManager.getInstance().refreshGiftCoin();
                                StatisticsEvents.onEvent(getActivity7(), "fx_lottery_launch_click", "1");
                                dismissDialog();
                                stopLoadTimer();
                            } else {
                                // For this code, the balance is refreshed and the charge dialog
                                // opens with the locally computed sum before the server message is
                                // shown.
                                if (reCode == 100032049) {
                                    UserCoinManager.getInstance().refreshGiftCoin();
                                    ChargeDialogBuilder.with(getActivity7()).setCoinInsufficient(true).setRequiredCoin(sum).show();
                                }
                                String msg = jsonObject.getString("msg");
                                FxToast.show(getActivity7(), msg, 1 );
                                StatisticsEvents.onEvent(getActivity7(), "fx_lottery_launch_click", "0");
                            }
                        } catch (JSONException e) {
                            // This is also reached when reCode, or msg on the failure branch, is
                            // missing, because getInt and getString throw JSONException for absent
                            // keys.
                            e.printStackTrace();
                            FxToast.show(getActivity7(), "数据解析异常", 1 );
                            StatisticsEvents.onEvent(getActivity7(), "fx_lottery_launch_click", "0");
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // reportFailure drops the running timer sample and records a failure-rate
                        // entry with the server code.
                        reportFailure(getErrorType(), code);
                        dismissLoadingDialog();
                        FxToast.show(getActivity7(), msg, 1 );
                        StatisticsEvents.onEvent(getActivity7(), "fx_lottery_launch_click", "0");
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Passing 600001 makes reportFailure drop the timer sample without adding
                        // a failure-rate entry.
                        reportFailure(getErrorType(), 600001);
                        dismissLoadingDialog();
                        FxToast.show(getActivity7(), "网络连接异常", 1 );
                        StatisticsEvents.onEvent(getActivity7(), "fx_lottery_launch_click", "0");
                    }
                });
    }
    /**
     * A loading dialog that is still showing is kept. Otherwise a new one is built that can be
     * cancelled with back but not by touching outside.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialogBuilder(getContext2(), 923340312).setCancelable(true).setCanceledOnTouchOutside(false).show();

    }

    /**
     * Does nothing when no loading dialog exists or it is already closed.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Acts only while a load timer sample is running. The sample is dropped so a failed attempt is
     * not timed, and unless errCode is null or 600001, a failure-rate entry tagged "01" is
     * started, given the error and ended.
     */
    protected void reportFailure(String errorType, Integer errCode) {
        if (ApmDataEnum.APM_LIVE_LOTTERY_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_LIVE_LOTTERY_LOAD_TIME.remove();
            if (errCode != null && errCode != 600001) {
                ApmDataEnum.APM_LIVE_LOTTERY_FAIL_RATE.startRate(false);
                ApmDataEnum.APM_LIVE_LOTTERY_FAIL_RATE.addError(errorType, "01", errCode);
                ApmDataEnum.APM_LIVE_LOTTERY_FAIL_RATE.end();
            }
        }
    }

    /**
     * Starts the load-time sample that stopLoadTimer ends on success and reportFailure drops on
     * failure.
     */
    private void startLoadTimer() {
        ApmDataEnum.APM_LIVE_LOTTERY_LOAD_TIME.startTimeConsuming();
    }
    private void stopLoadTimer() {
        if (ApmDataEnum.APM_LIVE_LOTTERY_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_LIVE_LOTTERY_LOAD_TIME.end();
        }
    }

    /**
     * Written and read only in onClick, where it holds the last rule URL that was opened.
     */
    private String ruleUrl;
}
