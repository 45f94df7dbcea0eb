/*
 * Shows a rule image for the custom rocket or, in car mode, for the custom car, fetched in two
 * steps. setCarMode has to be called before the view is created, because the layout and
 * backgrounds are picked once when rootView is first inflated. DiyRocketRulePageList requests the
 * rule config with a bizId chosen by mode, then loads the image at mobileRule and scales ruleImage
 * to its measured width. Every failure path calls showLoadError, which tags ruleImage false. That
 * tag is the only state that lets a tap on the image or retryLoad start a new refresh.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.entity.DiyCarEvents;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketEvents;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketRuleEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 定制火箭规则面板
 */
public class DiyRocketRuleFragment extends Fragment {
    private View rootView;
    private TextView titleView;
    private ImageView ruleImage;
    private DiyRocketRulePageList pageList;
    /**
     * The last config response, even a null one, which isDataEmpty reads.
     */
    private DiyRocketRuleEntity ruleEntity;

    /**
     * Layout and backgrounds use this only at first creation. The bizId parameter and the back
     * event read it each time they run.
     */
    private boolean isCarMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the first request is sent only once, while no cached view
        // exists.
        if (rootView == null) {
            rootView = inflater.inflate(isCarMode ? R.layout.fa_diy_car_rule_fragment : R.layout.fa_diy_rocket_rule_fragment, container, false);
            initViews();
            //首次拉取数据
            pageList.refresh(true);
        }
        return rootView;
    }

    public void setCarMode(boolean carMode) {
        isCarMode = carMode;
    }

    private void initViews() {
        if (isCarMode) {
            rootView.setBackgroundColor(getResources().getColor(R.color.fa_mobile_live_viewer_hover_item_bg_gray_height));
        } else {
            ViewBackgroundHelper.applyBackground(getContext(), "fa_live_room_diy_rocket_rule_bg", rootView);
        }
        titleView = rootView.findViewById(R.id.fa_diy_rocket_rule_title_view);
        ruleImage = rootView.findViewById(R.id.fa_diy_rocket_rule_image);
        View back = rootView.findViewById(R.id.fa_diy_rocket_rule_title_back);
        if (isCarMode) {
            ViewBackgroundHelper.applyBackground(getContext(), "fa_live_room_diy_car_back_2", back);
            ViewBackgroundHelper.applyBackground(getContext(), "fa_live_room_diy_car_rule_title", titleView);
        } else {
            ViewBackgroundHelper.applyBackground(getContext(), "fa_live_room_diy_rocket_single_back", back);
            ViewBackgroundHelper.applyBackground(getContext(), "fa_live_room_diy_rocket_rule_title", titleView);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCarMode) {
                    // Back only posts an event for the current mode; this fragment does no
                    // navigation itself.
                    EventBus2.getDefault().post(DiyCarEvents.back());
                } else {
                    EventBus2.getDefault().post(DiyRocketEvents.back());
                }
            }
        });
        pageList = new DiyRocketRulePageList(getActivity());
        pageList.setContentViewId(R.id.fa_diy_rocket_rule_scroll_view);
        pageList.attach(rootView, 923340312);
        pageList.getStateView().setTextColor(getResources().getColor(R.color.fa_dialog_light_text_color));
        pageList.getStateView().setEmptyIcon(R.drawable.fa_trans);
        pageList.getStateView().setErrorIcon(R.drawable.fa_trans);
        // The gray state backgrounds apply only in rocket mode; car mode keeps the root's solid
        // color.
        if (!isCarMode) {
            pageList.getStateView().getEmptyView().setBackgroundResource(R.drawable.fa_dark_rectlight_gray_bg);
            pageList.getStateView().getErrorView().setBackgroundResource(R.drawable.fa_dark_rectlight_gray_bg);
        }
        ruleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when the tag is false, which only showLoadError sets. It
                // stays null before any result and true after an image is shown, so taps during
                // the first load or after success do nothing.
                if (!(v.getTag() instanceof Boolean) || (Boolean) v.getTag()) {
                    return;
                }
                pageList.refresh(true);
            }
        });
    }

    /**
     * Lets callers outside the fragment retry under the same rule as tapping the image, so it only
     * refreshes after a failure.
     */
    public void retryLoad() {
        if (!(ruleImage.getTag() instanceof Boolean) || (Boolean) ruleImage.getTag()) {
            return;
        }
        pageList.refresh(true);
    }

    private class DiyRocketRulePageList extends DelayedPanelBase {

        public DiyRocketRulePageList(Activity activity) {
            super(activity, true, false);
        }

        @Override
        protected boolean isDataEmpty() {
            // The panel counts as empty when there is no config or its image address is empty.
            return ruleEntity == null || TextUtils.isEmpty(ruleEntity.mobileRule);
        }

        @Override
        protected void requestData(boolean isRefresh) {
            HttpClientFactory.newDefaultClient().newRequest()
                    .requestType(HttpRequestType.DIY_ROCKET_RULE)
                    .url("https://gateway.example/revenue/specialGift/customRocket/config/rule")
                    .tag(getHostActivity().getClass())
                    .param("bizId", isCarMode ? 2 : 1)
                    .enqueue(new NetworkCallbacks.ObjectCallback<DiyRocketRuleEntity>() {

                        private void handleResult(final DiyRocketRuleEntity matchData) {
                            // Results that arrive after the host activity becomes invalid are
                            // dropped.
                            if (DisplayUtils.isActivityInvalid(getHostActivity())) {
                                return;
                            }
                            // The response is stored before it is checked, so isDataEmpty reflects
                            // this request even when it failed.
                            ruleEntity = matchData;
                            if (ruleEntity == null || TextUtils.isEmpty(ruleEntity.mobileRule)) {
                                DiyRocketRuleFragment.this.showLoadError();
                                return;
                            }
                            // Success is not reported here. The panel waits for the image to load
                            // and be displayed.
                            ImageLoader.with2(getHostActivity())
                                    .load(ruleEntity.mobileRule)
                                    .listener(new ImageLoadCallback() {
                                        @Override
                                        public void onResult(Object data) {
                                            showBitmap((Bitmap) data);
                                        }

                                        @Override
                                        public void onError(boolean oom) {
                                            super.onError(oom);
                                            DiyRocketRuleFragment.this.showLoadError();
                                        }

                                        private void showBitmap(Bitmap bitmap) {
                                            if (DisplayUtils.isActivityInvalid(getHostActivity())) {
                                                return;
                                            }
                                            // A missing or recycled bitmap counts as a failed
                                            // load.
                                            if (bitmap == null || bitmap.isRecycled()) {
                                                DiyRocketRuleFragment.this.showLoadError();
                                                return;
                                            }
                                            float imageWidth = bitmap.getWidth();
                                            float imageHeight = bitmap.getHeight();
                                            // The measured width is 0 before layout; the current
                                            // size is then left as it is and the bitmap is set
                                            // unscaled.
                                            int targetWidth = ruleImage.getMeasuredWidth();
                                            if (targetWidth > 0) {
                                                ViewGroup.LayoutParams params = ruleImage.getLayoutParams();
                                                // The height keeps the image's aspect ratio at the
                                                // view's width. For example, a 750×1500 bitmap in a
                                                // 1080-wide view gets a height of 1080 × 1500 / 750
                                                // = 2160.
                                                params.height = (int) (targetWidth * imageHeight / imageWidth);
                                                params.width = targetWidth;
                                                ruleImage.setLayoutParams(params);
                                            }
                                            ruleImage.setImageBitmap(bitmap);
                                            // true blocks further retry taps until a later failure
                                            // sets it false again.
                                            ruleImage.setTag(true);
                                            // This is the only success report, so the panel leaves
                                            // loading only after the image is shown.
                                            onLoadSuccess(false, System.currentTimeMillis());
                                        }
                                    })
                                    .request();
                        }

                        @Override
                        public void onSuccess(DiyRocketRuleEntity data) {
                            handleResult(data);
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            // Request failures and network errors skip the code and message and go
                            // through the same generic error path.
                            DiyRocketRuleFragment.this.showLoadError();
                        }

                        @Override
                        public void onNetworkError() {
                            DiyRocketRuleFragment.this.showLoadError();
                        }
                    });
        }
    }

    /**
     * Marks the image as retryable and reports a failure with code -1 and a fixed message. It does
     * nothing when the activity is invalid.
     */
    private void showLoadError() {
        if (DisplayUtils.isActivityInvalid(getActivity())) {
            return;
        }
        ruleImage.setTag(false);
        pageList.onLoadFail(false, -1, "加载失败，请稍后重试");
    }
}
