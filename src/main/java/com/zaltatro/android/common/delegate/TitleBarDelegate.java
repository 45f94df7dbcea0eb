/*
 * Wraps the title bar views in a fragment's layout. initViews looks up each view by id, applies
 * the visibility flags that setters may already have stored, and sends every button click to the
 * single onClick, which picks a listener by view id. Visibility setters store their flag and also
 * update the view if it exists, so they work before or after initViews; title text and color
 * setters act only once initViews has found the views. A touch listener on the bar counts taps,
 * and a Handler decides after short delays whether they form a double tap. The more button builds
 * a popup on each click from a Menu that the menu listener fills.
 */
package com.zaltatro.android.common.delegate;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.ColorTabIndicator;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.common.widget.MenuItemData;
import com.zaltatro.common.widget.MenuPopup;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;

public class TitleBarDelegate extends BaseDelegate implements View.OnClickListener {
    public interface OnTapListener {
        public void onDoubleTap(View v);

    }

    public interface OnBackClickListener {
        public void onBackClick(View v);
    }

    public interface OnHelpClickListener {
        public void onHelpClick(View v);
    }

    public interface OnStateListener {

    }

    public interface OnMenuListener {
        public void onMoreClick(View v);

        public void onMenuReady(Menu menu);

        public void onMenuItemClick(MenuItem item);
    }

    public interface OnSearchClickListener {
        public void onSearchClick(View v);
    }

    public interface OnCallClickListener {
        public void onCallClick(View v);
    }

    public interface OnShareClickListener {
        public void onShareClick(View v);
    }

    public interface OnTitleClickListener {
        public void onTitleClick(View v);
    }

    public interface OnDownloadClickListener {
        public void onDownloadClick(View v);
    }

    public interface OnCloseClickListener {
        public void onCloseClick(View v);
    }

    public interface OnMarkerListener {

    }

    public interface OnActionListener {

    }

    public interface OnCollectClickListener {
        public void onCollectClick(View v);
    }

    private boolean ready = false;
    private boolean enabled = true;
    private boolean badgeVisible = false;
    private boolean collectVisible = false;
    private boolean extraVisible = false;
    private ImageView iconView;
    private KGTransTextView subTitleText;
    private ImageButton backButton;
    private KGTransImageButton moreButton;
    private KGTransImageButton callButton;
    private RelativeLayout extraLayout = null;
    private RelativeLayout moreLayout = null;
    private ImageView logoView;
    private ImageButton searchButton;
    private KGTransImageButton collectButton;
    private KGTransImageButton extraButton;
    private ImageButton closeButton;
    private ImageButton downloadButton;
    private KGTransImageButton shareButton;
    private TextView rightTitleText;
    private TextView badgeText;
    private TextView rightText; // 右边帮助、事件按钮
    private TextView rightSubText;
    private View rootView;
    private TextView titleText;
    private View dividerView;
    private Menu menu;
    private ColorTabIndicator popupMenu;
    private View.OnClickListener clickListenerBackup;
    private boolean moreVisible;
    private FrameLayout containerLayout;
    private boolean backgroundSet = false;
    private boolean searchVisible;
    private boolean downloadVisible;
    private boolean extraFlag;
    /**
     * Drives the share button, not the help text; helpTextVisible drives the help text view.
     */
    private boolean helpVisible;
    /**
     * Drives the rightTitleText view in initViews.
     */
    private boolean feedbackVisible;
    private boolean hasShadow = false;
    private boolean hasDivider = false;
    private boolean bottomLineVisible;
    private boolean hidden = false;
    private boolean callVisible;
    private boolean subTitleVisible = false;

    private boolean iconVisible = false;
    private boolean rightSubVisible = false;
    private boolean helpTextVisible;
    /**
     * Drives the close button's visibility in initViews, and is false by default.
     */
    private boolean searchButtonVisible = false;
    private boolean playingBarEnabled = true;
    private View.OnClickListener rightClickListener;
    private TextView rightSubTextView;
    private View bottomLine;
    /**
     * Number of ACTION_DOWN events in the current tap sequence, counted only while a tap listener
     * is set; the handler resets it to 0.
     */
    private int tapCount = 0;
    private OnTapListener tapListener;
    private OnBackClickListener backListener;
    private OnMenuListener menuListener;
    private OnCollectClickListener collectListener;
    private OnSearchClickListener searchListener;
    /**
     * Invoked when the call button is clicked.
     */
    private OnBadgeClickListener badgeListener;
    private OnCloseClickListener closeListener;
    private OnDownloadClickListener downloadListener;
    /**
     * Despite its type, this is invoked when badgeText is clicked; setSearchListener stores it.
     */
    private OnCallClickListener titleClickListener;
    private OnShareClickListener shareListener;
    private OnTitleClickListener titleTextListener;
    private OnHelpClickListener helpListener;
    private OnSubTitleActionListener subTitleListener;
    private OnSubTitleClickListener rightSubListener;
    private OnStateListener stateListener;
    private OnMarkerListener markerListener;
    private OnActionListener actionListener;
    /**
     * Created without a Looper, so it runs on the Looper of the thread that builds this delegate.
     * Message 2 ends a lone tap after 1000 ms, and message 0 checks for a double tap 100 ms after
     * a later tap.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Read once up front, so the checks below see the count as it was when the message
            // arrived, even after resetTapCount.
            int count = tapCount;
            int currIndex = msg.arg1;
            switch (msg.what) {
                // arg1 carries the tap count at send time, so only the newest pending message
                // acts. Two taps send arg1=2; if no third tap comes within 100 ms, count is still
                // 2, onDoubleTap fires and the count resets. A third tap raises the count to 3,
                // the arg1=2 message is skipped, and the arg1=3 message fires instead.
                case 0:
                    if (currIndex != count) {
                        break;
                    }
                    if (count >= 2) {
                        if (tapListener != null) {
                            tapListener.onDoubleTap((View) msg.obj);
                        }
                        resetTapCount();
                    }
                // Case 0 has no break and runs on into this check; count here is still the value
                // read above. A lone tap that saw no second tap within 1000 ms is cleared, so the
                // next tap starts a fresh sequence.
                case 2:
                    if (count == 1) {
                        resetTapCount();
                    }
                    break;
            }
        }

    };

    /**
     * Static, so it applies to every title bar built after it is changed; initViews reads it to
     * decide whether to create the menu and popup.
     */
    public static boolean moreEnabled = true;

    public void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setBackListener(OnBackClickListener listener) {
        this.backListener = listener;
    }

    /** Told when the search button is clicked; null stops it. */
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchListener = listener;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.setMenuListener(menuListener, true);
    }

    /**
     * Passing false leaves the current more-button visibility as it is, rather than hiding it.
     */
    public void setMenuListener(OnMenuListener menuListener, boolean visible) {
        this.menuListener = menuListener;
        if (visible) {
            this.setMoreVisible(true);
        }
    }

    public void setSearchListener(OnCallClickListener listener) {
        this.setSearchListener(listener, true);
    }

    /**
     * The listener is called from onClick when the badge text is clicked. The one-argument
     * overload also shows the badge.
     */
    public void setSearchListener(OnCallClickListener listener, boolean badgeVisible) {
        this.titleClickListener = listener;
        this.setBadgeVisible(badgeVisible);
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
        if (badgeText != null) {
            badgeText.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registering a subtitle listener also makes the subtitle visible.
     */
    public void setSubTitleListener(OnSubTitleActionListener subTitleListener) {
        this.subTitleListener = subTitleListener;
        this.setSubTitleVisible(true);
    }

    /**
     * Registering a collect listener also shows the collect button.
     */
    public void setCollectListener(OnCollectClickListener collectListener) {
        this.collectListener = collectListener;
        this.setCollectVisible(true);
    }

    public void setCollectVisible(boolean visible) {
        collectVisible = visible;
        if (collectButton != null) {
            collectButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the extra button; stored too, so initViews applies it when called later. */
    public void setExtraButtonVisible(boolean visible) {
        extraVisible = visible;
        if (extraButton != null) {
            extraButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public KGTransImageButton getCollectButton() {
        return collectButton;
    }

    /**
     * Called from the constructor, before any view exists. Flags not listed here, such as
     * downloadVisible, badgeVisible and collectVisible, keep their false field defaults.
     */
    private void initDefaults() {
        moreVisible = false;
        searchVisible = true;
        extraFlag = false;
        helpVisible = false;
        feedbackVisible = false;
        hidden = false;
        callVisible = false;
        subTitleVisible = false;
        bottomLineVisible = true;
        iconVisible = false;
        rightSubVisible = false;
        helpTextVisible = false;
        searchButtonVisible = false;
    }

    public TitleBarDelegate(DelegateFragment context) {
        super(context);
        initDefaults();
    }

    /**
     * Must run after the layout holding the title bar exists. A view id missing from the layout
     * leaves its field null, which every setter checks. Flags stored earlier by setters are
     * applied here, but text set before this call is not, because the text views are still null.
     */
    public void initViews() {
        rootView = findViewById(KuqunResources.IdRes.titleBar);
        if (rootView != null) {
            applyRootBackground();
            // When the fragment reports an immersive title, the root view is adjusted for the
            // status bar.
            if (fragment.isTitleImmersive()) {
                SystemUtils.adjustViewForStatusBar(rootView, getActivity(), rootView.getParent());
            }
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // consumes clicks so they do not reach the views underneath
                }
            });
            // Counting happens only while a tap listener is set. Returning false lets the root's
            // click listener and other handlers still receive the event.
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (tapListener == null) {
                        return false;
                    }
                    final int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        tapCount++;
                        // Removing any older message 2 first means a stale timeout from an earlier
                        // sequence cannot clear the count of this new one.
                        if (tapCount == 1) {
                            handler.removeMessages(2);
                            Message msg = handler.obtainMessage(2);
                            msg.what = 2;
                            msg.arg1 = tapCount;
                            handler.sendMessageDelayed(msg, 1000);
                        } else if (tapCount > 1) {
                            Message msg = handler.obtainMessage(0);
                            msg.what = 0;
                            msg.obj = view;
                            msg.arg1 = tapCount;
                            handler.sendMessageDelayed(msg, 100);

                        }
                    }
                    return false;
                }
            });
        }
        titleText = (TextView) findViewById(KuqunResources.IdRes.titleText);
        dividerView = findViewById(KuqunResources.IdRes.titleDivider);
        backButton = (ImageButton) findViewById(KuqunResources.IdRes.backButton);
        if (backButton != null) {
            // The back arrow drawable is swapped in only when the host is a BaseActivity. The tint below
            // is applied in both cases.
            if (this.activity != null) {
                backButton.setImageResource(KuqunResources.DrawableRes.backArrow);
            }
            backButton.setOnClickListener(this);
            setBackColor(KuqunResources.ColorIds.backIconColor);
        }
        closeButton = (ImageButton) findViewById(KuqunResources.IdRes.closeButton);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
            // Shown only when searchButtonVisible was set before this call; it is false by
            // default.
            closeButton.setVisibility(searchButtonVisible ? View.VISIBLE : View.GONE);
        }
        moreButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.moreButton);
        if (moreButton != null) {
            moreButton.setContentDescription("更多");
        }
        moreLayout = (RelativeLayout) findViewById(KuqunResources.IdRes.moreLayout);
        logoView = (ImageView) findViewById(KuqunResources.IdRes.logo);
        // The Menu and popup exist only when the button is in the layout and moreEnabled is true.
        // Otherwise menu stays null and a more click only reaches onMoreClick.
        if (moreButton != null && moreEnabled) {
            menu = SystemUtils.getMenu(getContext());
            popupMenu = new ColorTabIndicator(getContext(), new MenuPopup.ItemClickListener() {
                @Override
                public void onItemClick(MenuItem item) {
                    if (menuListener != null) {
                        menuListener.onMenuItemClick(item);
                    }
                    popupMenu.dismiss();
                }
            });
            // The stored moreVisible flag is applied here, so it takes effect at init only when
            // moreEnabled is true.
            moreButton.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
            if (moreLayout != null) {
                moreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
            }
            moreButton.setOnClickListener(this);
        }

        searchButton = (ImageButton) findViewById(KuqunResources.IdRes.searchButton);
        if (searchButton != null) {
            searchButton.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
            searchButton.setOnClickListener(this);
            searchButton.setContentDescription("搜索");
        }
        downloadButton = (ImageButton) findViewById(KuqunResources.IdRes.downloadButton);
        if (downloadButton != null) {
            downloadButton.setVisibility(downloadVisible ? View.VISIBLE : View.GONE);
            downloadButton.setOnClickListener(this);
        }
        shareButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.shareButton);
        if (shareButton != null) {
            // Share visibility comes from helpVisible, set by setShareVisible.
            shareButton.setVisibility(helpVisible ? View.VISIBLE : View.GONE);
            shareButton.setOnClickListener(this);
        }
        rightTitleText = (TextView) findViewById(KuqunResources.IdRes.rightTitleText);
        if (rightTitleText != null) {
            rightTitleText.setVisibility(feedbackVisible ? View.VISIBLE : View.GONE);
            rightTitleText.setOnClickListener(this);
        }
        callButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.callButton);
        if (callButton != null) {
            callButton.setVisibility(callVisible ? View.VISIBLE : View.GONE);
            callButton.setOnClickListener(this);
        }
        // The help text view is held in rightText and shown from helpTextVisible.
        rightText = (KGTransTextView) findViewById(KuqunResources.IdRes.helpText);
        if (rightText != null) {
            rightText.setVisibility(helpTextVisible ? View.VISIBLE : View.GONE);
            rightText.setOnClickListener(this);
        }
        rightSubText = (KGTransTextView) findViewById(KuqunResources.IdRes.rightSubText);
        if (rightSubText != null) {
            rightSubText.setOnClickListener(this);
        }
        subTitleText = (KGTransTextView) findViewById(KuqunResources.IdRes.subTitleText);
        if (subTitleText != null) {
            subTitleText.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);
            subTitleText.setOnClickListener(this);
        }

        iconView = (ImageView) findViewById(KuqunResources.IdRes.icon);
        if (iconView != null) {
            iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        }

        rightSubTextView = (TextView) findViewById(KuqunResources.IdRes.rightSubLabel);
        if (rightSubTextView != null) {
            rightSubTextView.setVisibility(rightSubVisible ? View.VISIBLE : View.GONE);
            rightSubTextView.setOnClickListener(this);
        }
        bottomLine = findViewById(KuqunResources.IdRes.bottomLine);
        if (bottomLine != null) {
            bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
        }
        badgeText = (TextView) findViewById(KuqunResources.IdRes.badgeText);
        if (badgeText != null) {
            badgeText.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);
            badgeText.setOnClickListener(this);
        }
        collectButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.collectButton);
        if (collectButton != null) {
            collectButton.setVisibility(collectVisible ? View.VISIBLE : View.GONE);
            collectButton.setOnClickListener(this);
        }

        extraButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.extraButton);
        if (extraButton != null) {
            extraButton.setVisibility(extraVisible ? View.VISIBLE : View.GONE);
            extraButton.setOnClickListener(this);
        }
        containerLayout = (FrameLayout) findViewById(KuqunResources.IdRes.container);
        // Runs last, so the bottom line ends up hidden after init whatever bottomLineVisible held;
        // call setBottomLineVisible(true) afterwards to show it.
        setBottomLineVisible(false);
    }

    public void setTitleBarBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
        // The flag is set even when there is no root view to color.
        backgroundSet = true;
    }

    public void setTitle(CharSequence string) {
        if (titleText != null) {
            titleText.setText(string);
        }
    }

    public void setTitleRes(int id) {
        if (titleText != null) {
            titleText.setText(id);
        }
    }

    /**
     * The value goes straight to setTextColor, which takes a color value, not a resource id.
     */
    public void setTitleColor(int id) {
        if (titleText != null) {
            titleText.setTextColor(id);
        }
    }

    /**
     * Sets the typeface style of the title text (a Typeface style: 0 normal, 1 bold, 2 italic).
     */
    public void setTitleBarStyle(int style) {
        if (titleText != null) {
            // Typeface.create keeps the current family and changes only the style.
            titleText.setTypeface(Typeface.create(titleText.getTypeface(), style));
        }
    }

    public String getTitle() {
        if (titleText != null) {
            return titleText.getText().toString();
        }
        // Returns an empty string when the layout has no title text view.
        return "";
    }

    public KGTransImageButton getMoreButton() {
        return moreButton;
    }

    public void setMoreVisible(boolean visible) {
        this.moreVisible = visible;
        // moreLayout is updated only when the more button exists; the flag is stored either way
        // for initViews.
        if (moreButton != null) {
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (moreLayout != null) {
                moreLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The menu of the title bar is its more button. */
    public void setMenuVisible(boolean visible) {
        setMoreVisible(visible);
    }

    /** Whether the page under this title bar shows the mini player bar; true until a page turns it off. */
    public void setPlayingBarEnabled(boolean enabled) {
        this.playingBarEnabled = enabled;
    }

    public boolean isPlayingBarEnabled() {
        return playingBarEnabled;
    }

    /** The icon on the right of the title bar is its search button. */
    public void setRightIconVisible(boolean visible) {
        setSearchVisible(visible);
    }

    /** The share button keeps its state in helpVisible, which initViews applies to it. */
    public void setShareVisible(boolean visible) {
        this.helpVisible = visible;
        if (shareButton != null) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackVisible(boolean visible) {
        setBackVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreColor(int colorId) {
        if (moreButton != null) {
            // colorId is a color resource id, resolved here and applied as an SRC_IN tint that
            // recolors the icon's opaque pixels.
            moreButton.setColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setSearchVisible(boolean visible) {
        this.searchVisible = visible;
        if (searchButton != null) {
            searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        this.bottomLineVisible = visible;
        if (bottomLine != null) {
            bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also called from initViews with the default back icon color; call again after init to change
     * it.
     */
    public void setBackColor(int colorId) {
        if (backButton != null) {
            backButton.setColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setTitleBarHeight(int height) {

    }

    public void setMoreIcon(Drawable drawable) {
        if (moreButton != null) {
            moreButton.setImageDrawable(drawable);
        }
    }

    public void setSubTitleVisible(boolean visible) {
        this.subTitleVisible = visible;
        if (subTitleText != null) {
            subTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Deprecated
    public void setLeftVisible(boolean visible) {

    }

    public void setSubTitle(CharSequence charSequence) {
        if (subTitleText != null) {
            subTitleText.setText(charSequence);
        }
    }

    public void setHelpVisible(boolean visible) {
        this.helpTextVisible = visible;
        if (rightText != null) {
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getSubTitleView() {
        return subTitleText;
    }

    private void applyRootBackground() {
        // Replaces any background with the title bar drawable; initViews calls it before
        // setTitleBarBackgroundColor can run.
        rootView.setBackgroundDrawable(getContext().getResources().getDrawable(KuqunResources.DrawableRes.titleBarBackground));
    }

    protected void resetTapCount() {
        tapCount = 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a view registered with this listener but matching no branch
        // is ignored. Each branch does nothing when its listener is null.
        int id = v.getId();
        if (id == KuqunResources.IdRes.backButton) {
            if (backListener != null) {
                backListener.onBackClick(v);
            } else {
                // Without a back listener, a fragment, when present, is finished.
                if (this.fragment == null) {
                    BaseActivity activity = this.activity;
                } else {
                    this.fragment.finish(true);
                }

            }
        } else if (id == KuqunResources.IdRes.moreButton || id == KuqunResources.IdRes.moreLayout) {
            // onMoreClick runs before the menu is rebuilt. The menu is then cleared and refilled
            // by onMenuReady on every click, so its items can change from one click to the next.
            if (menuListener != null) {
                menuListener.onMoreClick(v);
            }
            if (menu != null) {
                menu.clear();
                if (menuListener != null) {
                    menuListener.onMenuReady(menu);
                }

                // An empty menu shows no popup. For example, if onMenuReady adds three items, the
                // popup is cleared and gets three MenuItemData entries in menu order.
                if (menu.size() > 0) {
                    int size = menu.size();
                    popupMenu.clearItems();

                    for (int i = 0; i < size; i++) {

                        popupMenu.addItem(new MenuItemData(menu.getItem(i)));
                    }
                    // The popup is anchored to the wider more layout when it exists, otherwise to
                    // the clicked view.
                    if (moreLayout != null) {
                        popupMenu.positionAt(moreLayout);
                    } else {
                        popupMenu.positionAt(v);
                    }
                }
            }
        } else if (id == KuqunResources.IdRes.searchButton) {
            if (searchListener != null) {
                searchListener.onSearchClick(v);
            }
        } else if (id == KuqunResources.IdRes.downloadButton) {
            if (downloadListener != null) {
                downloadListener.onDownloadClick(v);
            }
        } else if (id == KuqunResources.IdRes.shareButton) {
            if (shareListener != null) {
                shareListener.onShareClick(v);
            }
        } else if (id == KuqunResources.IdRes.rightTitleText) {
            if (titleTextListener != null) {
                titleTextListener.onTitleClick(v);
            }
        } else if (id == KuqunResources.IdRes.callButton) {
            // Call button clicks go to badgeListener.
            if (badgeListener != null) {
                badgeListener.onBadgeClick(v);
            }
        } else if (id == KuqunResources.IdRes.subTitleText) {
            if (subTitleListener != null) {
                subTitleListener.onSubTitleAction(v);
            }
        } else if (id == KuqunResources.IdRes.rightSubLabel) {
            if (rightSubListener != null) {
                rightSubListener.onSubTitleClick(v);
            }
        } else if (id == KuqunResources.IdRes.helpText) {
            if (helpListener != null) {
                helpListener.onHelpClick(v);
            }
        } else if (id == KuqunResources.IdRes.rightSubText) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (id == KuqunResources.IdRes.badgeText) {
            // Badge text clicks go to titleClickListener, the OnCallClickListener stored by
            // setSearchListener.
            if (titleClickListener != null) {
                titleClickListener.onCallClick(v);
            }
        } else if (id == KuqunResources.IdRes.collectButton) {
            if (collectListener != null) {
                collectListener.onCollectClick(v);
            }
        } else if (id == KuqunResources.IdRes.closeButton) {
            if (closeListener != null) {
                closeListener.onCloseClick(v);
            }
        }
    }

    /**
     * Safe to call when the popup was never created, for example when moreEnabled was false at
     * init.
     */
    public void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    public void setBackVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (titleText != null) {
            titleText.setVisibility(visibility);
        }
    }

    public void onHide() {

    }

    /**
     * Clears only the listeners named here. Back, collect, download, share, close and the two
     * subtitle listeners stay as they were set.
     */
    public void release() {
        actionListener = null;
        tapListener = null;
        menuListener = null;
        clickListenerBackup = null;
        badgeListener = null;
        searchListener = null;
        stateListener = null;
        titleTextListener = null;
        helpListener = null;
        markerListener = null;
        titleClickListener = null;
    }

    /**
     * Sets gravity on a view's own layout params: directly for FrameLayout, or as alignment rules
     * for RelativeLayout. Other layout param types are left unchanged, but are still reassigned at
     * the end. A null view or null params returns early.
     */
    private static void applyGravity(View view, int gravity) {
        ViewGroup.LayoutParams lp = view == null ? null : view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = gravity;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;

            // The masks split a combined gravity. For Gravity.CENTER, hGravity becomes
            // CENTER_HORIZONTAL and vGravity becomes CENTER_VERTICAL, so both centering rules are
            // added below. Values matching no case add no rule in that direction.
            int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            // 先去掉所有特征，再添加
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

            // Horizontal位置
            switch (hGravity) {
                case Gravity.LEFT:
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case Gravity.RIGHT:
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                // Margins and the left-of and right-of anchors are cleared too, so neighbouring
                // views cannot pull a centered view off center.
                case Gravity.CENTER_HORIZONTAL:
                    rlp.leftMargin = 0;
                    rlp.rightMargin = 0;
                    rlp.addRule(RelativeLayout.RIGHT_OF, 0);
                    rlp.addRule(RelativeLayout.LEFT_OF, 0);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
            }

            // Vertical位置
            switch (vGravity) {
                case Gravity.TOP:
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case Gravity.CENTER_VERTICAL:
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case Gravity.BOTTOM:
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
        }
        // Reassigning the params makes the view request a new layout with the changed rules.
        view.setLayoutParams(lp);
    }

    /**
     * Centers the title text and its parent inside their layouts.
     */
    public void setTitleAlignmentCenter() {
        // Centers the text inside the TextView, then centers the TextView within its parent and
        // the parent within its own parent, each through applyGravity. Nothing changes before
        // initViews or without a ViewGroup parent.
        final TextView titleTxt = titleText;
        if (titleTxt == null) {
            return;
        }
        final ViewParent parent = titleTxt.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            titleTxt.setGravity(Gravity.CENTER);
            applyGravity(titleTxt, Gravity.CENTER);
            applyGravity((ViewGroup) parent, Gravity.CENTER);
        }
    }

    public interface OnSubTitleActionListener {
        public void onSubTitleAction(View v);
    }

    public interface OnSubTitleClickListener {
        public void onSubTitleClick(View v);
    }

    public interface OnBadgeClickListener {
        public void onBadgeClick(View v);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTitleView() {
        return titleText;
    }

}
