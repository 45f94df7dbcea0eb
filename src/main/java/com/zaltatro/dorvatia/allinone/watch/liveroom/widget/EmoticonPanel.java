package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.msgcenter.emoticon.EmoticonRes;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonLayout;

/**
 * The emoticon keyboard of the live room chat input: a tab strip (the emoticons, and a VIP tab
 * that the room may show) over a grid of the built-in emoticons. A tap on an emoticon puts its
 * token "[/name]" into the bound input at the cursor; a tap on a tab is reported to the tab
 * listener with the tab's index; while VIP emoticons are not enabled a tap on the VIP tab goes to the
 * VIP listener instead.
 */
public class EmoticonPanel extends EmoticonLayout {
    private static final int TAB_EMOTICON = 0;
    private static final int TAB_VIP = 1;

    private final RecyclerView grid;
    private final GridLayoutManager layoutManager;
    private final TextView vipTab;
    private EditText input;
    private EmoticonSelectListener vipEmoticonListener;
    private TabSelectListener tabSelectListener;
    private boolean vipEnabled;
    private boolean compactMode;
    private boolean landscapeMode;
    private boolean fullWidthMode;

    public EmoticonPanel(Context context) {
        this(context, null);
    }

    public EmoticonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setTag("emoticon_tab");
        TextView emoticonTab = newTab(context, "表情", TAB_EMOTICON);
        vipTab = newTab(context, "VIP", TAB_VIP);
        vipTab.setVisibility(View.GONE);
        tabs.addView(emoticonTab);
        tabs.addView(vipTab);
        layoutManager = new GridLayoutManager(context, columns());
        grid = new RecyclerView(context);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(new EmoticonAdapter());
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView newTab(Context context, String text, final int index) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad * 2, pad, pad * 2, pad);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == TAB_VIP && !vipEnabled) {
                    if (vipEmoticonListener != null) {
                        vipEmoticonListener.onVipEmoticonClicked();
                    }
                    return;
                }
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(index);
                }
            }
        });
        return tab;
    }

    private int columns() {
        return landscapeMode || fullWidthMode ? 10 : 7;
    }

    private void applyModes() {
        layoutManager.setSpanCount(columns());
        grid.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void bindInput(EditText editText, boolean allowKeyboard) {
        super.bindInput(editText, allowKeyboard);
        this.input = editText;
    }

    public void bindEditText(EditText editText, boolean vipEnabled) {
        bindInput(editText, vipEnabled);
        this.vipEnabled = vipEnabled;
    }

    @Override
    public void setVipListener(EmoticonSelectListener listener) {
        super.setVipListener(listener);
        this.vipEmoticonListener = listener;
    }

    public void setVipEmoticonListener(EmoticonSelectListener listener) {
        setVipListener(listener);
    }

    public void setOnVipEmoticonClickListener(EmoticonSelectListener listener) {
        setVipListener(listener);
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
        applyModes();
    }

    public void setLandscapeMode(boolean landscape) {
        this.landscapeMode = landscape;
        applyModes();
    }

    public void setFullWidthMode(boolean fullWidth) {
        this.fullWidthMode = fullWidth;
        applyModes();
    }

    public void showVipTab() {
        vipTab.setVisibility(View.VISIBLE);
    }

    public void hideVipTab() {
        vipTab.setVisibility(View.GONE);
    }

    /** PC rooms have the VIP emoticons besides the built-in ones. */
    public void showPcEmoticons() {
        showVipTab();
    }

    public void showMobileEmoticons() {
        hideVipTab();
    }

    public void hideVipEmoticons() {
        hideVipTab();
    }

    public void setVipEnabled(boolean enabled) {
        this.vipEnabled = enabled;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Back to the first emoticons. */
    public void reset() {
        grid.scrollToPosition(0);
    }

    public void release() {
        input = null;
        vipEmoticonListener = null;
        tabSelectListener = null;
        super.bindInput(null, false);
        super.setVipListener(null);
    }

    private void insertEmoticon(String name) {
        EditText target = input;
        if (target == null || name == null) {
            return;
        }
        String token = "[/" + name + "]";
        Editable text = target.getText();
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), token);
    }

    private class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = (int) ((compactMode ? 32 : 40) * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String name = EmoticonRes.names[position];
            ImageView image = (ImageView) holder.itemView;
            image.getLayoutParams().height = (int) ((compactMode ? 32 : 40) * image.getResources().getDisplayMetrics().density);
            image.setImageResource(EmoticonRes.resIds[position]);
            image.setContentDescription(name);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertEmoticon(name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return EmoticonRes.names.length;
        }
    }
}
