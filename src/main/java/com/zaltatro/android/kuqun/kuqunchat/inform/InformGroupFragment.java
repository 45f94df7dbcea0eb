package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.report.KuqunReportCategoryResult;
import com.zaltatro.android.kuqun.kuqunchat.report.ReportCategory;
import com.zaltatro.android.kuqun.kuqunchat.report.ReportCategoryAdapter;
import com.zaltatro.android.kuqun.kuqunchat.report.ReportItem;
import com.zaltatro.android.kuqun.kuqunchat.report.ReportProtocol;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformGroupFragment extends DelegateFragment implements OnItemClickListener {

    private View loadingView;
    private View reportPanel;
    private ListView categoryList;
    private CategoryAdapter categoryAdapter;
    private View successPanel;
    private int reportType = -1;
    private int groupId;
    private long memberId;
    private View rootView;
    private View resultView;
    private ViewPager categoryPager;
    private SubscriptionManager subscriptionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(KuqunResources.LayoutRes.fragment_inform_group, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionManager = SubscriptionManager.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getInt("grouid");
            memberId = getArguments().getLong("memid");
        }

        initTitleBar();

        rootView = view;

        loadingView = view.findViewById(KuqunResources.IdRes.loading_view);
        reportPanel = view.findViewById(KuqunResources.IdRes.report_panel);

        successPanel = view.findViewById(KuqunResources.IdRes.success_panel);

        loadingView.setVisibility(View.VISIBLE);
        reportPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);

        loadCategories();
    }

    private void loadCategories() {
        final Subscription subscription = ReportProtocol.getReportCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunReportCategoryResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // fall back to the local categories when the request fails
                        showLocalCategories();
                    }

                    @Override
                    public void onNext(KuqunReportCategoryResult ret) {
                        if (ret == null || ret.status != 1 || ret.getData() == null
                                || ret.getData().getIsManager() != 1) {
                            showLocalCategories();
                        } else {
                            showReportResult(ret.getData().getCategoryList());
                        }
                    }
                });
        subscriptionManager.add(subscription);
    }

    private void showLocalCategories() {
        loadingView.setVisibility(View.GONE);
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        reportPanel.setVisibility(View.VISIBLE);

        categoryList = (ListView) reportPanel.findViewById(KuqunResources.IdRes.category_list);

        categoryAdapter = new CategoryAdapter(getHostContext());

        categoryList.setAdapter(categoryAdapter);

        categoryList.setOnItemClickListener(this);

        String[] reportCategorys = getHostContext().getResources()
                .getStringArray(KuqunResources.ArrayRes.inform_category_names);

        int[] categoryTypes = getHostContext().getResources()
                .getIntArray(KuqunResources.ArrayRes.inform_category_types);

        ArrayList<CategoryItem> datas = new ArrayList<>(
                reportCategorys.length);

        for (int i = 0; i < reportCategorys.length; i++) {
            CategoryItem item = new CategoryItem();
            item.name = reportCategorys[i];
            item.type = categoryTypes[i];
            datas.add(item);
        }

        categoryAdapter.setData(datas);
        categoryAdapter.notifyDataSetChanged();

        Button reportBtn = (Button) reportPanel.findViewById(KuqunResources.IdRes.report_button);
        reportBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.checkNetworkWithToast(getHostContext()))
                            return;
                        if (categoryAdapter != null) {
                            List<CategoryItem> list = categoryAdapter.getDataList();
                            if (CollectionUtils.isNotEmpty(list)) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i) != null && list.get(i).selected) {
                                        reportType = list.get(i).type;
                                        break;
                                    }
                                }
                            }

                        }
                        Log.e("", "type = " + reportType);
                        if (reportType < 0) {
                            BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                                    StatisticsKeys.INFORM_GROUP_CLICK,
                                    ""));
                        } else {
                            BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                                    StatisticsKeys.INFORM_GROUP_CLICK,
                                    String.valueOf(reportType)));
                            // 举报点击
                        }
                        if (reportType < 0) {
                            showToast("");
                            return;
                        }
                        showProgressDialog();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                final InformProtocol.InformResult response = new InformProtocol().requestInform(groupId,
                                        reportType);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isProgressDialogShowing()) {
                                            dismissProgressDialog();
                                        }
                                        if (response == null) {
                                            showToast("");
                                        } else {
                                            if (response.status == 1) {
                                                reportPanel.setVisibility(View.GONE);
                                                successPanel.setVisibility(View.VISIBLE);
                                            } else {
                                                if (!TextUtils.isEmpty(response.error)) {
                                                    showToast(response.error);
                                                } else {
                                                    showToast("");
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }

    private void showReportResult(List<? extends ReportItem> data) {
        reportPanel.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        ViewStub viewStub = (ViewStub) rootView.findViewById(KuqunResources.IdRes.report_category_stub);
        resultView = viewStub.inflate();
        resultView.setVisibility(View.VISIBLE);

        TextView successText = (TextView) successPanel.findViewById(KuqunResources.IdRes.success_text);
        successText.setText("您的举报已成功");

        final KGCommonButton confirmButton = (KGCommonButton) resultView.findViewById(KuqunResources.IdRes.confirm_button);
        confirmButton.setVisibility(View.GONE);

        categoryPager = (ViewPager) resultView.findViewById(KuqunResources.IdRes.category_pager);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        KgListView categoryList = new KgListView(rootView.getContext());
        KgListView subCategoryList = new KgListView(rootView.getContext());
        categoryList.setLayoutParams(params);
        subCategoryList.setLayoutParams(params);

        List<KgListView> listData = new ArrayList<KgListView>();
        listData.add(categoryList);
        listData.add(subCategoryList);

        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter();
        pagerAdapter.setPages(listData);

        categoryPager.setAdapter(pagerAdapter);

        categoryPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (confirmButton != null) {
                    confirmButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        categoryPager.setCurrentItem(0);

        final ReportCategoryAdapter reportAdapter = new ReportCategoryAdapter(getHostContext());
        categoryList.setAdapter(reportAdapter);
        reportAdapter.setItems(data);

        final ReportCategoryAdapter childAdapter = new ReportCategoryAdapter(getHostContext());
        subCategoryList.setAdapter(childAdapter);

        categoryList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportItem item = reportAdapter.getItemAt(position);
                reportAdapter.setSelectedPosition(position);
                if (item instanceof ReportCategory) {
                    List<ReportCategory.ReportChildCategory> childCategory =
                            ((ReportCategory) item).getChildCategory();
                    if (CollectionUtils.isNotEmpty(childCategory)) {
                        childAdapter.setItems(childCategory);
                        childAdapter.setSelectedPosition(-1);
                        categoryPager.setCurrentItem(1);
                    }
                }
            }
        });

        subCategoryList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childAdapter.setSelectedPosition(position);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    return;
                }
                ReportItem category = reportAdapter.getSelectedItem();
                ReportItem child = childAdapter.getSelectedItem();
                if (category instanceof ReportCategory && child instanceof ReportCategory.ReportChildCategory) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("illegal-report", "" + category.getName() + "-" + child.getName());
                    }
                    showProgressDialog();
                    Subscription subscription = ReportProtocol
                            .reportIllegal(groupId, memberId,
                                    ((ReportCategory) category).getType(),
                                    ((ReportCategory.ReportChildCategory) child).getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<KuqunNetResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissProgressDialog();
                                    AppContext.showToast("");
                                }

                                @Override
                                public void onNext(KuqunNetResult ret) {
                                    dismissProgressDialog();
                                    if (ret == null || !ret.isNetSucceed()) {
                                        AppContext.showToast(ret == null || TextUtils.isEmpty(ret.error) ?
                                                "" : ret.error);
                                    } else {
                                        resultView.setVisibility(View.GONE);
                                        successPanel.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                    subscriptionManager.add(subscription);
                } else {
                    AppContext.showToast("");
                }
            }
        });
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMoreVisible(false);
        getTitleDelegate().setLeftVisible(false);
        getTitleDelegate().setTitle("");
        getTitleDelegate().setBackListener(new TitleBarDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptionManager != null) {
            subscriptionManager.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (categoryAdapter != null) {
            List<CategoryItem> list = categoryAdapter.getDataList();
            if (CollectionUtils.isNotEmpty(list) && position < list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        if (list.get(i).selected) {
                            list.get(i).selected = false;
                        } else {
                            list.get(i).selected = true;
                        }
                    } else {
                        list.get(i).selected = false;
                    }
                }
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        if (resultView != null && resultView.getVisibility() == View.VISIBLE
                && categoryPager != null && categoryPager.getCurrentItem() > 0) {
            categoryPager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    private class CategoryPagerAdapter extends PagerAdapter {
        private List<KgListView> pages;

        public CategoryPagerAdapter() {
            pages = new ArrayList<KgListView>();
        }

        public void setPages(List<KgListView> listData) {
            if (listData != null) {
                pages.clear();
                pages.addAll(listData);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= 0 && position < pages.size()) {
                container.removeView(pages.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
