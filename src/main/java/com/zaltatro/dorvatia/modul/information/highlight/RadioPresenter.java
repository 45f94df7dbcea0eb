/*
 * Loads a user's radios page by page into a ListView, with a centred state text laid over it for
 * loading, empty and failure messages. attachView builds both views and starts the first load.
 * onRefresh requests page 1 when kugouId is positive. The scroll listener requests page + 1 when
 * pull is enabled, more items remain and no load is running. radios, page, hasMore and loading are
 * shared by the request callbacks, the adapter and the listeners, and loading allows one request
 * at a time. The three visibility flags are combined into setHidden.
 */
package com.zaltatro.dorvatia.modul.information.highlight;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioListEntity;
import com.zaltatro.dorvatia.modul.radio.presenter.RadioBasePresenter;
import com.zaltatro.dorvatia.modul.radio.protocol.RadioListProtocol;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The radios of a user (the "音频" tab of the profile and the radio list page). The list loads
 * page by page from RadioListProtocol; with pull enabled (the list page) the next page loads when
 * the list is scrolled to its end, otherwise the first page is shown. A tap opens the radio's
 * detail page. Nothing loads while the tab is hidden (RadioBasePresenter).
 */
public class RadioPresenter extends RadioBasePresenter {
    /**
     * The number of radios asked for per request.
     */
    private static final int PAGE_SIZE = 20;
    /** The radio detail page (PARAM_RADIO_ID), as the music tab opens it. */
    private static final int RADIO_DETAIL_PAGE_ID = 452128379;

    private final int pageId;
    /**
     * setKugouId only stores the id and does not reload; onRefresh does nothing while the id is 0
     * or negative.
     */
    private long kugouId;
    /**
     * False by default, so only the first page is loaded.
     */
    private boolean pullEnable;
    /**
     * The three flags start true; the presenter counts as hidden as soon as any one of them is
     * false.
     */
    private boolean pageVisible = true;
    private boolean tabSelected = true;
    private boolean userVisible = true;

    /**
     * The adapter's data. It is cleared only when a page-1 request succeeds, so a failed refresh
     * keeps the items already shown.
     */
    private final List<RadioEntity> radios = new ArrayList<>();
    private final RadioAdapter adapter = new RadioAdapter();
    private TextView stateView;
    /**
     * Set before each request and cleared in every callback, even when the host is gone, so a late
     * answer cannot block later loads.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * The last page that loaded successfully; the scroll listener asks for the one after it.
     */
    private int page;

    public RadioPresenter(Activity activity, long kugouId, int pageId) {
        super(activity);
        this.kugouId = kugouId;
        this.pageId = pageId;
    }

    /** The page the list stands on, as its page annotation names it. */
    public int getPageId() {
        return pageId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public void setPullEnable(boolean pullEnable) {
        this.pullEnable = pullEnable;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
        updateHidden();
    }

    public void setTabSelected(boolean tabSelected) {
        this.tabSelected = tabSelected;
        updateHidden();
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        updateHidden();
    }

    private void updateHidden() {
        // A visible page and user with an unselected tab still gives setHidden(true).
        setHidden(!(pageVisible && tabSelected && userVisible));
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The view must be a ViewGroup, and both children get FrameLayout parameters, so the root
        // is expected to be a FrameLayout.
        ViewGroup root = (ViewGroup) view;
        ListView listView = new ListView(root.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap at a position outside radios opens nothing.
                if (position < radios.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("PARAM_RADIO_ID", radios.get(position).radioId);
                    FARouterManager.getInstance().startActivity(getActivity7(), RADIO_DETAIL_PAGE_ID, bundle);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                // With total 20, first 12 and visible 8, 12 + 8 >= 20 triggers the next page. The
                // total > 0 check keeps an empty list from triggering a load.
                if (pullEnable && hasMore && !loading && total > 0 && first + visible >= total) {
                    loadPage(page + 1);
                }
            }
        });
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        stateView = new TextView(root.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state text is only visible while the list is empty, so a tap on it retries
                // the first page.
                if (radios.isEmpty()) {
                    refresh();
                }
            }
        });
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first load runs after stateView exists, so its loading text can be shown.
        refresh();
    }

    @Override
    protected void onRefresh() {
        // Without a user id, no request is made and the state text stays hidden.
        if (kugouId <= 0) {
            return;
        }
        loadPage(1);
    }

    private void loadPage(final int requestPage) {
        // A call made while a request is running is dropped, including a refresh made during
        // paging.
        if (loading) {
            return;
        }
        loading = true;
        // The loading text appears only for an empty list, so paging keeps the items visible.
        if (radios.isEmpty()) {
            showState("加载中...");
        }
        new RadioListProtocol().request(kugouId, requestPage, PAGE_SIZE, new NetworkCallbacks.ResponseCallback<RadioListEntity>() {
            @Override
            public void onSuccess(RadioListEntity result) {
                loading = false;
                // When isHostInvalid is true, the answer is ignored and the list is left
                // unchanged.
                if (isHostInvalid()) {
                    return;
                }
                // Page 1 replaces the list, and later pages append to it.
                if (requestPage == 1) {
                    radios.clear();
                }
                page = requestPage;
                if (result != null && result.list != null) {
                    for (RadioEntity radio : result.list) {
                        if (radio != null) {
                            radios.add(radio);
                        }
                    }
                }
                // Null entries are skipped, so radios.size() counts only the kept ones. With a
                // total of 45, paging continues after page 2 (40 < 45) and stops after page 3
                // (45). An empty page also stops it, whatever the total says.
                hasMore = result != null && result.list != null && !result.list.isEmpty() && radios.size() < result.total;
                adapter.notifyDataSetChanged();
                // A null text hides the state view once items are shown.
                showState(radios.isEmpty() ? "暂无音频" : null);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onLoadFailed("加载失败，点击重试");
            }

            @Override
            public void onNetworkError() {
                onLoadFailed("网络不给力，点击重试");
            }
        });
    }

    private void onLoadFailed(String text) {
        loading = false;
        if (isHostInvalid()) {
            return;
        }
        // When items are already shown, a failure leaves them in place without a message; the next
        // scroll to the end tries again.
        if (radios.isEmpty()) {
            showState(text);
        }
    }

    /**
     * Before attachView there is no view, so the call does nothing; a null text hides the view and
     * keeps its old text.
     */
    private void showState(String text) {
        if (stateView == null) {
            return;
        }
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            stateView.setText(text);
        }
    }

    private class RadioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return radios.size();
        }

        @Override
        public RadioEntity getItem(int position) {
            return radios.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float density = parent.getResources().getDisplayMetrics().density;
            // A new row is built only when none is recycled. The lines below rely on its child
            // order: the cover at 0 and the name at 1.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int padding = (int) (12 * density);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                ImageView cover = new ImageView(parent.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = (int) (56 * density);
                row.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(parent.getContext());
                name.setTextSize(15);
                name.setPadding(padding, 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                convertView = row;
            }
            RadioEntity radio = getItem(position);
            ImageView cover = (ImageView) ((ViewGroup) convertView).getChildAt(0);
            TextView name = (TextView) ((ViewGroup) convertView).getChildAt(1);
            // Clearing the image for an empty cover keeps a recycled row from showing the previous
            // radio's cover.
            if (TextUtils.isEmpty(radio.cover)) {
                cover.setImageDrawable(null);
            } else {
                ImageLoader.with(cover.getContext()).load(radio.cover).into(cover);
            }
            name.setText(radio.radioName);
            return convertView;
        }
    }
}
