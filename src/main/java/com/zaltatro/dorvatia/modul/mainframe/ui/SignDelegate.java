/*
 * Fetches a list of sign-in and activity items, keeps the usable ones in signList, and shows them
 * as pages of a tabbed dialog. loadSignList opens that dialog only when at least one item survives
 * filtering, and it stores the time in preferences. ensureDialog builds the content view and
 * adapter once. The adapter reads signList directly, so signList must be set before the dialog is
 * first built. Image pages open a link. Sign pages can submit a prize claim through receiveReward,
 * which shows a loading dialog and then either a prize dialog or a ProDialogManager flow. destroy
 * dismisses every dialog the delegate created.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.widget.NoScrollViewPager;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.sign.SignListRequest;
import com.zaltatro.dorvatia.core.protocol.sign.SignRequest;
import com.zaltatro.dorvatia.modul.mainframe.widget.FxSignLayoutView;
import com.zaltatro.dorvatia.modul.signin.entity.NewSignEntity;
import com.zaltatro.dorvatia.modul.signin.entity.NewSignResultEntity;
import com.zaltatro.dorvatia.modul.signin.entity.SignRefreshEvent;
import com.zaltatro.dorvatia.modul.signin.ui.SignDialog;
import com.zaltatro.dorvatia.modul.signin.ui.SignPrizeDialog;
import com.zaltatro.dorvatia.pro.base.dialog.ProDialogManager;

import java.util.ArrayList;
import java.util.List;

public class SignDelegate extends Delegate {
    private View contentView;

    private NoScrollViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TextView titleView;
    private SignDialog signDialog;
    private SignPagerAdapter pagerAdapter;
    private SignPrizeDialog prizeDialog;
    private List<FxSignLayoutView> signLayouts;
    private Dialog dialog;
    private Dialog loadingDialog;
    private List<NewSignEntity> signList;
    private SignRequest signRequest;
    /**
     * Allows one prize claim at a time; each claim callback clears it.
     */
    private boolean requesting = false;
    /**
     * Allows one list load at a time; each callback clears it, even when the result is then
     * ignored.
     */
    private boolean loadingSigns = false;
    /**
     * Passed to the dialog only when it is created, so it must be set before the first
     * ensureDialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public SignDelegate(Activity s) {
        super(s);
    }

    /** Told when the sign dialog closes (the sign page closes with it). */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 显示签到和活动的弹窗
     */
    public void showSignDialog() {
        if (dialog == null) {
            ensureDialog();
        }
        // The dialog may be built but not shown when the activity can no longer host it; the show
        // event is logged only when it does show.
        if (dialog == null || isActivityUnavailable()) {
            return;
        }
        dialog.show();
        StatisticsEvents.onEvent(getActivity7(), "fx_sign_view_show");
    }

    public void loadSignList() {
        if (loadingSigns) {
            return;
        }
        loadingSigns = true;
        SignListRequest request = new SignListRequest(getActivity7());
        request.load(new ListCallback<NewSignEntity>() {
            @Override
            public void onDataParsed(List<NewSignEntity> list) {
                loadingSigns = false;
                // While the dialog is visible a new result is dropped, so the pages never change
                // under the user.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // An empty or null result keeps the previous signList.
                if (list != null && list.size() > 0) {
                    signList = filterValidSigns(list);
                    if (pagerAdapter != null) {
                        // Pages refresh before the show so an existing pager matches the filtered
                        // list.
                        pagerAdapter.notifyDataSetChanged();
                    }
                    // The dialog shows and the time is saved only when filtering leaves at least
                    // one item.
                    if (signList.size() > 0) {
                        showSignDialog();
                        SpUtils.put(ApplicationController.getContext(), "fx_sign_last_time", System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onNetworkError() {
                loadingSigns = false;
            }

            @Override
            public void onFail(Integer integer, String errorMessage) {
                loadingSigns = false;
            }
        });
    }

    /**
     * Keeps the order and skips nulls. actType 1 or 2 needs a non-empty gift list, and actType 0
     * needs both a link and a picture. For example, an actType 1 item with no gifts, or an actType
     * 3 item, is dropped.
     */
    private List<NewSignEntity> filterValidSigns(List<NewSignEntity> source) {
        List<NewSignEntity> signs = new ArrayList<>();
        for (NewSignEntity sign : source) {
            if (sign == null) {
                continue;
            }
            if ((sign.actType == 1 || sign.actType == 2) && sign.actGiftList != null
                    && sign.actGiftList.size() > 0) {
                signs.add(sign);
            }
            if (sign.actType == 0 && !TextUtils.isEmpty(sign.link)
                    && !TextUtils.isEmpty(sign.picture_link)) {
                signs.add(sign);
            }
        }
        return signs;
    }

    private Dialog ensureDialog() {
        if (dialog != null) {
            return dialog;
        }
        // Views and tabs are built once, and the tab layout is chosen from the page count at that
        // moment.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.fx_sign_act_dialog_layout, null, false);
            tabLayout = contentView.findViewById(R.id.fx_sign_title_strip);
            viewPager = contentView.findViewById(R.id.fx_sign_viewpager);
            titleView = contentView.findViewById(R.id.fx_sign_one_title);

            contentView.findViewById(R.id.fx_sign_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                        StatisticsEvents.onEvent(getActivity7(), "fx_sign_view_close");
                    }
                }
            });

            pagerAdapter = new SignPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // One page shows a plain title instead of tabs. More than two pages attach the tabs
            // with 13dp side margins. Otherwise the tabs attach with the margins from the layout.
            // configureTabs runs after setViewPager because the tabs exist only then.
            if (pagerAdapter.getCount() == 1) {
                tabLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(pagerAdapter.getPageTitle(0));
            } else if (pagerAdapter.getCount() > 2) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                int leftMargin = DisplayUtils.dpToPx(ApplicationController.getContext(), 13);
                params.leftMargin = leftMargin;
                params.rightMargin = leftMargin;
                tabLayout.setLayoutParams(params);
                tabLayout.setViewPager(viewPager);
                configureTabs(tabLayout, pagerAdapter.getCount());
            } else {
                tabLayout.setViewPager(viewPager);
                configureTabs(tabLayout, pagerAdapter.getCount());
            }
        } else {
            // A reused content view must leave its old parent first; Android throws if a view that
            // already has a parent is added again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        dialog = new ExclusionDialog(activity, R.style.Dorvatia_Custom_Dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // Back closes the dialog; outside taps do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.fx_dialog_show_fade);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is sized to 289 by 474 dp.
            params.width = DisplayUtils.dpToPx(ApplicationController.getContext(), 289);
            params.height = DisplayUtils.dpToPx(ApplicationController.getContext(), 474);
        }
        return dialog;
    }

    private void onRefresh(boolean prev, String actId) {
    }

    private void receiveReward(String id, final FxSignLayoutView view) {
        // Drops a claim while another is in flight; the SignRequest is created once and reused.
        if (requesting) {
            return;
        }
        if (signRequest == null) {
            signRequest = new SignRequest(getActivity7());
        }
        requesting = true;
        showLoading(true);
        signRequest.submit(id, new ObjectCallback<NewSignResultEntity>() {
            @Override
            public void onSuccess(NewSignResultEntity result) {
                onSignSuccess(result);
            }

            // Runs for every success. A high-risk result (isHighRisk 1) starts ProDialogManager
            // with 5 instead of the prize dialog. Otherwise the reused prize dialog shows and the
            // page is reset. The success event is logged in both cases.
            public void onSignSuccess(NewSignResultEntity entity) {
                requesting = false;
                showLoading(false);
                if (entity.isHighRisk == 1) {
                    ProDialogManager.getInstance().show(5, new ProDialogManager.Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int code, int percent) {

                        }
                    });
                } else {
                    if (prizeDialog == null) {
                        prizeDialog = new SignPrizeDialog(getActivity7());
                    }
                    prizeDialog.show(entity);
                    view.reset();
                    onRefresh(false, "");//刷新
                }
                StatisticsEvents.onEvent(getActivity7(), "fx_sign_view_getPrize_success");
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                showLoading(false);
                FxToast.show(getActivity7(), R.string.fa_no_network_tip_toast, 0);
            }

            @Override
            public void onFail(Integer integer, String errorMessage) {
                requesting = false;
                showLoading(false);
                // A failure with no message clears the loading state silently.
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.showMessage(getActivity7(), errorMessage, 0);
                }
            }
        });
    }

    /**
     * Holds the actType 1 pages; destroyItem removes them one by one and destroy clears the list.
     */
    private void registerLayout(FxSignLayoutView layoutView) {
        if (signLayouts == null) {
            signLayouts = new ArrayList<>();
        }
        signLayouts.add(layoutView);
    }

    /**
     * Any non-null refresh event goes to onRefresh with no activity id.
     */
    public void onEventMainThread(SignRefreshEvent event) {
        if (event != null) {
            onRefresh(false, "");
        }
    }

    /**
     * Pages are built from signList when the pager asks for them, so changes show after
     * notifyDataSetChanged.
     */
    public class SignPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return signList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the page view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            NewSignEntity entity = signList.get(position);
            if (entity != null) {
                return entity.actName;
            }
            return "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A removed page also leaves signLayouts, so the list holds only live views.
            if (container != null && object != null) {
                container.removeView((View) object);
            }
            if (object instanceof FxSignLayoutView) {
                FxSignLayoutView view = (FxSignLayoutView) object;
                if (signLayouts != null) {
                    signLayouts.remove(view);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final NewSignEntity entity = signList.get(position);
            // actType 0 becomes a full-size image opening its link, and 1 or 2 becomes a sign
            // layout. Only actType 1 is registered. The filter keeps only these three types, so
            // the null return is not reached for filtered lists.
            if (entity.actType == 0) {
                final ImageView imageView = new ImageView(getActivity7());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                container.addView(imageView);

                ImageLoader.with2(activity).buildRequest(entity.picture_link).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationController.openUrl(getActivity7(), entity.link);
                    }
                });
                return imageView;
            } else if (entity.actType == 1 || entity.actType == 2) {
                final FxSignLayoutView view = new FxSignLayoutView(container.getContext());
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                view.setData(entity);
                container.addView(view);
                if (entity.actType == 1) {
                    registerLayout(view);
                }
                view.setListener(new FxSignLayoutView.OnActionListener() {
                    @Override
                    public void onGetPrize(String id) {
                        // Prize taps inside the 800ms throttle window are ignored before they
                        // reach the request guard.
                        if (!ClickThrottle.tryAcquire800ms()) {
                            return;
                        }
                        receiveReward(id, view);
                        StatisticsEvents.onEvent(getActivity7(), "fx_sign_view_getPrizeBtn_click");
                    }

                    @Override
                    public void onPieceDetail(String id) {
                        onRefresh(true, id);
                        StatisticsEvents.onEvent(getActivity7(), "fx_sign_view_pieceDetailBtn_click");
                    }
                });
                return view;
            }
            return null;
        }
    }

    /**
     * Dismisses every dialog the delegate made and drops the page references.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (signDialog != null) {
            signDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (prizeDialog != null) {
            prizeDialog.dismiss();
        }
        if (signLayouts != null) {
            signLayouts.clear();
        }
    }

    /**
     * Sets each tab's text to normal weight; tabs that are not TextViews are left alone.
     */
    public void configureTabs(SmartTabLayout tabs, int count) {
        for (int i = 0; i < count; ++i) {
            View v = tabs.getTabAt(i);
            if (v != null && v instanceof TextView) {
                ((TextView) v).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            // The loading dialog is created once and can be cancelled, but cancelling it does not
            // clear requesting; only the claim callback does.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(getActivity7(), 0).setCancelable(true).create();
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}
