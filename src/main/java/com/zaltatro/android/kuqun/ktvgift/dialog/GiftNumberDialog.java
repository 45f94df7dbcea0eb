/*
 * Shows a popup list of gift quantities anchored at the bottom right of the screen. Options and
 * their descriptions are parallel arrays, and an ArrayAdapter shows one row per option; the
 * built-in default pair is kept under key "1". Before each show, show3 checks that special gifts
 * are enabled and that the gift from setGift is a confession gift with valid level names. If so it
 * swaps in those names under key "2"; otherwise it restores the default. Tapping a row reports its
 * index to the SelectListener and closes the popup, so callers read names and values at that
 * index.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftConfig;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ListViewCompat;

import java.util.HashMap;
import java.util.Map;

public class GiftNumberDialog {
    private SelectListener listener;
    private Dialog dialog;
    private Activity activity;
    private ArrayAdapter<String> adapter;
    /**
     * These arrays are replaced whenever the options change, so an index from onSelect refers to
     * the arrays that were current when the popup was shown.
     */
    public String[] names;
    public String[] values;
    private ListViewCompat listView;
    private boolean hideEmptyValues = false;
    private boolean darkMode = false;
    private GiftItem gift;
    /**
     * The map holds only the default pair; updatePresets fetches the special pair fresh each time
     * instead of storing it.
     */
    private Map<String, Pair<String[], String[]>> presets = new HashMap<>();
    private final String defaultKey = "1";
    private final String presetKey = "2";

    /**
     * The default options pair by index with their descriptions, for example "520" with its
     * phrase. The first entry, the custom one, has an empty description, and hideEmptyValues is
     * false.
     */
    public GiftNumberDialog(Activity activity, int layoutId, int width) {
        this(
                activity,
                layoutId,
                width,
                new String[]{"自定义", "1314", "520", "365", "99", "66", "10", "1"},
                new String[]{"", "一生一世", "我爱你", "天天想你", "长长久久", "六六大顺", "十全十美", "一心一意"},
                false
        );
    }

    /**
     * Both arrays are stored and bound before the dialog is built, because createDialog needs a
     * non-null adapter.
     */
    public GiftNumberDialog(Activity activity, int layoutId, int width, String[] options, String[] values, boolean hideEmptyValues) {
        this.hideEmptyValues = hideEmptyValues;
        this.activity = activity;
        presets.put(defaultKey, new Pair<>(options, values));
        setOptions(defaultKey, options, values);
        createDialog(layoutId);
    }

    /**
     * This only rebuilds the adapter; the list shows it once a caller sets it, as applyPresets
     * does.
     */
    private void setOptions(String key, String[] options, String[] values) {
        names = options;
        this.values = values;
        adapter = createAdapter(key, options, values);
    }

    private ArrayAdapter<String> createAdapter(final String key, final String[] options, final String[] values) {
        return new ArrayAdapter<String>(activity, KuqunResources.LayoutRes.gift_number_item, KuqunResources.IdRes.gift_number_text, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView moneyTv = view.findViewById(KuqunResources.IdRes.gift_number_desc);
                // Rows past the end of values keep whatever description the inflated or
                // recycled row already has.
                if (position < values.length) {
                    moneyTv.setText(values[position]);
                    if (!GiftNumberDialog.this.hideEmptyValues) {
                        moneyTv.setVisibility(View.VISIBLE);
                    } else {
                        moneyTv.setVisibility(TextUtils.isEmpty(values[position]) ? View.GONE : View.VISIBLE);
                    }
                }
                // The first row of the default list, the custom entry, always hides its
                // description. The key is matched by comparing against the defaultKey field
                // itself.
                if (position == 0 && key == defaultKey) {
                    moneyTv.setVisibility(View.GONE);
                }
                if (position == options.length - 1) {
                    // 最后一项无分隔线
                    view.findViewById(KuqunResources.IdRes.gift_number_divider).setVisibility(View.GONE);
                } else {
                    view.findViewById(KuqunResources.IdRes.gift_number_divider).setVisibility(View.VISIBLE);
                }
                return view;
            }
        };
    }

    public void createDialog(int layoutId) {
        if (adapter == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        listView = view.findViewById(KuqunResources.IdRes.gift_number_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (GiftNumberDialog.this.listener != null) {
                    GiftNumberDialog.this.listener.onSelect(position);
                    GiftNumberDialog.this.dismissDialog();
                }
            }
        });
        listView.setAdapter(adapter);
        // The override applies the background on every show, so setDarkMode takes effect at the
        // next show.
        dialog = new Dialog(activity, KuqunResources.StyleRes.gift_number_dialog) {
            @Override
            public void show() {
                GiftNumberDialog.this.applyBackground();
                super.show();
            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // Bottom-right anchored, 110dp wide, 92dp from the right and 50dp from the bottom.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.windowAnimations = KuqunResources.StyleRes.gift_number_anim;
        attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        attributes.width = SystemUtils.dpToPx(110.0f);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.x = SystemUtils.dpToPx(92.0f);
        attributes.y = SystemUtils.dpToPx(50.0f);
        // The decor view's padding is zeroed so the content reaches the window edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    public void setGift(GiftItem giftItem) {
        this.gift = giftItem;
    }

    private void applyBackground() {
        ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Dark mode uses a solid fill with 4dp corners. Otherwise the theme drawable is used; a
        // GradientDrawable gets 4dp corners and a 1-pixel stroke first, and any other drawable is
        // used unchanged.
        if (darkMode) {
            LevelStyleHelper.setBackgroundSolid(decorView, -16777216, 4.0f);
            return;
        }
        Drawable background = KuQunThemeColors.createTopRoundedBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable gradient = (GradientDrawable) background;
            gradient.setCornerRadius(SystemUtils.dpToPx(4.0f));
            gradient.setStroke(1, -1);
            LevelStyleHelper.setBackgroundCompat(decorView, gradient);
            return;
        }
        LevelStyleHelper.setBackgroundCompat(decorView, background);
    }

    /**
     * Returns the window's own attributes object, which exists because the constructor always
     * builds the dialog.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return dialog.getWindow().getAttributes();
    }

    /**
     * Resets the window height to wrap content and re-attaches the current adapter so the list
     * rebinds its rows. Does nothing before the list and the dialog exist.
     */
    public void refresh() {
        Dialog dialog2;
        if (listView != null && (dialog2 = dialog) != null) {
            dialog2.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Presets are refreshed before the visibility check, so calling this while the popup is open
     * still swaps the list contents without reopening it.
     */
    public void show3() {
        updatePresets();
        Dialog dialog2 = dialog;
        if (dialog2 != null && !dialog2.isShowing()) {
            dialog.show();
        }
    }

    public void onHide() {
    }

    /**
     * Falls back to the default pair when hasPresets fails or when the level names, fetched again,
     * are invalid.
     */
    private void updatePresets() {
        if (!hasPresets() || !SpecialGiftSwitch.isSpecialGiftEnabled()) {
            applyPresets(defaultKey, presets.get(defaultKey));
            return;
        }
        GiftItem act = gift;
        if (act == null) {
            return;
        }
        Pair<String[], String[]> pair = SpecialGiftConfig.getContentLevelNames(act.getPosition());

        if (!isValidPair(pair)) {
            applyPresets(defaultKey, presets.get(defaultKey));
            return;
        }
        applyPresets(presetKey, pair);
    }

    /**
     * An invalid pair leaves the current options and adapter untouched.
     */
    private void applyPresets(String key, Pair<String[], String[]> pair) {
        if (!isValidPair(pair)) {
            return;
        }
        setOptions(key, pair.first, pair.second);
        ListViewCompat lv = listView;
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }

    /**
     * Returns true only when the special gift switch is on, a gift is set, the cache marks that
     * gift as a confession gift and its level names form a valid pair.
     */
    public boolean hasPresets() {
        if (!SpecialGiftSwitch.isSpecialGiftEnabled()) {
            return false;
        }
        GiftItem act = gift;
        if (act == null || !SpecialGiftCache.INSTANCE.isConfessionGift(act)) {
            return false;
        }
        Pair<String[], String[]> pair = SpecialGiftConfig.getContentLevelNames(act.getPosition());
        return isValidPair(pair);
    }

    /**
     * Names must be non-empty and match the descriptions in count; 3 names with 2 descriptions are
     * rejected, and the default list is used instead.
     */
    private boolean isValidPair(Pair<String[], String[]> pair) {
        return pair != null
                && pair.first != null
                && pair.first.length != 0
                && pair.second != null
                && pair.first.length == pair.second.length;
    }

    /**
     * Only a showing dialog is dismissed, so a repeated call does nothing.
     */
    public void dismissDialog() {
        Dialog dialog2 = dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hooks the underlying Dialog, replacing any dismiss listener set earlier.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        Dialog dialog2 = dialog;
        if (dialog2 != null) {
            dialog2.setOnDismissListener(listener);
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        listener = selectListener;
    }

    public void setDarkMode(boolean dark) {
        darkMode = dark;
    }

    public interface SelectListener {
        void onSelect(int position);
    }
}
