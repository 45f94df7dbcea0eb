/*
 * Drives a gift wall preview inside a host fragment. The constructor finds the wall views under a
 * given root, sets up a five-column grid with GiftWallAdapter and spacing, and sends clicks on the
 * whole layout and on each cell to the same detail navigation. loadGiftWall fetches data through
 * GiftWallRequest and shows at most five gifts plus, when present, a lighted/total count; any
 * failure or empty list hides the whole layout. The shared args bundle collects nickname and
 * avatar from setUserInfo and the member id, and is passed to the navigator when the detail opens.
 */
package com.zaltatro.android.kuqun.app.usercenter.giftwall;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.weight.MaxHeightRecyclerView;
import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 礼物墙预览，最多展示5个礼物
 */
public class GiftWallDelegate {

    private DelegateFragment fragment;
    private MaxHeightRecyclerView recyclerView;
    private GiftWallAdapter adapter;
    /**
     * Reused for every navigation, so keys set by setUserInfo persist and memid is overwritten on
     * each open.
     */
    private Bundle args;
    private long memberId;
    private View emptyView;
    private TextView countText;

    public GiftWallDelegate(DelegateFragment fragment, View emptyView, long memberId) {
        this.fragment = fragment;
        this.memberId = memberId;
        args = new Bundle();

        // 初始化ui
        this.emptyView = emptyView.findViewById(KuqunResources.IdRes.gift_wall_layout);
        countText = emptyView.findViewById(KuqunResources.IdRes.gift_wall_count);
        recyclerView = emptyView.findViewById(KuqunResources.IdRes.gift_wall_list);
        ImageView arrowImg = emptyView.findViewById(KuqunResources.IdRes.gift_wall_arrow);
        arrowImg.setColorFilter(fragment.getResources().getColor(KuqunResources.ColorIds.gift_wall_arrow_color));

        // Five columns match the adapter's five-way width split and the five-item cap in
        // handleResult.
        recyclerView.setLayoutManager(new GridLayoutManager(fragment.getHostContext(), 5));
        recyclerView.addItemDecoration(new SpacingItemDecoration());

        adapter = new GiftWallAdapter(fragment.getHostContext());
        recyclerView.setAdapter(adapter);

        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGiftDetail();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter helper, View view, int position) {
                openGiftDetail();
            }
        });
    }

    /**
     * Must be called before a click for the detail page to receive these values; otherwise the
     * bundle carries only memid.
     */
    public void setUserInfo(String nickname, String imgUrl) {
        args.putString("nickname", nickname);
        args.putString("user_head_url", imgUrl);
    }


    public void loadGiftWall() {
        // When offline, nothing is requested and the layout keeps its current visibility.
        if (!NetworkUtils.isNetworkAvailableWithContext(fragment.getHostContext())) {
            return;
        }
        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // views are changed.
        GiftWallRequest.getGiftWall(memberId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                handleResult((KuqunGiftWallSimpleResult) o);
            }

            // A null result, a failed or data-less response, and an empty gift list all end in
            // onError, which hides the wall.
            void handleResult(KuqunGiftWallSimpleResult result) {
                if (result == null) {
                    onError(null);
                    return;
                }

                // 赋值
                if (result.isNetSucceed()) {
                    List<KuqunGiftWallSimpleResult.GiftWallInfo> list = result.data.giftList;
                    if (CollectionUtils.isNotEmpty(list)) {
                        // 最多只显示5个
                        if (list.size() > 5) {
                            // subList returns a view of the first five entries, e.g. eight gifts
                            // become indices 0 to 4.
                            list = list.subList(0, 5);
                        }

                        adapter.setNewData(list);

                        // 各种计数数据
                        KuqunGiftWallSimpleResult.LightInfo light = result.data.lightInfo;
                        if (light != null) {
                            // Shows e.g. 3/20 for lightedNum 3 and total 20.
                            countText.setText(light.lightedNum + "/" + light.total);
                        } else {
                            countText.setVisibility(View.GONE);
                        }

                        // 只需要显示礼物墙
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        onError(null);
                    }
                } else {
                    onError(null);
                }

            }
        });
    }

    /**
     * Navigates only when the network check passes; memid is written into the shared args right
     * before each open.
     */
    private void openGiftDetail() {
        if (NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            args.putLong("memid", memberId);
            KuQunNavigator.openWithBundle(fragment, args);
        }
    }

    /**
     * 礼物墙简要信息
     */
    public static class KuqunGiftWallSimpleResult extends KuqunNetResult {
        public Data data;

        /**
         * Also requires data to be present, which lets handleResult read result.data without a
         * null check.
         */
        @Override
        public boolean isNetSucceed() {
            return super.isNetSucceed() && data != null;
        }

        public static class Data implements INotObfuscateEntity {
            @SerializedName("gifts")
            public List<GiftWallInfo> giftList;

            @SerializedName("user")
            public LightInfo lightInfo;
        }

        /**
         * total has no SerializedName, so Gson reads it from the JSON key with the same name as
         * the field.
         */
        public static class LightInfo implements INotObfuscateEntity {
            @SerializedName("lighted_num")
            public int lightedNum;

            // 总数
            public int total;
        }

        public static class GiftWallInfo implements INotObfuscateEntity {
            // 礼物图片
            @SerializedName("img")
            public String giftUrl;

            // 点亮数量
            @SerializedName("lighted_num")
            public int lightNum;
        }
    }

    /**
     * Adds horizontal gaps only: position 0 gets spacing on the right, position 4 on both sides,
     * and every other position, including NO_POSITION (-1), on the left. With 2.5dp spacing the
     * middle cells therefore get 2.5dp on their left, and top and bottom stay 0.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration() {
            spacing = DisplayUtils.dpToPx(AppContextProvider.getContext(), 2.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if (position == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else if (position == 4) {
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }

            // 上下不留间距
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
