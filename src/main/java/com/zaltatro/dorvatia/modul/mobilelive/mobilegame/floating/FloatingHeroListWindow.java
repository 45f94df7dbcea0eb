/*
 * Shows the hero picker as a system overlay window centred on screen, at most 360dp wide and 310dp
 * tall. show() inflates the layout once and wires a HeroListPage whose clicks post the chosen hero
 * and close the window. It then adds the view to the WindowManager and refreshes the list, and
 * later show() calls reuse the same view. dismiss() removes the view and notifies the
 * DismissListener, guarded by the removed flag. destroy() also releases the page and sets
 * destroyed, so pick responses that arrive afterwards show no toast.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.game.entity.HeroItem;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui.HeroClickListener;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui.HeroListPage;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

/**
 * 游戏选择英雄界面
 */
public class FloatingHeroListWindow implements View.OnClickListener {

    private WindowManager windowManager;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private View heroListBg;
    private View closeButton;
    private HeroListPage heroPage;
    /**
     * Set by destroy(); the network callbacks from pickHero check it before using the context.
     */
    private boolean destroyed;
    /**
     * True once dismiss() has run and false again after show(), so removal and the listener call
     * happen once per showing.
     */
    private boolean removed;
    private DismissListener dismissListener;

    public FloatingHeroListWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Apps targeting Android O and later may not use TYPE_PHONE for overlays, so the newer
        // overlay type is chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        int windowWidth = ScreenUtils.dpToPx(context, 360.0F);
        int windowHeight = ScreenUtils.dpToPx(context, 310.0F);
        // The width is clamped to the screen: if 360dp comes to 1080px on a 720px-wide screen, the
        // window is 720px wide, while the height stays at 310dp.
        layoutParams.width = Math.min(windowWidth, ScreenUtils.getScreenWidth(context));
        layoutParams.height = windowHeight;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void show() {
        if (rootView == null) {
            // Built only on the first show; the listeners and page wired below persist across
            // later showings.
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.fx_gamelive_hero_list_layout, null);
            heroPage = new HeroListPage(context);
            heroPage.attach(rootView);
            heroPage.setHeroClickListener(new HeroClickListener() {
                @Override
                public void onHeroClick(HeroItem item) {
                    // A null item skips the pick request and statistic, but the window still
                    // closes.
                    if (item != null) {
                        pickHero(item);
                        StatisticsEvents.onEvent(context, "fx_game_4968_hero_click");
                    }
                    dismiss();
                }
            });
            // Focusable in touch mode so the root view can receive the back key in the listener
            // below.
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppLog.debug("FloatingHeroListPage", "heroListPage onTouch");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A press outside the window's laid-out bounds (negative, or beyond width
                        // or height) dismisses; returning false leaves the event to the views
                        // inside.
                        if (event.getX() < 0 || event.getY() < 0 || event.getX() > layoutParams.width || event.getY() > layoutParams.height) {
                            dismiss();
                        }
                    }
                    return false;
                }
            });
            heroListBg = rootView.findViewById(R.id.fx_gamelive_herolist_bg);
            closeButton = rootView.findViewById(R.id.fx_gamelive_hero_close);
            // Both views report to onClick, which dismisses only for the close button's id.
            heroListBg.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
        // addView failures are printed and swallowed, and the list is still refreshed and removed
        // is still cleared afterwards.
        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        heroPage.refresh();
        removed = false;
    }

    public void destroy() {
        if (heroPage != null) {
            heroPage.release();
        }
        // The page is released first, then the window is removed; destroyed only silences later
        // pickHero callbacks.
        dismiss();
        destroyed = true;
    }

    private void dismiss() {
        // Returns when already removed, so repeated dismisses neither remove the view twice nor
        // notify twice. Before the first show rootView is null, yet the listener still runs and
        // removed becomes true.
        if (removed || windowManager == null) {
            return;
        }
        if (rootView != null) {
            try {
                windowManager.removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Set even if removeView threw, so the next dismiss is a no-op until show() runs again.
        removed = true;
    }

    private void pickHero(final HeroItem item) {
        // Posts the hero id; the success toast names the hero from item, not from the response
        // string.
        HttpClientFactory
                .newDefaultClient()
                .url("https://game.live.example/fx/gamelive/hero/pick")
                .requestType(ApiUrls.HERO_PICK)
                .param("heroId", item.heroId)
                .asPost()
                .execute(new NetworkCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        showPickedToast((String) resp);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (destroyed) {
                            return;
                        }
                        FxToast.show(context, "网络不给力~", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNetworkError() {
                        if (destroyed) {
                            return;
                        }
                        FxToast.show(context, "网络不给力~", Toast.LENGTH_SHORT);
                    }

                    private void showPickedToast(String string) {
                        if (destroyed) {
                            return;
                        }
                        FxToast.show(context, "已选择" + item.heroName, Toast.LENGTH_SHORT);
                        StatisticsEvents.onEvent(context, "fx_game_4968_hero_done");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_gamelive_hero_close) {
            dismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

}
