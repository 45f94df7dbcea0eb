/*
 * Base activity that wraps each page's content in a shared decor: an optional custom top bar, a
 * translucent-status layer on KitKat, and a swipe-to-go-back SlidingLayout. setupDecorView builds
 * this decor once, on the first setContentView, addContentView or top-bar or sliding call. After
 * setup, android.R.id.content moves to the inner container, so the setContentView overloads put
 * page views under the top bar instead of replacing it. During a swipe the white window background
 * turns transparent in a translucent window, so whatever lies behind shows through; it turns
 * opaque again when the slide completes. It also applies enter and exit transitions unless an
 * intent extra turns them off, and reports enter and leave to PageStayTracker for pages with a
 * non-zero secure source id.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.bi.secure.SecureSource;
import com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;

public abstract class BaseUIActivity extends BaseActivity implements com.zaltatro.common.base.SlidingActivity {
    /**
     * Styleable attributes read in setupDecorView. obtainStyledAttributes indexes follow this
     * order: 0 is hasTopBar, 1 is overlapTopBar and 3 is windowTranslucentStatus, so reordering
     * the array breaks those reads. Index 2 is not read in this class.
     */
    public static final int[] themeAttrs;
    /**
     * Null when the theme sets hasTopBar to false, and null before setupDecorView has run; every
     * top-bar method here checks it.
     */
    private CustomTopBar topBar;
    /**
     * Set only by setupDecorView when supportsSliding() is true; it then wraps rootLayout and
     * becomes the window content.
     */
    protected SlidingLayout slidingLayout;
    /**
     * Window background created in onCreate; setBackgroundDimmed switches its alpha between 0 and
     * 255.
     */
    protected ColorDrawable backgroundDrawable;
    /**
     * Guards setupDecorView so the decor is built only once, even though many methods call it.
     */
    private boolean decorInitialized;
    /**
     * Mirrors the last value passed to setBackgroundDimmed, so scroll callbacks switch the alpha
     * only once per swipe.
     */
    private boolean backgroundDimmed = false;

    /**
     * Outermost decor view below the sliding wrapper: the inflated top-bar layout, a
     * TranslucentStatusLayout, or a plain FrameLayout.
     */
    ViewGroup rootLayout;
    /**
     * Container that receives the page's views; after setup it carries the id
     * android.R.id.content.
     */
    ViewGroup contentLayout;

    static {
        int[] attrs = {
                com.zaltatro.dorvatia.allinone.res.ResourceIds.AttrRes.hasTopBar,
                com.zaltatro.dorvatia.allinone.res.ResourceIds.AttrRes.overlapTopBar,
                android.R.attr.windowBackground, android.R.attr.windowTranslucentStatus};
        themeAttrs = attrs;
    }

    /**
     * Read in onCreate, the setContentView overloads and onDestroy. A subclass must set it before
     * calling super.onCreate to skip the white status bar.
     */
    private boolean statusBarTintEnabled = true;

    public void setStatusBarTintEnabled(boolean enabled) {
        this.statusBarTintEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before any content is set; if
        // the request throws, the exception is ignored and creation continues.
        if (DeviceUtils.needsActionModeOverlay()) {
            try {
                requestWindowFeature(10);
            } catch (Exception e) {
            }
        }
        super.onCreate(savedInstanceState);
        // Kept in a field instead of a theme background so its alpha can change while swiping.
        backgroundDrawable = new ColorDrawable(0xFFFFFFFF);
        getWindow().setBackgroundDrawable(backgroundDrawable);
        //6.0状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarTintEnabled) {
            getWindow().setStatusBarColor(0xFFFFFFFF);
        }

        // The same check runs in finish(), so a page launched with the extra set to false gets no
        // custom transition on entry or exit.
        if (isActivityAnimEnabled()) {
            applyActivityAnimation();
        }

        // Paired with PageStayTracker.leave in onDestroy; a source id of 0 means the page is not
        // tracked.
        if (getSecureSourceId() != 0) {
            PageStayTracker.enter(getSecureSourceId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when there is no intent or the extra is absent; only an explicit false extra
     * disables the transitions.
     */
    protected boolean isActivityAnimEnabled() {
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.hasExtra("IS_ENABLE_ACTIVITY_ANIMAL")) {
            return mIntent.getBooleanExtra("IS_ENABLE_ACTIVITY_ANIMAL", true);
        } else {
            return true;
        }

    }

    public void applyActivityAnimation() {
        overridePendingTransition(com.zaltatro.dorvatia.allinone.res.ResourceIds.AnimRes.activity_enter, com.zaltatro.dorvatia.allinone.res.ResourceIds.AnimRes.activity_exit);
    }

    /**
     * true makes the window background fully transparent (alpha 0); false makes it opaque white
     * again (alpha 255). Does nothing if called before onCreate has created the drawable.
     */
    public void setBackgroundDimmed(boolean enabled) {
        if (backgroundDrawable == null) {
            return;
        }

        if (enabled) {
            backgroundDrawable.setAlpha(0);
        } else {
            backgroundDrawable.setAlpha(255);
        }
        backgroundDimmed = enabled;
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish() so it applies to the closing
        // activity.
        super.finish();
        if (isActivityAnimEnabled()) {
            applyActivityAnimation();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own params; the View overload then
        // gives it MATCH_PARENT in both directions.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarTintEnabled) {
            SVLightModeHelper.setLightStatusBar(this, true);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarTintEnabled) {
            SVLightModeHelper.setLightStatusBar(this, true);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The decor is built first so that android.R.id.content already points at the inner
        // container. removeAllViews then clears only earlier page content and leaves the top bar
        // and sliding wrapper in place.
        setupDecorView();
        ViewGroup contentLayout = findViewById(android.R.id.content);
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
        // Subclass hook, called after each setContentView(View, params) and addContentView.
        onContentViewReady();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike setContentView, this keeps the views already in the container and adds the new
        // view after them.
        setupDecorView();
        ViewGroup contentLayout = findViewById(android.R.id.content);
        contentLayout.addView(view, params);
        onContentViewReady();
    }

    /** True once the activity is finishing or destroyed; late callbacks check it before touching views. */
    public boolean isActivityDestroyed() {
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the light status bar set by the setContentView overloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarTintEnabled) {
            SVLightModeHelper.setLightStatusBar(this, false);
        }

        if (getSecureSourceId() != 0) {
            PageStayTracker.leave(getSecureSourceId());
        }
    }

    private void setupDecorView() {
        if (decorInitialized) {
            return;
        }
        // Defaults when the theme leaves an attribute unset: a top bar is shown, content sits
        // below it, and the status bar is not translucent. The translucent flag is read only on
        // KitKat and later.
        TypedArray typedArray = obtainStyledAttributes(themeAttrs);
        boolean hasTopBar = typedArray.getBoolean(0, true);
        boolean overlapTopBar = typedArray.getBoolean(1, false);
        boolean hasTranslucentStatus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hasTranslucentStatus = typedArray.getBoolean(3, false);
        }
        typedArray.recycle();

        if (hasTopBar) {
            rootLayout = (ViewGroup) getLayoutInflater().inflate(com.zaltatro.dorvatia.allinone.res.ResourceIds.LayoutRes.base_ui_layout, null);
            contentLayout = rootLayout.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.content_container);

            topBar = rootLayout.findViewById(com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.custom_top_bar);
            // Tapping the title area acts as the back button.
            topBar.getTitleArea().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }

            });
            topBar.getTitleText().setText(getTitle());
            // Without the BELOW rule, the content container starts at the top and the top bar
            // overlaps it.
            if (!overlapTopBar) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.custom_top_bar);
                contentLayout.setLayoutParams(params);
            }

            // Translucent-status handling runs only from KITKAT through KITKAT_WATCH. The cast
            // requires the root of base_ui_layout to be a BaseUILayout.
            if (hasTranslucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                BaseUILayout baseUILayout = (BaseUILayout) rootLayout;
                baseUILayout.setTranslucentStatusEnabled(true);
                baseUILayout.setStatusBarColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.status_bar_color);
                baseUILayout.setFitsSystemWindows(true);
            }

        } else {
            if (hasTranslucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                TranslucentStatusLayout translucentStatusLayout = new TranslucentStatusLayout(this);
                rootLayout = translucentStatusLayout;
                translucentStatusLayout.setTranslucentEnabled(true);
                translucentStatusLayout.setStatusBarColor(com.zaltatro.dorvatia.allinone.res.ResourceIds.ColorIds.status_bar_color);
                translucentStatusLayout.setFitsSystemWindows(true);

                contentLayout = new FrameLayout(this);
                translucentStatusLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // With no top bar and no translucent status, one FrameLayout serves as both root
                // and content container.
                rootLayout = contentLayout = new FrameLayout(this);
            }
        }

        if (supportsSliding()) {
            // Edge size: when getSlidingMarginLeft() returns -1, SlidingLayout's default is kept;
            // any other value is used directly, so 40 gives an edge of 40.
            slidingLayout = new SlidingLayout(this) {
                @Override
                protected int getEdgeSize() {
                    int marginLeft = getSlidingMarginLeft();
                    if (marginLeft == -1) {
                        return super.getEdgeSize();
                    } else {
                        return marginLeft;
                    }
                }
            };

            slidingLayout.setInitialOffset(0);
            slidingLayout.setSlidingMode(1);
            slidingLayout.setOnSlideOutListener(new SlidingLayout.OnSlideOutListener() {
                @Override
                public void onSlideOut() {
                    onSwipeBack();
                }
            });
            // When a slide completes, the subclass hook runs first and then the window background
            // is made opaque again.
            slidingLayout.setOnSlideCompleteListener(new SlidingLayout.OnSlideCompleteListener() {
                @Override
                public void onSlideComplete() {
                    onSlidingCompleted();
                    setBackgroundDimmed(false);
                }
            });
            slidingLayout.setOnSlideScrollListener(new SlidingLayout.OnSlideScrollListener() {
                @Override
                public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The first scroll with a real offset (position not -1 and non-zero pixels)
                    // makes the background transparent. The backgroundDimmed flag stops later
                    // scroll events from repeating this.
                    if (position != -1 && positionOffsetPixels != 0 && !backgroundDimmed) {
                        setBackgroundDimmed(true);
                    }
                    onSlidingScrolled(position, positionOffset, positionOffsetPixels);
                    if (helper != null) {
                        helper.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                }

                @Override
                public void onScrollStateChanged(int state) {

                }
            });
            // The sliding layout wraps rootLayout, so the sliding layout is what gets handed to
            // super.setContentView.
            slidingLayout.setSlidingContent(rootLayout);

        }
        // Subclasses receive the outermost view before it is attached to the window.
        onContentLayoutReady((slidingLayout == null) ? rootLayout : slidingLayout);

        if (slidingLayout != null) {
            // Calls the superclass versions so that this class's overrides, which call
            // setupDecorView again, are bypassed.
            super.setContentView(slidingLayout);
        } else {
            super.setContentView(rootLayout);
        }

        // Move android.R.id.content onto the inner container so added views land there
        findViewById(android.R.id.content).setId(-1);
        // The framework frame's id is cleared on the line above first; otherwise findViewById
        // would still find that outer frame before the inner container.
        contentLayout.setId(android.R.id.content);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A transparent pixel format lets the window show what lies behind it once the background
        // alpha drops to 0 during a swipe.
        params.format = PixelFormat.TRANSPARENT;
        getWindow().setAttributes(params);
        decorInitialized = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // topBar stays null until setupDecorView runs with a top bar; a title set earlier reaches
        // the bar only through getTitle() at setup time.
        if (topBar != null) {
            topBar.getTitleText().setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (topBar != null) {
            topBar.getTitleText().setText(titleId);
        }
    }

    /**
     * Takes a color resource id, not a color value. Like the other top-bar setters without a
     * setupDecorView call, it does nothing until the top bar exists.
     */
    public void setTopBarTitleColor(int resId) {
        if (topBar != null) {
            topBar.getTitleText().setTextColor(getResources().getColor(resId));
        }
    }

    /**
     * The listener goes on the title text, which is separate from the title area whose back-press
     * listener is set in setupDecorView.
     */
    public void setTopBarClickListener(View.OnClickListener listener) {
        if (topBar != null) {
            topBar.getTitleText().setOnClickListener(listener);
        }
    }

    public void setTopBarBackground(int resId) {
        if (topBar != null) {
            topBar.getBackgroundImage().setBackgroundResource(resId);
        }
    }

    public void hideTopBar() {
        // Builds the decor so the call also works before setContentView. The visibility check
        // keeps the animation from replaying when the bar is already hidden, and the 200 ms
        // duration overrides the animation resource's own.
        setupDecorView();
        if (topBar == null) {
            return;
        }
        if (topBar.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, com.zaltatro.dorvatia.allinone.res.ResourceIds.AnimRes.top_bar_hide);
        animation.setDuration(200);
        topBar.setAnimation(animation);
        topBar.setVisibility(View.GONE);
    }

    public void showTopBar() {
        // Mirror of hideTopBar, using the show animation.
        setupDecorView();
        if (topBar == null) {
            return;
        }
        if (topBar.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, com.zaltatro.dorvatia.allinone.res.ResourceIds.AnimRes.top_bar_show);
        animation.setDuration(200);
        topBar.setAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
    }

    public void setTopRightView(View view) {
        applyLayoutParams(view, null);
    }

    /**
     * Replaces whatever the right container holds. With null params the view gets WRAP_CONTENT and
     * centered gravity; a null view or a missing top bar makes the call do nothing.
     */
    public void applyLayoutParams(View view, ViewGroup.LayoutParams params) {
        setupDecorView();
        if (view == null || topBar == null) {
            return;
        }

        if (params == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            params = layoutParams;
        }

        topBar.getRightContainer().removeAllViews();
        topBar.getRightContainer().addView(view, params);
    }

    public void setTopCenterView(View view) {
        addTopCenterView(view, null);
    }

    /**
     * Clears the center container first, so afterwards it holds only this view. Null params give
     * WRAP_CONTENT with no gravity set.
     */
    public void addTopCenterView(View view, ViewGroup.LayoutParams params) {
        setupDecorView();
        if (view == null || topBar == null) {
            return;
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        topBar.getCenterContainer().removeAllViews();
        topBar.getCenterContainer().addView(view, params);
    }

    public void setSlidingMode(int mode) {
        setupDecorView();
        if (slidingLayout != null) {
            slidingLayout.setSlidingMode(mode);
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        setupDecorView();
        if (slidingLayout != null) {
            slidingLayout.setSlidingEnabled(enabled);
        }
    }

    /**
     * The decor is built first, so the answer follows supportsSliding() even when asked before
     * setContentView.
     */
    public boolean isSlidingEnabled() {
        setupDecorView();
        return slidingLayout != null && slidingLayout.isSlidingEnabled();
    }

    /**
     * Does not build the decor, so it returns false until setupDecorView has run.
     */
    public boolean isSlidingOpened() {
        if (slidingLayout != null) {
            return slidingLayout.isOpened();
        }
        return false;
    }

    public void setSlidingInterceptEnabled(boolean enabled) {
        setupDecorView();
        if (slidingLayout != null) {
            slidingLayout.setInterceptEnabled(enabled);
        }
    }

    /**
     * Default reaction to a completed swipe-out. The later overridePendingTransition(0, 0)
     * replaces the transition finish() may have set, so the page leaves without an exit animation.
     */
    protected void onSwipeBack() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void addSlidingIgnoredView(View view) {
        setupDecorView();
        if (slidingLayout != null && view != null) {
            slidingLayout.addIgnoredView(view);
        }
    }

    public void addSlidingIgnoredGlobalRectView(View view) {
        setupDecorView();
        if (slidingLayout != null && view != null) {
            slidingLayout.addIgnoredView(view, true);
        }
    }

    public void removeIgnoredView(View view) {
        setupDecorView();
        if (slidingLayout != null && view != null) {
            slidingLayout.removeIgnoredView(view);
        }
    }

    /**
     * Shows or hides the whole top bar at once, without the animation of showTopBar/hideTopBar.
     */
    public void setTitleBarVisible(boolean visible) {
        setupDecorView();
        if (topBar != null) {
            topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lets the content draw under the status bar (true) or keeps it below the bar (false).
     */
    public void setStatusBarImmersive(boolean immersive) {
        // Only the two layout flags are added or cleared; all other bits of the current system UI
        // value are kept.
        View decor = getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int current = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(immersive ? (current | flags) : (current & ~flags));
    }

    /**
     * Hides only the title area and keeps the bar with its right and center containers;
     * setTitleBarVisible toggles the whole bar instead.
     */
    public void setTopBarVisible(boolean visible) {
        setupDecorView();
        if (topBar != null) {
            topBar.getTitleArea().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * No setupDecorView call here, so this has no effect before the top bar exists.
     */
    public void startTopBarMarquee() {
        if (topBar != null) {
            topBar.startTitleMarquee();
        }
    }

    /**
     * 是否支持手势滑动退出
     *
     * @return boolean
     */
    public boolean supportsSliding() {
        return true;
    }

    /**
     * 当手势滑动完成时回调
     */

    protected void onSlidingCompleted() {

    }

    /**
     * Return -1 to keep SlidingLayout's default edge size; any other value replaces it in
     * setupDecorView.
     */
    protected int getSlidingMarginLeft() {
        return -1;
    }

    /**
     * 滑动时该方法会被调到
     */

    public void onSlidingScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Receives the sliding layout when sliding is supported, otherwise rootLayout.
     */
    protected void onContentLayoutReady(ViewGroup contentLayout) {

    }

    protected void onContentViewReady() {

    }

    public CustomTopBar getTopBar() {
        return topBar;
    }

    /**
     * @return 获取根布局 （包含viewgroup），不同于下面的getContentLayout（不包含viewgroup）
     */
    public ViewGroup getRootLayout() {
        // This is the decor root under the sliding wrapper, not the sliding layout itself, and it
        // is null before setupDecorView.
        return rootLayout;
    }

    /**
     * Same object as getTopBar, typed as its RelativeLayout superclass.
     */
    public RelativeLayout getTopBarLayout() {
        return getTopBar();
    }

    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * A return of 0 turns off PageStayTracker reporting in onCreate and onDestroy; pages override
     * this to return their own id.
     */
    @SecureSource
    public int getSecureSourceId() {
        return 0;
    }
}
