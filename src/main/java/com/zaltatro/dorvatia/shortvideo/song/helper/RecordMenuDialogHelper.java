/*
 * Builds a "start live / post content" menu and shows it either as a bottom Dialog or, for
 * TYPE_HOME_TOP, as a full-screen PopupWindow that slides down from the top. show stores the type
 * and listeners, then showMenu discards any previous container and calls showDialog or showPopup,
 * both of which build the view through createContentView. createContentView inflates the layout
 * chosen by getLayoutRes and fills two three-column grids from loadMenuItems. It also sets up a
 * rotating tips ViewPager and an upload entrance that is revealed asynchronously. After showing,
 * requestConcertInfo may insert a concert item at index 1 when its query returns. The item lists
 * are owned by the helper and shared by reference with the adapters, and resetItems empties them
 * whenever the container is dismissed, cancelled or replaced.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.RoomActions;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LifecycleDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.mobilelive.entity.MusicianConcertInfo;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.MusicianConcertHelper;
import com.zaltatro.dorvatia.modul.mvupload.MvUploadApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance can be reused across many show calls; each call builds a fresh container, and the
 * fields below always describe the most recently built view.
 */
public class RecordMenuDialogHelper {
    private Dialog dialog;
    private PopupWindow popupWindow;
    private Context context;
    private RecordAdapter adapter;
    private RecordAdapter dynamicAdapter;
    /**
     * Entries for the first grid. The same list instance is handed to adapter, so adding to it and
     * calling notifyDataSetChanged updates the grid; it is cleared, never reassigned.
     */
    private List<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Entries for the second grid, shared by reference with dynamicAdapter in the same way
     * menuItems is shared with adapter.
     */
    private List<MenuItem2> dynamicMenuItems = new ArrayList<>();
    private View contentView;
    /**
     * Set back to false at the start of each animateMenuIn and to true once the slide-in has been
     * set up, so repeated global-layout callbacks do nothing.
     */
    private boolean layoutDone = false;
    /**
     * SpUtils preference key read with a default of true; the virtual-live tile shows its "new"
     * flag until the first tap on it stores false.
     */
    private String absStarLiveKey = "KEY_ABS_STAR_LIVE";
    /**
     * Created in animateMenuIn only after contentView has been laid out, so both animators stay
     * null until the first top popup has been measured.
     */
    private Animator slideInAnimator;
    private Animator slideOutAnimator;
    private ViewGroup blankArea;
    private View dragTopMask;
    private View closeButton;
    private Animation rotateOpenAnim;
    private Animation rotateCloseAnim;
    private Animation alphaAnim;
    private ItemClickListener itemClickListener;
    /**
     * Set by show before showMenu runs; it picks the layout, chooses dialog or popup, and enables
     * the top-only blank area and animations.
     */
    private int showType = ShowType.TYPE_HOME_BOTTOM;
    private RecyclerView recordListRv;
    private RecyclerView dynamicListRv;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * Pages of the tips pager in the order setupTips adds them; each view's Integer tag (0, 1 or
     * 2) decides which image instantiateItem loads.
     */
    List<ImageView> tipImages = new ArrayList<>();

    /**
     * Moves the pager forward one page and wraps around: with 3 pages on item 2, (2 + 1) % 3 = 0
     * returns to the first page. It re-posts itself, so it keeps running until resetItems removes
     * it.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || tipImages.isEmpty())
                return;

            int nextItem = (viewPager.getCurrentItem() + 1) % tipImages.size();
            viewPager.setCurrentItem(nextItem);
            handler.postDelayed(this, 3000); // 3秒钟切换一次
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the helper.
     * autoScrollTask reads this field only when it runs, so it is set by then even though it is
     * declared later.
     */
    private Handler handler = new Handler();
    private View.OnClickListener externalClickListener;
    /**
     * Timestamp of the newest concert query. Each callback keeps its own copy and applies its
     * result only while the two still match.
     */
    private long lastRequestTime = 0;
    private ImageView mvUploadIcon;
    private View mvUploadEntrance;
    /**
     * The entrance is hidden first and only shown when the server JSON has "show" true. onFail and
     * onNetworkError leave it hidden. A click logs an event, sends logged-out users to the login
     * page, and otherwise opens the guide URL and closes the menu.
     */
    private void setupMvUploadEntrance(final Context context, View rootView) {
        if (context == null || rootView == null) return;
        mvUploadEntrance = rootView.findViewById(R.id.fx_mv_upload_entrance_root);
        if (mvUploadEntrance == null) return;
        mvUploadEntrance.setVisibility(View.GONE);

        MvUploadApi.INSTANCE.fetchEntranceInfo(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A null response is treated like "show" false, and the entrance stays hidden.
                if (json == null) return;
                boolean show = json.optBoolean("show");
                if (show) {
                    mvUploadEntrance.setVisibility(View.VISIBLE);
                    mvUploadEntrance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsEvents.onEvent(context, "fx_mvuploading_entrance_click", "1");
                            // The login page is opened with the helper's stored context field,
                            // while the event and the guide URL use the context passed into this
                            // method.
                            if (!SessionState.isLoggedIn()) {
                                ApplicationController.openLoginPage(RecordMenuDialogHelper.this.context);
                                return;
                            }
                            ApplicationController.openUrl(context, MvUploadApi.INSTANCE.getGuideUrlWithVersion(), "");
                            // Only one of popupWindow and dialog is in use at a time; the null
                            // checks make closing both safe whichever type is showing.
                            if (popupWindow != null) popupWindow.dismiss();
                            if (dialog != null) dialog.dismiss();
                        }
                    });
                    mvUploadIcon = mvUploadEntrance.findViewById(R.id.fx_mv_upload_entrance_left_icon);
                    if (mvUploadIcon != null) {
                        // The icon comes from the skin resources; if the skin has no such
                        // drawable, the icon view is hidden rather than left empty.
                        Drawable drawable = SkinResourceManager.getInstance(context).getDrawable("fx_mv_upload_entrance_icon");
                        if (drawable != null) {
                            mvUploadIcon.setVisibility(View.VISIBLE);
                            mvUploadIcon.setImageDrawable(drawable);
                        } else {
                            mvUploadIcon.setVisibility(View.GONE);
                        }
                    }
                    StatisticsEvents.onEvent(context, "fx_mvuploading_entrance_expo", "1");
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
    
    /**
     * 显示菜单对话框
     *
     * @param context 上下文
     * @param type 菜单类型
     * @param listener 选项点击监听器
     * @param externalClickListener 外部点击监听器
     */
    public void show(Context context, int type, ItemClickListener listener, View.OnClickListener externalClickListener) {
        // Stored before showMenu because setupTips, reached through createContentView, hands this
        // listener to the apply tip image. With no anchor view, a TYPE_HOME_TOP popup is created
        // but never positioned or shown, so that type needs the overload below.
        this.externalClickListener = externalClickListener;
        this.showType = type;
        showMenu(context, null, listener);
    }

    /**
     * Overload for TYPE_HOME_TOP: anchorView is the view the popup is attached to at the top-left
     * (0, 0).
     */
    public void show(Context context, int type, View anchorView, ItemClickListener listener, View.OnClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
        this.showType = type;
        showMenu(context, anchorView, listener);
    }

    /**
     * Non-top types close the dialog directly. The top popup rotates the close button back, hides
     * the blank area at once, and removes the window only when the 100 ms slide-out ends or is
     * cancelled.
     */
    public void dismissMenu() {
        if (showType != ShowType.TYPE_HOME_TOP) {
            dismissDialog();
        } else {
            if (closeButton != null && rotateCloseAnim != null) {

                closeButton.startAnimation(rotateCloseAnim);
            }
            if (blankArea != null) {
                blankArea.setVisibility(View.GONE);
            }
            if (slideOutAnimator != null) {
                slideOutAnimator.start();
                // The end and cancel callbacks arrive after start() has returned, so registering
                // the listener right after start still catches them.
                slideOutAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissPopup();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        dismissPopup();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the dialog is not showing or its Activity is finishing. Dialog wraps the
     * Activity in a theme wrapper, so the base context is unwrapped to find it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            if (contextWrapper != null && contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                if (DisplayUtils.isActivityFinishing(activity)) {
                    return;
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * The popup's own dismiss listener, set in showPopup, then nulls popupWindow and clears the
     * items.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing() && !isInvalidContext(context)) {
            popupWindow.dismiss();
        }
    }

    /**
     * Adds up to three tip pages in a fixed order: apply (tag 2), card set (tag 0) and dynamic
     * (tag 1), each only if its flag allows it. With no pages the pager is hidden. Otherwise an
     * adapter is attached and auto-scroll starts after 3000 ms. Pages are appended, so tipImages
     * must already be empty, which resetItems ensures before any new view is built.
     */
    private void setupTips(Context context, View rootView) {
        viewPager = rootView.findViewById(R.id.fx_tips_vp);

        if (FAConstant.isKumaoApplyEnabled() && AuthHelper.getInstance().isApplyEntranceEnabled(context)) {
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_baoming_enter_show.getKey());
            ImageView imageView = new ImageView(context);
            tipImages.add(imageView);
            imageView.setTag(2);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The throttle returns false while a recent click still holds it, and the
                    // click is then dropped.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if(externalClickListener != null){
                        externalClickListener.onClick(v);
                    }
                }
            });
        }

        if (FAConstant.isPublicCardSetTipsEnabled()) {
            ImageView imageView = new ImageView(context);
            tipImages.add(imageView);
            imageView.setTag(0);
            // onSelectAnchorClick casts this context to Activity, so the menu must be shown with
            // an Activity context for this tip to work.
            imageView.setOnClickListener(v -> onSelectAnchorClick(context, v));
        }

        if (FAConstant.isPublicDynamicTipsEnabled()) {
            ImageView imageView = new ImageView(context);
            tipImages.add(imageView);
            imageView.setTag(1);
            imageView.setOnClickListener(v -> onEarnMoneyClick(context, v));
        }

        if (tipImages.isEmpty()) {
            viewPager.setVisibility(View.GONE);

            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            viewPager.setVisibility(View.VISIBLE);

            // The pages are the prebuilt ImageViews themselves. instantiateItem adds the stored
            // view, destroyItem removes the same view, and isViewFromObject compares by identity.
            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return tipImages.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(tipImages.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page fills the pager and is center-cropped, so tip images of any aspect
                    // ratio cover it fully.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                    ImageView imageView = tipImages.get(position);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(lp);

                    Object object = imageView.getTag();
                    if (object instanceof Integer) {
                        int type = (int) object;
                        if (type == 0) {
                            imageView.setImageResource(R.drawable.fx_card_set_tips);
                        } else if (type == 1) {
                            imageView.setImageResource(R.drawable.fx_send_dynamic_tips);
                        } else if (type == 2) {
                            // Tag 2 loads a remote image whose address comes from FAConstant,
                            // showing the local placeholder until it arrives.
                            ImageLoader.with2(context).buildRequest(FAConstant.getKumaoApplyImage())
                                    .placeholder(R.drawable.fx_card_kumao_apply)
                                    .into(imageView);
                        }
                    }

                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public boolean isViewFromObject(View p1, Object p2) {
                    return p1 == p2;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // The first page change comes 3000 ms after setup; resetItems removes this post when
            // the menu goes away.
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    /**
     * Inside a room this opens the room option panel. Outside a room it passes a Bundle with type
     * "selectAnchor" to the play-status delegate of the Activity, if one exists; the cast requires
     * the context to be an Activity.
     */
    private static void onSelectAnchorClick(final Context context, View v) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }

        if (SessionState.isInRoom()) {
            RoomActions.openRoomOption();
        } else {
            LifecycleDelegate statusHelper = LiveBaseManager.getInstance().getPlayStatusHelper((Activity) context);

            if (statusHelper != null) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "selectAnchor");
                statusHelper.onRestoreInstanceState(bundle);
            }
        }
    }

    /**
     * Throttled like the other tip clicks; records the click event and then opens the earn-money
     * page.
     */
    private static void onEarnMoneyClick(final Context context, View v) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }

        StatisticsEvents.onEvent(context, "fx_earn_money_click");

        RoomActions.openEarnMoney();
    }

    /**
     * 显示菜单，根据showType选择显示方式：
     * TYPE_HOME_TOP: popup显示
     * 其他类型: dialog显示
     */
    private void showMenu(Context context, View anchorView, ItemClickListener clickListener) {
        // Null or finishing contexts show nothing, and no concert request is sent either.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Kept for later context checks in dismissPopup and the popup post, for SpUtils in the
        // view holders, and for the upload entrance login.
        this.context = context;

        // The dismiss listener is detached first so its callback cannot null the next dialog.
        // The field is nulled and the items cleared here, so showDialog builds a new dialog and
        // content view.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
            resetItems();
        }

        // Same for the popup: it is dropped and its items cleared here, and showPopup builds a
        // new one.
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow = null;
            resetItems();
        }
        // View holders read this field when clicked, so the listener from the latest show call
        // receives every tap.
        itemClickListener = clickListener;

        if (showType == ShowType.TYPE_HOME_TOP) {
            showPopup(context, anchorView);
        } else {
            showDialog(context);
        }
        StatisticsEvents.onEvent(context, "fx_sv_live_menu_dialog_show");

        // 异步加载演唱会状态
        requestConcertInfo();
    }

    /**
     * 请求演唱会信息，菜单仍在显示时按结果插入演唱会入口
     */
    private void requestConcertInfo() {
        // Example: show at t=1000 starts a query; show again at t=1500 sets the stamp to 1500.
        // When the first reply arrives its copy (1000) no longer matches, so it is ignored.
        lastRequestTime = System.currentTimeMillis();
        MusicianConcertHelper.queryConcert(new ResponseCallback<MusicianConcertInfo>() {
            // Copied when the callback object is created, which happens in the same call that set
            // lastRequestTime.
            private long requestTime = lastRequestTime;

            @Override
            public void onSuccess(MusicianConcertInfo info) {
                onConcertLoaded(info);
            }

            private void onConcertLoaded(MusicianConcertInfo info) {
                // Requiring a visible menu keeps a late reply from adding a concert item to lists
                // that resetItems has already cleared. Failures leave the menu unchanged.
                if (isMenuShowing() && menuItems != null
                        && requestTime == lastRequestTime) {
                    int concertStatus = MusicianConcertHelper.updateConcertInfo(info);
                    addConcertItem(concertStatus);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * True while either container is on screen; at most one of them is in use at a time.
     */
    private boolean isMenuShowing() {
        return (dialog != null && dialog.isShowing()) ||
               (popupWindow != null && popupWindow.isShowing());
    }

    /**
     * Returns the type passed to the last show call, or TYPE_HOME_BOTTOM before any call.
     */
    public int getShowType() {
        return showType;
    }

    /**
     * The dialog is built once per show, because showMenu has just nulled the field.
     * Dialog.cancel() leads to dismiss, so both listeners can fire; the non-null check makes the
     * second one a no-op so items are reset only once.
     */
    private void showDialog(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dorvatia_VideoMenu_Dialog);
            dialog.setContentView(createContentView(context));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (RecordMenuDialogHelper.this.dialog != null) {
                        RecordMenuDialogHelper.this.dialog = null;
                        resetItems();
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (RecordMenuDialogHelper.this.dialog != null) {
                        RecordMenuDialogHelper.this.dialog = null;
                        resetItems();
                    }
                }
            });

            Window window = dialog.getWindow();
            // Full width, height wrapped to the content and anchored to the bottom; the window
            // animation style handles enter and exit for non-top types.
            window.setWindowAnimations(R.style.MenuWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;

            // Back press and touches outside the dialog both cancel it, which reaches the same
            // reset path as dismiss.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    private void showPopup(Context context, View anchorView) {
        // Built as wide as the screen and full height. The system animation is turned off because
        // animateMenuIn slides the content itself. The focusable, outside-touchable window with a
        // background drawable lets outside touches and back dismiss it. Disabling clipping lets
        // the window reach up under the status bar.
        if (popupWindow == null) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            popupWindow = new PopupWindow(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setAnimationStyle(0);
            View contentView = createContentView(context);
            popupWindow.setContentView(contentView);

            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setClippingEnabled(false);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (popupWindow != null) {
                        popupWindow = null;
                        resetItems();
                    }
                }
            });
        }

        // A popup that is already on screen is not shown or animated again.
        if (popupWindow.isShowing()) {
            return;
        }

        if (anchorView != null) {
            // Posting waits until the anchor has been attached and laid out. The run re-checks the
            // popup and the context because either may have changed before the post runs.
            // animateMenuIn registers its layout wait before showAtLocation, so the first layout
            // of the new window starts the slide.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && anchorView != null && !isInvalidContext(context)) {
                        animateMenuIn();
                        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
                        animateCloseButton();
                    }
                }
            });
        }
    }

    /**
     * True for a null context or an Activity that is finishing; non-Activity contexts always count
     * as valid.
     */
    private boolean isInvalidContext(Context context) {
        return context == null || (context instanceof Activity && DisplayUtils.isActivityFinishing((Activity) context));
    }

    /**
     * Because the adapters share these list instances, clearing them empties both grids. It also
     * stops auto-scroll and drops the tip pages, so the next createContentView starts from empty
     * lists.
     */
    private void resetItems() {
        if (menuItems != null) {
            menuItems.clear();
        }
        if (dynamicMenuItems != null) {
            dynamicMenuItems.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
        handler.removeCallbacks(autoScrollTask);
        tipImages.clear();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private View createContentView(Context context) {
        // The order matters: the tips and upload entrance come first, then top-only views, then
        // the grids; loadMenuItems runs after the adapters are attached so its notify calls reach
        // them. blankArea, contentView, closeButton and the adapters are overwritten to point into
        // this new view.
        View root = LayoutInflater.from(context).inflate(getLayoutRes(), null);

        setupTips(context, root);

        setupMvUploadEntrance(context, root);

        // Three columns: for example, five first-grid items lay out as rows of 3 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        if (showType == ShowType.TYPE_HOME_TOP) {
            // Only the top layout is expected to contain the blank area and drag mask; tapping the
            // blank area closes the menu with the slide-out animation.
            blankArea = (ViewGroup) root.findViewById(R.id.fx_blank_area);
            dragTopMask = root.findViewById(R.id.fx_drag_top_mask);
            blankArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMenu();
                }
            });
            blankArea.setVisibility(View.VISIBLE);
        }

        contentView = root.findViewById(R.id.fl_content);
        closeButton = root.findViewById(R.id.iv_tapbar_close);

        adapter = new RecordAdapter(menuItems);
        recordListRv = (RecyclerView) root.findViewById(R.id.record_menu_list_rv);
        recordListRv.setLayoutManager(layoutManager);
        recordListRv.setAdapter(adapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(context, 3);
        dynamicAdapter = new RecordAdapter(dynamicMenuItems);
        dynamicListRv = (RecyclerView) root.findViewById(R.id.record_menu_list_rv_dynamic);
        dynamicListRv.setLayoutManager(layoutManager2);
        dynamicListRv.setAdapter(dynamicAdapter);

        loadMenuItems();

        // 内容区域点击事件（防止点击穿透）
        contentView.setOnClickListener(view -> onContentClick(view));

        // 关闭按钮
        root.findViewById(R.id.iv_tapbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showType == ShowType.TYPE_HOME_TOP) {
                    // The close rotation is posted so it starts on the next frame; dismissMenu
                    // below then runs the rest of the top-type close sequence.
                    closeButton.post(new Runnable() {
                        @Override
                        public void run() {
                            closeButton.startAnimation(rotateCloseAnim);
                        }
                    });
                }
                dismissMenu();
            }
        });

        return root;
    }

    /**
     * Any type other than TYPE_HOME_TOP or TYPE_MINE_BOTTOM falls back to the home-bottom layout.
     */
    private int getLayoutRes() {
        int layoutRes;
        switch (showType) {
            case ShowType.TYPE_HOME_TOP:
                layoutRes = R.layout.fx_home_record_menu_dialog_2_top_version;
                break;
            case ShowType.TYPE_MINE_BOTTOM:
                layoutRes = R.layout.fx_mine_record_menu_dialog;
                break;
            case ShowType.TYPE_HOME_BOTTOM:
            default:
                layoutRes = R.layout.fx_home_record_menu_dialog_2;
                break;
        }
        return layoutRes;
    }

    private void animateMenuIn() {
        // Only the top type animates. Once the content is laid out, the drag mask is resized to
        // the status bar height and the close button is pushed down by the same amount, and the
        // content height grows by the difference. Example: content 800, mask 0, status bar 60
        // gives contentHeight 860, mask 60 and button top margin 60; the content then slides from
        // -860 to 0 in 200 ms, and slide-out reverses it in 100 ms.
        if (showType == ShowType.TYPE_HOME_TOP) {
            layoutDone = false;
            blankArea.setVisibility(View.VISIBLE);
            new LayoutWaiter().waitForLayout(contentView, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout can fire many times; layoutDone limits the setup to the first
                    // pass after each animateMenuIn.
                    if (!layoutDone && contentView != null && contentView.getContext() != null) {
                        int contentHeight = contentView.getHeight();
                        int deltaY = DisplayUtils.getStatusBarHeight(contentView.getContext());
                        ViewGroup.LayoutParams dragTopLp = dragTopMask.getLayoutParams();
                        ViewGroup.MarginLayoutParams buttonLp = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
                        if (dragTopMask.getHeight() != deltaY) {
                            contentHeight = contentHeight + deltaY - dragTopMask.getHeight();
                            dragTopLp.height = deltaY;
                            buttonLp.setMargins(0, deltaY, 0, 0);
                            closeButton.setLayoutParams(buttonLp);
                            dragTopMask.setLayoutParams(dragTopLp);
                        }
                        slideInAnimator = ObjectAnimator
                                .ofFloat(contentView, View.TRANSLATION_Y, -contentHeight, 0)
                                .setDuration(200);
                        slideOutAnimator = ObjectAnimator
                                .ofFloat(contentView, View.TRANSLATION_Y, 0, -contentHeight)
                                .setDuration(100);

                        slideInAnimator.start();

                        if (alphaAnim == null) {
                            alphaAnim = new AlphaAnimation(0, 1);
                            // The blank area fades in starting 100 ms after the content begins
                            // sliding; the animation object is created once and reused on later
                            // shows.
                            alphaAnim.setStartOffset(100);
                        }
                        blankArea.startAnimation(alphaAnim);
                        layoutDone = true;
                    }
                }
            });
        }
    }


    /**
     * Both rotations turn about the button's center: the open animation goes 0 to -90 degrees and
     * the close animation goes -90 back to 0, each in 200 ms. They are created lazily on the first
     * top show, and the open rotation starts 100 ms after the popup appears.
     */
    private void animateCloseButton() {
        if (showType == ShowType.TYPE_HOME_TOP) {
            if (rotateOpenAnim == null) {
                rotateOpenAnim = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateOpenAnim.setDuration(200);

            }
            if (rotateCloseAnim == null) {
                rotateCloseAnim = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateCloseAnim.setDuration(200);
            }
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.startAnimation(rotateOpenAnim);

                }
            }, 100);

        }
    }

    /**
     * Only status 11 (live) and 10 (rehearsal) add an item; every other value adds nothing. The
     * item goes to index 1, right after the video-live entry: [video, virtual, game] becomes
     * [video, concert, virtual, game], a single-item list becomes [video, concert], and an empty
     * list gets the concert item at index 0.
     */
    private void addConcertItem(int concertStatus) {
        if (menuItems == null) return;

        // 100: 不添加演唱会入口
        if (concertStatus == 100) {
            return;
        }

        MenuItem2 concertItem = null;
        if (11 == concertStatus) {
            concertItem = MenuItem2.createConcertLive();
        } else if (10 == concertStatus) {
            concertItem = MenuItem2.createConcertRehearsal();
        }

        if (concertItem != null) {
            if (menuItems.size() >= 2) {
                menuItems.add(1, concertItem);
            } else {
                menuItems.add(concertItem);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The first grid always starts with exactly one video-live item, whose variant depends on
     * isFeatureOn, followed by the optional virtual, mobile-game and group entries and the
     * forecast entry for logged-in users with a room id above 0. The second grid always starts
     * with the dynamic post. Items are appended, so the lists must already be empty, which
     * resetItems ensures.
     */
    private void loadMenuItems() {
        //视频直播
        if (SessionState.isFeatureOn()) {
            MenuItem2 kumaoStartVideoLive = MenuItem2.createKumaoVideoLive();
            menuItems.add(kumaoStartVideoLive);
        } else {
            MenuItem2 startVideoLive = MenuItem2.createVideoLive();
            menuItems.add(startVideoLive);
        }

        // 虚拟直播入口
        if (FAConstant.isArLiveBtnShown() && SessionState.isFeatureEnabled()) {
            MenuItem2 startVirtualItem = MenuItem2.createVirtualLive();
            menuItems.add(startVirtualItem);
        }

        // 手游直播入口
        if (RemoteConfig.isFxPhoneGameLiveEntrance()) {
            MenuItem2 startMobileGameItem = MenuItem2.createMobileGameLive();
            menuItems.add(startMobileGameItem);
        }

        //酷群开播
        if (RemoteConfig.isFxKuqunLiveEnable()) {
            MenuItem2 item = MenuItem2.createKuqunLive();
            menuItems.add(item);
        }
        if (SessionState.isLoggedIn() && SessionState.getUserInfo().getExtUserInfo() != null && SessionState.getUserInfo().getExtUserInfo().getRoomId() > 0) {
            menuItems.add(MenuItem2.createLiveForecast());
        }

        MenuItem2 dynamicPostItem = MenuItem2.createDynamicPost();
        dynamicMenuItems.add(dynamicPostItem);
        if (!AppRuntime.isJuxingApp()) {
            // 发视频
            MenuItem2 sendVideoItem = MenuItem2.createSendVideo();
            dynamicMenuItems.add(sendVideoItem);
        }

        if (FAConstant.isUploadSongEntranceEnabled()) {
            MenuItem2 videoLiveItem = MenuItem2.createSendSong();
            dynamicMenuItems.add(videoLiveItem);
        }

        // 通知适配器数据变化
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Setting any click listener makes the content view clickable, so it consumes taps inside the
     * menu even though this handler does nothing.
     */
    private static void onContentClick(View v) {
        // 防止点击穿透，不做任何处理
    }


    /**
     * Called with the tapped item. For the concert item it is called only after the concert
     * request succeeds.
     */
    public interface ItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    /**
     * An inner class so holders can reach the helper's itemClickListener, context, preference key
     * and dismissMenu. It keeps the list reference it is given, so changes to that list show up
     * after a notify.
     */
    public class RecordAdapter extends RecyclerView.Adapter {
        private List<MenuItem2> items;

        public RecordAdapter(List<MenuItem2> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_home_record_menu_item, parent, false);
            return new RecordViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordViewHolder h = (RecordViewHolder) holder;
            // With a null list the count is 0, so this branch is only a guard; bind itself also
            // ignores null.
            h.bind(items != null ? items.get(position) : null);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * menuItem is set in bind and read by the click handler; loadingDialog is created lazily
         * once per holder and reused.
         */
        public class RecordViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private MenuItem2 menuItem;
            private Dialog loadingDialog;
            private ImageView newFlagView;

            public RecordViewHolder(final View root) {
                super(root);
                this.iconView = root.findViewById(R.id.record_menu_icon_iv);
                this.nameView = root.findViewById(R.id.record_menu_name_tv);
                this.newFlagView = root.findViewById(R.id.fx_new_flag_view);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.tryAcquire1000ms()) {
                            return;
                        }
                        // When isFeatureOn is true, these four types show a toast and return
                        // before the delayed dismiss, so the menu stays open. loadMenuItems adds
                        // the TYPE_VIDEO_KUMAO_LIVE variant in that mode, and that type is not
                        // blocked here.
                        if (SessionState.isFeatureOn()) {
                            if (menuItem.getType() == RecordType.TYPE_VIDEO_LIVE || menuItem.getType() == RecordType.TYPE_ABS_STAR_LIVE
                                    || menuItem.getType() == RecordType.TYPE_MOBILE_GAME_LIVE
                                    || menuItem.getType() == RecordType.TYPE_SALE_LIVE) {
                                FxToast.show(root.getContext(), "暂未开放，敬请期待");
                                return;
                            }
                        }
                        // Stores false so that, on the next show, bind hides the "new" flag on the
                        // virtual-live tile.
                        if (menuItem.getType() == RecordType.TYPE_ABS_STAR_LIVE) {
                            SpUtils.put(context, absStarLiveKey, false);
                        }

                        // An expired concert state is reset and reported with a toast. Otherwise
                        // startLiveFlow calls the listener later and asynchronously. For every
                        // other item, an existing concert state triggers requestConcert(false,
                        // null) before the tap is forwarded.
                        if (menuItem.getType() == RecordType.TYPE_MUSICIAN_CONCERT) {
                            if (MusicianConcertHelper.isConcertStateExpired()) {
                                MusicianConcertHelper.reset();
                                FxToast.show(root.getContext(), "当前已超出彩排或者live时效");
                            } else {
                                startLiveFlow();
                            }
                        } else {
                            if (MusicianConcertHelper.hasConcertState()) {
                                MusicianConcertHelper.requestConcert(false, null);
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(menuItem);
                            }
                        }

                        // Every path that reaches this point closes the menu 100 ms later,
                        // including the expired-concert toast and a pending startLiveFlow, whose
                        // callback may arrive after the menu has already gone.
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissMenu();
                            }
                        }, 100);
                    }
                });

            }

            /**
             * Builds the loading dialog on first use. Later calls show it again only if it is
             * hidden, updating its loading type first when it is a LoadingDialog.
             */
            private void showLoading(int style) {
                if (itemView == null) {
                    return;
                }
                if (this.loadingDialog == null) {
                    this.loadingDialog = new LoadingDialogBuilder(itemView.getContext(), style)
                            .setCancelable(true)
                            .show();
                } else if (!this.loadingDialog.isShowing()) {
                    if (this.loadingDialog instanceof LoadingDialog) {
                        ((LoadingDialog) this.loadingDialog).setLoadingType(style);
                    }
                    this.loadingDialog.show();
                }
            }

            /**
             * Safe to call when nothing was shown: it only dismisses a dialog that exists and is
             * showing.
             */
            private void hideLoading() {
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }

            /**
             * Shows loading, then requestConcert(true, ...). Both outcomes hide the loading first;
             * success forwards this holder's item to the listener, and failure shows a retry
             * toast.
             */
            private void startLiveFlow() {
                showLoading(923340312);
                MusicianConcertHelper.requestConcert(true, new MusicianConcertHelper.ConcertCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        if (itemView != null && itemClickListener != null) {
                            itemClickListener.onItemClick(menuItem);
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        if (itemView != null) {
                            FxToast.show(itemView.getContext(), "开播失败请重试");
                        }
                    }
                });
            }

            /**
             * A null item leaves the holder showing whatever it was last bound to. The "new" flag
             * appears only on the virtual-live tile, and only while the preference is still true
             * by default. When isFeatureOn is true, every label drops to 0.4 alpha, and the icons
             * of the virtual, mobile-game and sale types are dimmed too.
             */
            public void bind(MenuItem2 item) {
                if (item == null) {
                    return;
                }

                this.menuItem = item;

                this.iconView.setImageDrawable(itemView.getContext().getResources().getDrawable(item.getIconRes()));
                this.nameView.setText(item.getName());
                if (item.type == RecordType.TYPE_ABS_STAR_LIVE) {
                    boolean isNew = (boolean) SpUtils.get(context, absStarLiveKey, true);
                    if (isNew) {
                        newFlagView.setVisibility(View.VISIBLE);
                    } else {
                        newFlagView.setVisibility(View.GONE);
                    }
                } else {
                    newFlagView.setVisibility(View.GONE);
                }
                if (SessionState.isFeatureOn()) {
                    if (item.type == RecordType.TYPE_ABS_STAR_LIVE
                            || item.type == RecordType.TYPE_MOBILE_GAME_LIVE
                            || item.type == RecordType.TYPE_SALE_LIVE) {
                        iconView.setAlpha(0.4f);
                    } else {
                        iconView.setAlpha(1f);
                    }
                    nameView.setAlpha(0.4f);
                } else {
                    iconView.setAlpha(1f);
                    nameView.setAlpha(1f);
                }
            }
        }
    }


    /**
     * An immutable type, icon and label triple. Its factories are private, and as a nested class
     * it can be used by the outer helper, which builds the menu entries through them.
     */
    public static class MenuItem2 {
        private int type;
        private int iconRes;
        private String name;

        public MenuItem2(@RecordType int type, int iconRes, String name) {
            this.type = type;
            this.iconRes = iconRes;
            this.name = name;
        }

        private static MenuItem2 createVideoLive() {
            return new MenuItem2(RecordType.TYPE_VIDEO_LIVE, R.drawable.fx_recordmenu_choose_btn_1, "视频直播");
        }

        private static MenuItem2 createConcertRehearsal() {
            return new MenuItem2(RecordType.TYPE_MUSICIAN_CONCERT, R.drawable.fx_home_nav_icon_rehearsal, "LIVE彩排");
        }

        private static MenuItem2 createConcertLive() {
            return new MenuItem2(RecordType.TYPE_MUSICIAN_CONCERT, R.drawable.fx_home_nav_icon_concert_live, "LIVE直播");
        }

        private static MenuItem2 createVirtualLive() {
            return new MenuItem2(RecordType.TYPE_ABS_STAR_LIVE, R.drawable.fx_home_nav_icon_startvirtual, "虚拟直播");
        }


        /**
         * 创建酷猫视频直播菜单项
         *
         * @return 视频直播菜单项
         */
        private static MenuItem2 createKumaoVideoLive() {
            return new MenuItem2(RecordType.TYPE_VIDEO_KUMAO_LIVE, R.drawable.fx_home_nav_icon_kumao_live, "视频直播");
        }


        private static MenuItem2 createMobileGameLive() {
            return new MenuItem2(RecordType.TYPE_MOBILE_GAME_LIVE, R.drawable.fx_home_nav_icon_mobilegames, "手游直播");
        }

        private static MenuItem2 createDynamicPost() {
            return new MenuItem2(RecordType.TYPE_DYNAMIC, R.drawable.fx_recordmenu_choose_btn_3, "发动态");
        }

        private static MenuItem2 createSendVideo() {
            return new MenuItem2(RecordType.TYPE_UPLOAD_VIDEO, R.drawable.fx_home_nav_icon_send_video, "发视频");
        }

        private static MenuItem2 createSendSong() {
            return new MenuItem2(RecordType.TYPE_UPLOAD_SONG, R.drawable.fx_recordmenu_choose_btn_upload_song, "发歌曲");
        }

        private static MenuItem2 createKuqunLive() {
            return new MenuItem2(RecordType.TYPE_KUQUN, R.drawable.fx_home_nav_icon_kumao_live, "酷群开播");
        }

        private static MenuItem2 createLiveForecast() {
            return new MenuItem2(RecordType.TYPE_LIVE_FORECAST, R.drawable.fx_home_nav_icon_kumao_live_forecast, "直播预告");
        }


        public int getType() {
            return type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 显示类型常量
     */
    public @interface ShowType {
        int TYPE_HOME_TOP = 2;
        int TYPE_HOME_BOTTOM = 1;
        int TYPE_MINE_BOTTOM = 4;
    }

    /**
     * Each value is a distinct single bit, although the code here only compares them with ==. With
     * SOURCE retention, the annotation marks the MenuItem2 constructor parameter without being
     * kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
        int TYPE_VIDEO_LIVE = 0x00000001; // 视频直播
        int TYPE_ABS_STAR_LIVE = 0x00000004;
        int TYPE_SALE_LIVE = 0x00000100; // 带货直播
        int TYPE_MOBILE_GAME_LIVE = 0x00000008;
        int TYPE_MUSICIAN_CONCERT = 0x00000400;

        int TYPE_VIDEO_KUMAO_LIVE = 0x00000200;


        int TYPE_DYNAMIC = 0x00000010; // 发动态

        int TYPE_LIVE_FORECAST = 0x00001000;
        int TYPE_UPLOAD_VIDEO = 0x00000040; // 发视频
        int TYPE_UPLOAD_SONG = 0x00000080; // 发歌曲
        int TYPE_KUQUN = 0x00000800; // 酷群直播
    }

}
