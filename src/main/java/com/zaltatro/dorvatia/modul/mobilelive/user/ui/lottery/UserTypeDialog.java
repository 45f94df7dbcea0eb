/*
 * Wheel dialog for picking a user type, in one of two modes fixed at construction. Mode 0 shows a
 * fixed two-item list and returns the chosen label with 1 or 2 taken from userTypeValues. Any
 * other mode lists the userTypeList from the SettingConfigList passed to showDialog, marks the
 * chosen entry as the default, and returns the whole config together with an intimacy value. In
 * that mode a row whose userType is 2 carries a right-hand icon, and tapping the icon opens a
 * number input for intimacy. Wheel scroll, change and click events all feed updateSelection, which
 * keeps the adapter's highlighted row on the current item.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelChangedListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelItemClickListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelScrollListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelViewAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SnatchCoinLotteryEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.CoinLotteryEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 用户类型选择.
 */
public class UserTypeDialog extends BaseViewerPanel {
    public static int defaultMode = 1;

    /***
     * 0 - 展示用户类型（我的关注 / 我的豆粉）
     * <br/>
     * 2 - 星币红包用户类型
     * <br/>
     * 其他 - 抢币礼物用户类型
     */
    private int mode;

    /***
     * 用户类型
     */
    private final int[] userTypeValues = new int[]{
            1,
            2
    };
    /**
     * Inflated on the first getContentView call; its widgets are reused on every later call.
     */
    private View dialogView;
    private WheelView wheelView;
    /**
     * Created on the first icon tap and released in onDestroy.
     */
    private TextInputDialog inputDialog;
    /**
     * Bounds for the intimacy input; a value of zero or less falls back to 10 and 99999 when the
     * input dialog opens.
     */
    private int minValue;
    private int maxValue;
    private static int selectedIndex;

    private TextView titleText;

    /**
     * @desc: 回调
     */
    public interface SelectCallback<T> {
        void onSelected(T object, int intimacy);
    }

    /**
     * Raw type: mode 0 passes a String, other modes pass the SettingConfigList.
     */
    private SelectCallback callback;
    /**
     * Same list object as settingConfig.userTypeList; the wheel adapter reads it directly, so
     * non-zero modes have no rows until showDialog supplies a config.
     */
    private List<SnatchCoinLotteryEntity.UserTypeList> userTypes;
    private SnatchCoinLotteryEntity.SettingConfigList settingConfig;
    /**
     * Minimum intimacy shown beside type 2 rows and passed back on confirm; reset to 0 when type 1
     * is confirmed.
     */
    private int intimacy;

    public UserTypeDialog(Activity context) {
        // Defaults to mode 0, the fixed two-item list.
        this(context,0);
    }

    /**
     * @desc: 构造器.
     */
    public UserTypeDialog(Activity context, int type) {
        // No viewer helper is passed to the panel.
        super(context, null);
        mode = type;
    }

    @Override
    protected View getContentView() {
        // Built only once; later calls skip to the selection reset below.
        if (dialogView == null) {
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fx_common_wheel_dialog, null);
            titleText = (TextView) dialogView.findViewById(R.id.common_dialog_title_text);
            // The title depends on the mode: mode 0, mode 2 and all other modes each get their own
            // text.
            titleText.setText(isUserTypeMode() ? "用户类型" :
                    this.mode == 2 ? "星币红包用户类型" : "抢币礼物用户类型");

            wheelView = (WheelView) dialogView.findViewById(R.id.common_dialog_wheel);
            // Two visible rows for the fixed list, three for the config list.
            wheelView.setVisibleItems(isUserTypeMode() ? 2 : 3);

            // Item clicks are enabled only for the config list, where the type 2 row has an
            // editable intimacy.
            if (!isUserTypeMode()) {
                wheelView.setClickEnabled(true);
                wheelView.addItemClickListener(new OnWheelItemClickListener() {
                    @Override
                    public void onItemClick(WheelView wheel, int itemIndex, MotionEvent event) {
                        UserTypeWheelAdapter adapter = (UserTypeWheelAdapter) wheelView.getViewAdapter();
                        if (adapter == null) {
                            return;
                        }
                        SnatchCoinLotteryEntity.UserTypeList userType = adapter.getUserTypeAt(itemIndex);
                        if (userType != null && userType.userType == 2) {
                            LinearLayout container = wheelView.getItemsLayout();
                            if (container == null)
                                return;
                            // getItem tags only type 2 rows with their userType, so this finds
                            // that row's TextView.
                            View child = container.findViewWithTag(userType.userType);
                            if (child instanceof TextView) {
                                TextView userTypeView = (TextView) child;
                                //右侧的图标
                                Drawable drawable = userTypeView.getCompoundDrawables()[2];
                                // Index 2 of the compound drawables is the right-hand one; if
                                // there is none, there is no icon to hit.
                                if (drawable == null)
                                    return;
                                //点击位置超出文字右边界，就跳过。
                                if (event.getX() > container.getMeasuredWidth() / 2 + userTypeView.getMeasuredWidth() / 2) {
                                    // The row text is centred in the container, so its right edge
                                    // sits at half the container width plus half the text width,
                                    // and a tap beyond that is ignored. Example: a container 600
                                    // wide and text 200 wide give a limit of 400.
                                    return;
                                }

                                //点到图标位置
                                if (event.getX() - (container.getMeasuredWidth() / 2 - userTypeView.getMeasuredWidth() / 2)
                                        > userTypeView.getWidth() - userTypeView.getPaddingRight()
                                        - drawable.getIntrinsicWidth()) {
                                    // Reached when the tap's x, measured from the text's left edge
                                    // (container/2 − text/2), falls within the icon width from the
                                    // right padding. Example: container 600, text 200, padding 10
                                    // and icon 40 put the left edge at 200 and need x − 200 > 150,
                                    // so x from 351 to 400 hits the icon.
                                    if (inputDialog == null) {
                                        inputDialog = new TextInputDialog(mActivity, true);
                                    }
                                    // The limits passed are maxValue or 99999, and one less than
                                    // minValue or 10, with matching messages.
                                    inputDialog.show("输入亲密度", new TextInputDialog.InputCallback() {
                                        @Override
                                        public void onInput(String input) {
                                            if (intimacy > 0) {
                                                intimacy = StringUtils2.parseInt(input, 0);
                                                updateSelection(wheel);
                                            }
                                        }
                                    }, true, maxValue > 0 ? maxValue : 99999, (minValue > 0 ? minValue : 10) - 1, "不得小于" + (minValue > 0 ? minValue : 10), "不得大于" + (maxValue > 0 ? maxValue : 99999));
                                }
                            }
                        }

                        // Any tapped row, with or without an icon hit, becomes both the
                        // highlighted and the current item.
                        adapter.setSelected(itemIndex);
                        wheelView.setCurrentItem(itemIndex);
                        wheel.invalidateWheel(false);
                    }
                });
            }
            // Keeps the highlight on the new current item after every change.
            wheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateSelection(wheel);
                }
            });

            wheelView.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // Highlights the row again once a scroll settles.
                    updateSelection(wheel);
                }
            });

            // The adapter type follows the mode and matches the casts used elsewhere.
            wheelView.setViewAdapter(createAdapter());
            wheelView.setCurrentItem(0);
            wheelView.invalidateWheel(false);

            dialogView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports the choice.
                    dialog.dismiss();
                    int position = wheelView.getCurrentItem();
                    if (isUserTypeMode()) {
                        PresetWheelAdapter adapter = (PresetWheelAdapter) wheelView.getViewAdapter();
                        if (adapter != null && callback != null) {
                            // position indexes both the label list and userTypeValues, which hold
                            // the same two entries in the same order.
                            callback.onSelected(adapter.getItem(position), userTypeValues[position]);
                        }
                    } else {
                        UserTypeWheelAdapter adapter = (UserTypeWheelAdapter) wheelView.getViewAdapter();
                        if (adapter != null && callback != null) {
                            SnatchCoinLotteryEntity.UserTypeList gender = adapter.getUserTypeAt(position);
                            if (gender != null && settingConfig != null && settingConfig.userTypeList != null) {
                                // Compares by identity: the wheel reads the config's own list, so
                                // the picked entry gets isDefaultUserType 1 and every other
                                // non-null entry gets 0.
                                for (SnatchCoinLotteryEntity.UserTypeList userTypeList : settingConfig.userTypeList) {
                                    if (userTypeList != null) {
                                        if (userTypeList == gender) {
                                            userTypeList.isDefaultUserType = 1;
                                        } else {
                                            userTypeList.isDefaultUserType = 0;
                                        }
                                    }
                                }
                                // Picking type 1 resets intimacy to 0 before it is reported.
                                if (gender.userType == 1) {
                                    intimacy = 0;
                                }
                            }
                            // Called even when no entry could be resolved, with the current config
                            // and intimacy.
                            callback.onSelected(settingConfig, intimacy);
                        }
                    }
                }
            });
            dialogView.findViewById(android.R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Every call resets the wheel to row 0 and highlights that row.
        if (isUserTypeMode()) {
            final PresetWheelAdapter adapter = (PresetWheelAdapter) wheelView.getViewAdapter();
            adapter.setSelected(0);
            wheelView.setCurrentItem(0);
            wheelView.invalidateWheel(false);
        } else {
            final UserTypeWheelAdapter adapter = (UserTypeWheelAdapter) wheelView.getViewAdapter();
            adapter.setSelected(0);
            wheelView.setCurrentItem(0);
            wheelView.invalidateWheel(false);
        }
        return dialogView;
    }

    private boolean isUserTypeMode() {
        return this.mode == 0;
    }

    public void updateTitle(int type) {
        if (titleText != null) {
            titleText.setText(isUserTypeMode() ? "用户类型" : type == 2 ? "星币红包用户类型" : "抢币礼物用户类型");
        }
    }

    private WheelViewAdapter createAdapter() {
        // Mode 0 uses the fixed labels; other modes use the config list.
        return isUserTypeMode() ? (new PresetWheelAdapter(getContext())) : (new UserTypeWheelAdapter(getContext()));
    }

    /**
     * positionOf is the identity, so the highlighted row always equals the current item.
     */
    private void updateSelection(WheelView wheel) {
        if (isUserTypeMode()) {
            final PresetWheelAdapter adapter = (PresetWheelAdapter) wheel.getViewAdapter();
            adapter.setSelected(adapter.positionOf(wheel.getCurrentItem()));
            wheel.invalidateWheel(false);
        } else {
            final UserTypeWheelAdapter adapter = (UserTypeWheelAdapter) wheel.getViewAdapter();
            adapter.setSelected(adapter.positionOf(wheel.getCurrentItem()));
            wheel.invalidateWheel(false);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * In non-zero modes the config given here supplies the rows the adapter reads; passing null
     * keeps the previous config and list.
     */
    public void showDialog(SelectCallback callback, SnatchCoinLotteryEntity.SettingConfigList settingConfig, int intimacy) {
        this.intimacy = intimacy;
        // The dialog is created once, full width and wrapping its content height.
        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
        }

        if (settingConfig != null) {
            this.settingConfig = settingConfig;
            this.userTypes = settingConfig.userTypeList;
        }
        this.callback = callback;
        this.dialog.show();
    }

    /**
     * Only the config-list mode exposes a target view.
     */
    protected View getTargetView() {
        return isUserTypeMode() ? null : dialogView;
    }


    /**
     * Hides or shows the panel when a CoinLotteryEvent arrives, but only after the view has been
     * built.
     */
    public void onEventMainThread(CoinLotteryEvent e) {
        if (dialogView == null) return;
        if (!e.enabled) {
            hide();
        } else {
            show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            // Releases the intimacy input dialog if it was ever created.
            inputDialog.onDestroy();
        }
    }

    /**
     * Fixed two-label list for mode 0; the selected row is rendered in black through
     * Html.fromHtml.
     */
    private static class PresetWheelAdapter extends AbstractWheelTextAdapter {

        private final List<String> items;
        /**
         * Starts at 1, but getContentView sets it to 0 before display.
         */
        private int selected = 1;

        public PresetWheelAdapter(Context context) {
            super(context, R.layout.fx_common_wheel_list_item, 0);
            setItemTextResource(R.id.fa_name);
            items = new ArrayList<>();
            items.add("我的关注");
            items.add("我的豆粉");
        }

        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemsCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Wraps the selected row in a black font tag; other rows return plain text.
            String str = items.get(positionOf(index));
            if (selected == positionOf(index)) {
                str = "<font color=\"#000000\">" + str + "</font>";
                return Html.fromHtml(str);
            } else {
                return str;
            }
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public int positionOf(int index) {
            return index;
        }
    }

    /**
     * Inner, non-static class, so it reads the dialog's current userTypes and intimacy on every
     * bind.
     */
    private class UserTypeWheelAdapter extends AbstractWheelTextAdapter {
        private int selected = 1;

        protected UserTypeWheelAdapter(Context context) {
            super(context, R.layout.fx_common_wheel_list_item, 0);
            setItemTextResource(R.id.fa_name);
        }

        @Override
        public int getItemsCount() {
            if (userTypes != null) {
                return userTypes.size();
            }
            return 0;
        }

        public SnatchCoinLotteryEntity.UserTypeList getUserTypeAt(int position) {
            // A missing list or an out-of-range position returns null instead of throwing; callers
            // check for null.
            if (userTypes != null && userTypes.size() > position) {
                return userTypes.get(position);
            }
            return null;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Views are recycled, so every branch sets or clears both the tag and the drawable; a
            // reused row could otherwise keep a stale icon and be found by findViewWithTag.
            View view = super.getItem(index, convertView, parent);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.fa_name);
                if (textView != null) {
                    if (userTypes != null && userTypes.size() > index) {
                        SnatchCoinLotteryEntity.UserTypeList userTypeList = userTypes.get(index);
                        if (userTypeList != null && userTypeList.userType == 2) {
                            textView.setTag(userTypeList.userType);
                            textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(textView.getContext(), 10.0F));
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_snatch_coin_custom, 0);
                        } else {
                            textView.setTag(null);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    } else {
                        textView.setTag(null);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            SnatchCoinLotteryEntity.UserTypeList range = userTypes.get(positionOf(index));
            if (range != null) {
                if (selected == positionOf(index)) {
                    // Type 2 rows show the name, ≥ and the intimacy. Example: name A with intimacy
                    // 20 shows as A≥20, in black when selected.
                    String str = "<font color=\"#000000\">" + (range.userType == 2 ? (range.userTypeName + "≥" + intimacy) : range.userTypeName) + "</font>";
                    return Html.fromHtml(str);
                } else {
                    return (range.userType == 2 ? (range.userTypeName + "≥" + intimacy) : range.userTypeName);
                }
            } else
                return "";
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        /**
         * Identity mapping, so wheel index and list position are the same.
         */
        public int positionOf(int index) {
            return index;
        }
    }
}
