/*
 * Runs the song-pick dialog with a free-text line of up to 20 characters. It adds the text box, a
 * live character counter, keyboard-following layout and outside-tap handling on top of
 * SongChoosePanel. The price tiers come from RewardConfigManager when the dialog is built.
 * initView must run first because it creates the views that the other callbacks use.
 * onSongSelected starts keyboard tracking, and cancel and onDismiss stop it again. The
 * keyboardVisible field links onKeyboardChanged to the touch listener, which uses it to choose
 * between closing the keyboard and hiding the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.dancereward.util.KeyboardHelper;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardConfig;
import com.zaltatro.dorvatia.allinone.watch.songsquare.RewardConfigManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * 点歌上墙，选歌Dialog
 */
public class SongChooseDialog extends SongChoosePanel implements View.OnClickListener, KeyboardHelper.OnKeyboardListener {
    /**
     * Touch handler on the content view that reacts to taps outside the input area.
     */
    private View.OnTouchListener touchListener;
    private TextWatcher textWatcher;
    // 输入框，悬浮文字，输入区域
    private EditText inputEdit;
    private View hintView;
    private View inputContainer;
    private TextView countView;
    private KeyboardHelper inputHelper = new KeyboardHelper();
    /**
     * Set by onKeyboardChanged and cleared by the touch listener when an outside tap closes the
     * keyboard.
     */
    private boolean keyboardVisible = false;

    public SongChooseDialog(Activity activity, Listener listener) {
        super(activity, listener);

        customEnabled = true;
        tipText = activity.getResources().getString(ResourceIds.StringIds.song_choose_custom_tip);

        // Replaces whatever prices the base panel holds with the three configured tiers in order;
        // with no config the list stays empty.
        priceList.clear();
        RewardConfig rewardConfig = RewardConfigManager.getInstance().getRewardConfig();
        if (rewardConfig != null) {
            priceList.add(rewardConfig.basePrice);
            priceList.add(rewardConfig.secondPrice);
            priceList.add(rewardConfig.thirdPrice);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        View contentView = getContentView();
        inputEdit = contentView.findViewById(ResourceIds.IdRes.song_choose_input_edit);
        // 限制最长输入字数
        InputFilter[] oldFilters = inputEdit.getFilters();
        // Copies the existing filters into an array one slot longer, so the length cap is added
        // and nothing already set is lost.
        InputFilter[] filters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        // The cap of 20 matches the "/20" shown by the counter.
        filters[filters.length - 1] = new InputFilter.LengthFilter(20);
        inputEdit.setFilters(filters);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s already holds the new text, so typing a fifth character shows "5/20".
                // countView is assigned just below, before any text change can happen.
                countView.setText(String.format(Locale.getDefault(), "%d/20", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        inputEdit.addTextChangedListener(textWatcher);
        countView = contentView.findViewById(ResourceIds.IdRes.song_choose_input_count);
        hintView = contentView.findViewById(ResourceIds.IdRes.song_choose_input_hint);
        inputContainer = contentView.findViewById(ResourceIds.IdRes.song_choose_input_layout);

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press that starts outside inputContainer counts; moves, releases and taps
                // inside the box are ignored.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (!DisplayUtils.isInView(inputContainer, event.getRawX(), event.getRawY())) {
                        // With the keyboard up, the first outside tap only closes it and resets
                        // the layout; the dialog hides on a later outside tap, once
                        // keyboardVisible is false.
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            DisplayUtils.hideSoftInput(getContext(), inputEdit);
                            restoreInputArea();
                        } else {
                            hide();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so child views still get their own
                // touches.
                return false;
            }
        };
        contentView.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.song_choose_custom_confirm) {// 自定义确定
            if (listener != null) {
                // Sends the selected song, the byEdit flag, the typed text and the selected price.
                // The keyboard is hidden only when a listener is set.
                String inputContent = inputEdit.getText().toString();
                listener.onConfirm(selectedSong, byEdit, inputContent, selectedPrice);
                DisplayUtils.hideSoftInput(getContext(), inputEdit);
            }
        } else if (id == ResourceIds.IdRes.song_choose_custom_cancel || id == ResourceIds.IdRes.song_choose_close) {// 自定义取消
            if (listener != null) {
                // Cancel and close drop focus, stop keyboard tracking and reset the layout before
                // reporting the current price.
                inputEdit.clearFocus();
                inputHelper.release();
                restoreInputArea();
                listener.onCancel(selectedPrice);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.song_choose_dialog;
    }

    @Override
    protected void resetView() {
        // Clears the search text, reloads the list and reselects the tab that was showing.
        searchText = "";
        refreshList();
        switchTab(currentTab);
    }

    @Override
    public void release() {
        super.release();
        // Removing the watcher once and nulling it keeps a second release call from touching it
        // again.
        if (textWatcher != null) {
            inputEdit.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        inputHelper.release();
    }

    /**
     * 重置弹框数据
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        // 重置自定义弹框
        inputHelper.release();
        // A null hintView means initView has not run, and restoreInputArea would touch views that
        // don't exist yet.
        if (hintView != null) {
            restoreInputArea();
        }
        if (inputEdit != null) {
            // Empties the box for the next opening; the watcher then shows "0/20".
            inputEdit.setText("");
        }
    }

    @Override
    public void onSongSelected(Boolean byEdit, SongEntity entity) {
        super.onSongSelected(byEdit, entity);

        // May run before initView, so the box is null-checked.
        if (inputEdit != null) {
            inputEdit.clearFocus();
        }

        // Keyboard callbacks are wired only after a song is picked; cancel and onDismiss release
        // them.
        inputHelper.setListener(getActivity(), this);
        inputHelper.attach(getActivity());
    }

    // 键盘收起、弹出监听
    @Override
    public void onKeyboardChanged(int keyboardHeight, boolean isVisiable) {
        keyboardVisible = isVisiable;
        if (isVisiable) {
            //键盘升起的时候，隐藏输入框的提示文字
            hintView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
            // A bottom margin equal to the keyboard height lifts the box above it; for an 800 px
            // keyboard the margin becomes 800.
            layoutParams.bottomMargin = keyboardHeight;
            inputContainer.setLayoutParams(layoutParams);
        } else {
            restoreInputArea();
        }
    }

    // 键盘收起后恢复输入区域位置
    private void restoreInputArea() {
        // When a price is selected, the hint keeps whatever visibility it had, so it stays hidden
        // if the keyboard hid it.
        if (selectedPrice <= 0) {
            // 没有选中任何值时才显示提示信息
            hintView.setVisibility(View.VISIBLE);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
        // A margin of 0 puts the box back at the bottom.
        layoutParams.bottomMargin = 0;
        inputContainer.setLayoutParams(layoutParams);
        inputEdit.clearFocus();
    }

    @Override
    protected void setupWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Full height plus the fullscreen and no-limits flags let the touch area cover the
            // whole screen. STATE_HIDDEN keeps the keyboard closed when the dialog opens.
            window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 隐藏通知栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
