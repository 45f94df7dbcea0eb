/*
 * Binds the title bar's views by id, gives them colors, visibility and click handling, and routes
 * each click to an optional listener interface. Visibility flags live in fields with defaults from
 * resetFlags, so setters called before initViews take effect when the views are found, and setters
 * called later also change the view directly. A menu button click rebuilds a Menu through
 * OnMenuListener and shows it as a popup. Rapid taps on the top bar are counted through
 * clickHandler and reported to OnLongPressListener.
 */
package com.zaltatro.common.module.deletate;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources.ColorIds;
import com.zaltatro.android.kuqun.KuqunResources.DrawableRes;
import com.zaltatro.android.kuqun.KuqunResources.IdRes;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.common.widget.MenuItemData;
import com.zaltatro.common.widget.MenuPopup;
import com.zaltatro.common.widget.MenuPopupWindow;

/**
 * 工具栏/标题栏代理类
 */
public class ToolbarDelegate extends BaseDelegate implements View.OnClickListener {
    private OnMenuListener menuListener;
    private OnBackClickListener backClickListener;
    private OnRightClickListener rightClickListener;
    private OnLeftClickListener leftClickListener;
    private OnSearchClickListener searchClickListener;
    private OnExtraClickListener extraClickListener;
    private OnTextClickListener textClickListener;
    private View topBar;
    private TextView titleView;
    private ImageButton backButton;
    private KGTransImageButton menuButton;
    private RelativeLayout titleContainer;
    private ImageButton rightButton;//右侧按钮
    private KGTransImageButton leftButton;//左侧按钮
    private TextView searchText;//搜索入口
    private KGTransImageButton extraButton;
    private KGTransTextView textButton;
    private Menu menu;
    private MenuPopupWindow popupMenu;
    private boolean rightVisible;//默认显示状态
    private boolean progressVisible;
    private boolean pending;
    private boolean menuVisible;
    private boolean hintVisible;
    private boolean colorApplied;
    private boolean leftVisible;
    private boolean searchVisible;
    private boolean extraVisible;
    private boolean textButtonVisible;
    private boolean bottomLineVisible;//底部有无下划线
    /**
     * Counts ACTION_DOWN touches on the top bar since the last reset; it only grows while a
     * long-press listener is set.
     */
    private int clickCount;
    private View bottomLine;
    private OnLongPressListener longPressListener;//标题栏被连续点击时回调
    private Lock2 paramlock;
    /**
     * Runs the delayed tap messages posted by the top bar's touch listener. What 0 reports a burst
     * of taps, and only if no newer tap arrived, since arg1 must still equal clickCount. What 2
     * clears a lone tap once its 1000ms delay passes. For example, two taps with arg1 2 and 3
     * posted within 100ms: the first message sees count 3 and returns, and the second fires
     * onLongPress and resets the count.
     */
    private Handler clickHandler = new Handler() {
        public void handleMessage(Message msg) {
            int count = clickCount;
            switch (msg.what) {
                case 0:
                    if (msg.arg1 != count) {
                        return;
                    }
                    if (count >= 2) {
                        if (longPressListener != null) {
                            longPressListener.onLongPress((View) msg.obj);
                        }
                        resetClickCount();
                    }
                // Case 0 has no break, so it runs on into this check, where count is already at
                // least 2 and nothing more happens.
                case 2:
                    if (count == 1) {
                        resetClickCount();
                    }
                default:
                    break;
            }
        }
    };

    public interface OnLongPressListener {
        void onLongPress(View btnRight);
    }

    public void setBackClickListener(ToolbarDelegate.OnBackClickListener l) {
        this.backClickListener = l;
    }

    /**
     * After construction only the right button and the bottom line are set to show; every other
     * optional view starts hidden.
     */
    public ToolbarDelegate(ModuleDelegateFragment fragment) {
        super(fragment);
        this.paramlock = null;
        this.colorApplied = false;
        this.menuVisible = false;
        this.pending = false;
        this.textButtonVisible = false;
        this.clickCount = 0;
        this.resetFlags();
    }

    private void resetFlags() {
        this.menuVisible = false;
        this.rightVisible = true;
        this.progressVisible = false;
        this.hintVisible = false;
        this.leftVisible = false;
        this.searchVisible = false;
        this.pending = false;
        this.extraVisible = false;
        this.textButtonVisible = false;
        this.bottomLineVisible = true;
    }

    /**
     * 初始化点击按钮
     */
    public void initViews() {
        // Every lookup is null-checked, so a layout may leave out any toolbar view.
        this.topBar = this.findView(IdRes.top_bar);
        if (this.topBar != null) {
            this.topBar.setBackgroundColor(this.getContext().getResources().getColor(ColorIds.top_bar_background));
            SystemUtils.adjustViewForStatusBar(this.topBar, this.getActivity(), this.topBar.getParent());
            topBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) { // 仅消费点击事件

                }
            });
            // Returns false so the touch still reaches the top bar's own click handling; taps are
            // counted only while a long-press listener is set.
            topBar.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (longPressListener != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            clickCount += 1;
                            if (clickCount == 1) {
                                // 首次点击，1000ms后若仍只点击一次则重置计数
                                Message msg = clickHandler.obtainMessage(2);
                                msg.what = 2;
                                msg.arg1 = clickCount;
                                clickHandler.sendMessageDelayed(msg, 1000L);
                            } else if (clickCount > 1) {
                                // 连续点击
                                Message msg = clickHandler.obtainMessage(0);
                                msg.what = 0;
                                msg.obj = view;
                                msg.arg1 = clickCount;
                                // The short delay lets a quick next tap raise clickCount first, so
                                // only the message from the last tap in a burst matches arg1 and
                                // fires.
                                clickHandler.sendMessageDelayed(msg, 100L);
                            }
                        }
                    }
                    return false;
                }
            });
        }

        this.titleView = (TextView) this.findView(IdRes.title_text);
        this.setTitleColor(this.getContext().getResources().getColor(ColorIds.title_color));
        this.backButton = (ImageButton) this.findView(IdRes.back_button);
        if (this.backButton != null) {
            // The back icon is replaced only for activity hosts, but the title-color tint is
            // applied for every host.
            if (this.activity != null) {
                this.backButton.setImageResource(DrawableRes.back_icon);
            }
            this.backButton.setColorFilter(getContext().getResources().getColor(ColorIds.title_color), PorterDuff.Mode.SRC_IN);

            this.backButton.setOnClickListener(this);
        }

        this.menuButton = (KGTransImageButton) this.findView(IdRes.menu_button);
        titleContainer = (RelativeLayout) this.findView(IdRes.menu_container);
        if (this.menuButton != null) {
            // The popup and the menu are created together, so whenever menu is non-null popupMenu
            // is too, and onClick relies on that.
            this.menu = SystemUtils.getMenu(this.getContext());
            this.popupMenu = new MenuPopupWindow(this.getContext(), new MenuPopup.ItemClickListener() {
                public void onItemClick(MenuItem item) {
                    if (menuListener != null) {
                        menuListener.onMenuItemClick(item);
                    }
                    popupMenu.dismiss();
                }
            });
            // The menu button and its container both follow menuVisible, which resetFlags sets to
            // false.
            this.menuButton.setVisibility(this.menuVisible ? View.VISIBLE : View.GONE);
            if (titleContainer != null) {
                titleContainer.setVisibility(this.menuVisible ? View.VISIBLE : View.GONE);
            }
            this.menuButton.setOnClickListener(this);
        }

        this.rightButton = (ImageButton) this.findView(IdRes.right_button);
        if (this.rightButton != null) {
            this.rightButton.setVisibility(this.rightVisible ? View.VISIBLE : View.GONE);
            this.rightButton.setOnClickListener(this);
        }

        this.leftButton = (KGTransImageButton) this.findView(IdRes.left_button);
        if (this.leftButton != null) {
            this.leftButton.setVisibility(this.leftVisible ? View.VISIBLE : View.GONE);
            this.leftButton.setOnClickListener(this);
        }

        this.searchText = (TextView) this.findView(IdRes.search_text);
        if (this.searchText != null) {
            this.searchText.setVisibility(this.searchVisible ? View.VISIBLE : View.GONE);
            this.searchText.setOnClickListener(this);
        }

        this.extraButton = (KGTransImageButton) this.findView(IdRes.extra_button);
        if (this.extraButton != null) {
            this.extraButton.setVisibility(this.extraVisible ? View.VISIBLE : View.GONE);
            this.extraButton.setOnClickListener(this);
        }
        this.textButton = (KGTransTextView) this.findView(IdRes.text_button);
        if (this.textButton != null) {
            this.textButton.setVisibility(this.textButtonVisible ? View.VISIBLE : View.GONE);
            this.textButton.setOnClickListener(this);
        }
        this.textButton = (KGTransTextView) this.findView(IdRes.text_button);
        if (this.textButton != null) {
            this.textButton.setVisibility(this.textButtonVisible ? View.VISIBLE : View.GONE);
            this.textButton.setOnClickListener(this);
        }
        this.bottomLine = this.findView(IdRes.bottom_line);
        if (this.bottomLine != null) {
            this.bottomLine.setVisibility(this.bottomLineVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * colorApplied is recorded even when the layout has no top bar.
     */
    public void setTopBarColor(int color) {
        if (this.topBar != null) {
            this.topBar.setBackgroundColor(color);
        }
        this.colorApplied = true;
    }

    public void setTitle(CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    protected void resetClickCount() {
        this.clickCount = 0;
    }

    public void setTitleColor(int color) {
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    /**
     * Returns an empty string when the layout has no title view.
     */
    public String getTitle() {
        return this.titleView != null ? this.titleView.getText().toString() : "";
    }

    /**
     * The flag is kept so that initViews applies it if this runs first; the view is changed at
     * once when it already exists.
     */
    public void setRightVisible(boolean visible) {
        this.rightVisible = visible;
        if (this.rightButton != null) {
            this.rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        this.bottomLineVisible = visible;
        if (this.bottomLine != null) {
            this.bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a View visibility constant and stores nothing, so a call made before initViews is
     * lost.
     */
    public void setBackVisibility(int visibility) {
        if (this.backButton != null) {
            this.backButton.setVisibility(visibility);
        }
    }

    public View getExtraButton() {
        return this.extraButton;
    }

    public void setTextButtonVisible(boolean visible) {
        this.textButtonVisible = visible;
        if (this.textButton != null) {
            this.textButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgressEnabled(boolean enable) {
    }


    public void onHide() {
    }

    public void onShow() {
    }

    /**
     * On a menu button click, onMenuButtonClick fires first, then onMenuPrepared receives a
     * freshly cleared Menu to fill, and onMenuItemClick fires when a popup item is chosen.
     */
    public interface OnMenuListener {
        void onMenuPrepared(Menu menuStub);

        void onMenuItemClick(MenuItem menuitem);

        void onMenuButtonClick(View view);
    }

    private interface Lock2 {
    }


    public void onClick(View paramView) {
        // Dispatches on the clicked view's id, so only one branch runs per click.
        int i = paramView.getId();
        if (i == IdRes.back_button) {
            // A set back listener replaces the default. Otherwise a fragment host is finished; an
            // activity host first hides the soft keyboard, then finishes.
            if (backClickListener != null) {
                backClickListener.onClick(paramView);
            } else if (fragment != null) {
                fragment.finish(true);
            } else if (activity != null) {
                SystemUtils.hideSoftInput(activity);
                activity.finish();
            }
        } else if (i == IdRes.menu_button) {
            if (menuListener != null) {
                menuListener.onMenuButtonClick(paramView);
            }
            if (menu != null) {
                // The menu is cleared on every click, so items added by onMenuPrepared never pile
                // up; the popup opens only if at least one item was added.
                menu.clear();
                if (menuListener != null) {
                    menuListener.onMenuPrepared(menu);
                }
                if (menu.size() > 0) {
                    int j = menu.size();
                    // The popup's old items are dropped before copying, so each item of the
                    // current menu appears exactly once.
                    popupMenu.clearItems();
                    for (int k = 0; k < j; k++) {
                        popupMenu.addItem(new MenuItemData(menu.getItem(k)));
                    }
                    popupMenu.show(paramView);
                }
            }
        } else if (i == IdRes.right_button) {
            if (rightClickListener != null) {
                rightClickListener.onClick(paramView);
            }
        } else if (i == IdRes.left_button) {
            if (leftClickListener != null) {
                leftClickListener.onClick(paramView);
            }
        } else if (i == IdRes.search_text) {
            if (searchClickListener != null) {
                searchClickListener.onClick(paramView);
            }
        } else if (i == IdRes.extra_button) {
            if (extraClickListener != null) {
                extraClickListener.onClick(paramView);
            }
        } else if (i == IdRes.text_button) {
            if (textClickListener != null) {
                textClickListener.onClick(paramView);
            }
        }
    }

    public interface OnRightClickListener {
        void onClick(View v);
    }

    public interface OnLeftClickListener {
        void onClick(View v);
    }

    public interface OnSearchClickListener {
        void onClick(View v);
    }

    public interface OnExtraClickListener {
        void onClick(View v);
    }

    public interface OnTextClickListener {
        void onClick(View v);
    }

    /**
     * When set, this replaces the default finish behavior of the back button instead of running
     * alongside it.
     */
    public interface OnBackClickListener {
        void onClick(View v);
    }
}
