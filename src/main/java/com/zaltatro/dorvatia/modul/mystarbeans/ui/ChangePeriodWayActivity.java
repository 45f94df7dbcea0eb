/*
 * Asks the user to confirm a settlement-period change on a two-page pager, where each page offers
 * the type mapped from its position: page 0 offers type 2 and page 1 offers type 0. The starting
 * type and a DailyConfigEntity come from intent extras. The pager opens on page 0 when the
 * starting type is non-zero and on page 1 otherwise, and each page change rewrites the question in
 * the title. Confirming on a page passes through a click throttle and the submitting flag to
 * SettlementApi.submitSettlementApply while a loading dialog shows. A response with an integer
 * "effected" field finishes the activity; any other outcome shows a toast and clears the flag.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.DailyConfigEntity;
import com.zaltatro.dorvatia.modul.mystarbeans.api.SettlementApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改结算方式
 */
@PageInfoAnnotation(id = 340346439)
public class ChangePeriodWayActivity extends BaseUIActivity {

    private DailyConfigEntity dailyConfig;
    private int initialPeriodType; // 初始进来的类型，如果没有传入，为0
    /**
     * Starts equal to initialPeriodType; after a page change it holds the type offered by the
     * visible page.
     */
    private int currentPeriodType;

    private TextView titleView;
    private ViewPager periodPager;
    private PeriodPagerAdapter pagerAdapter;
    private Dialog loadingDialog;
    /**
     * While true, further confirmations are ignored. onFail clears it; a successful response
     * leaves it set while the activity finishes.
     */
    private boolean submitting;

    /**
     * Both pages share this single listener, and it receives the type offered by whichever page
     * was confirmed.
     */
    private PeriodDescItemView.OnPeriodConfirmListener itemListener = new PeriodDescItemView.OnPeriodConfirmListener() {
        @Override
        public void onConfirm(int type) {
            // 防快速点击
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            // 调接口
            submitPeriodType(type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);

        setContentView(R.layout.fx_activity_change_period_way);
        setTitle("修改结算方式");
        readIntentExtras();
        initViews();
        updateTitle(currentPeriodType);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing, both fields become 0. If there are no extras at all, they
            // keep their default 0 and dailyConfig stays null.
            initialPeriodType = currentPeriodType = bundle.getInt("key_intent_change_period_type", 0); // 可能等于0；
            dailyConfig = bundle.getParcelable("key_intent_period_daily_config");
        }
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.fx_period_title);
        periodPager = (ViewPager) findViewById(R.id.fx_period_viewpager);
        periodPager.setPageTransformer(true, new ScalePageTransformer());
        periodPager.setPageMargin(10);
        pagerAdapter = new PeriodPagerAdapter();
        periodPager.setAdapter(pagerAdapter);
        // A limit of 2 with only 2 pages keeps both page views alive, so they are not rebuilt
        // while swiping.
        periodPager.setOffscreenPageLimit(2);
        // Trace: a starting type of 2 opens page 0, which offers 2; a starting type of 0 opens
        // page 1, which offers 0.
        periodPager.setCurrentItem(currentPeriodType != 0 ? 0 : 1);
        periodPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPeriodType = oppositePeriodType(position);
                updateTitle(currentPeriodType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addSlidingIgnoredView(periodPager);
    }

    private void updateTitle(int type) {
        if (titleView == null) return;
        // Only type 2 gets the "日结" question; every other type gets the "旬结" question.
        if (type == 2) {
            titleView.setText("是否将结算方式修改为“日结”？");
        } else {
            titleView.setText("是否将结算方式修改为“旬结”？");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that may still be showing, because the network callbacks return
        // early once the activity is finishing.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        submitting = false;
    }


    private void submitPeriodType(int type) {
        if (submitting) return;
        submitting = true;
        showLoading();
        // The period type comes from the confirmed page; the leading 1 is passed as it stands.
        SettlementApi.submitSettlementApply(1, type, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Once the activity is finishing, the response is ignored.
                if (isFinishing()) return;
                dismissLoading();
                if (obj == null) {
                    onFail(200002, "数据异常");
                    return;
                }
                try {
                    // The value is discarded: only the presence of an integer "effected" field
                    // counts as success. A missing or non-integer field throws and is reported
                    // through onFail.
                    obj.getInt("effected");
                    finish();
                } catch (JSONException e) {
                    onFail(200001, "数据异常");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isFinishing()) return;
                dismissLoading();
                submitting = false;
                // An empty server message falls back to "修改失败".
                errorMsg = TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg;
                FxToast.show(getBaseContext(), errorMsg);
            }

            @Override
            public void onNetworkError() {
                // A network error goes through the same onFail path, so it also closes the dialog
                // and clears submitting.
                onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // A new dialog is built on every submit. It can be cancelled with back but not by touching
        // outside, and cancelling it does not change submitting.
        loadingDialog = new LoadingDialogBuilder(this, 340346439).setCancelable(true).build();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Maps a pager position to the type that page offers: position 0 gives 2, and any other
     * position gives 0.
     */
    private int oppositePeriodType(int pagerPosition) {
        switch (pagerPosition) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }

    public class PeriodPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PeriodDescItemView view = new PeriodDescItemView(container.getContext());
            view.setConfirmListener(itemListener);
            view.setType(oppositePeriodType(position));
            // Both pages are bound with the starting type, not currentPeriodType, so they describe
            // the change from the same original setting.
            view.bindPeriod(dailyConfig, initialPeriodType);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes any notifyDataSetChanged call discard and rebuild both pages.
            return POSITION_NONE;
        }
    }

    public class ScalePageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 1.0f; // 最小缩放
        /**
         * MIN_SCALE and MAX_SCALE are equal, so every branch below sets a scale of 1.
         */
        private static final float MAX_SCALE = 1.0f; // 最大缩放


        @Override
        public void transformPage(View view, float position) {


            if (position < -1f) {
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);
            } else if (position <= 1f) {

                // With position 0.5, this gives (1 - 0.5) × (1.0 - 1.0) + 1.0 = 1.0; the range
                // term is zero, so the result is the same for any position.
                float scaleX = (1f - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                view.setScaleX(scaleX);
                view.setScaleY(scaleX);
            } else {
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);
            }
        }

    }
}
