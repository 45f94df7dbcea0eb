/*
 * Settings page where the user can flip a stored live-broadcast switch and pick one child tab of
 * the main classify tab from a single-choice dialog. On view creation it hides the title-bar
 * extras and fills the child-tab row from ClassifyTabManager. It also starts a background install
 * check, and the result of that check decides whether the switch row is shown. The dialog is built
 * on the first tap from the tab's secondTabs, which are copied into childTabs, and it is reused
 * afterwards.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunAppInstallChecker;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.normal.helper.ClassifyTabManager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.list.SingleChoiceDialog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 999320681)
public class KuqunMineSettingFragment extends DelegateFragment implements View.OnClickListener {

    private KGSlideMenuSkinLayout slideMenu;
    private RelativeLayout secondTabLayout;
    private TextView secondTabText;
    private View secondTabDivider;

    /**
     * Built on the first tap and reused by later taps. onDestroyView sets it to null so the next
     * view rebuilds it.
     */
    private SingleChoiceDialog ageDialog;
    private SubscriptionManager loader;
    /**
     * Set by updateSecondTab. showAgeDialog and the dialog's item handler read its tabId and
     * secondTabs.
     */
    private KuQunClassifyTabInfo classifyTab;
    /**
     * Sorted copy of classifyTab.secondTabs. Its indexes match the dialog rows, so a clicked
     * position maps straight to an entry here.
     */
    private List<KuQunClassifyChildTabInfo> childTabs = new ArrayList<>();

    private View entryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_mine_setting_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegates must be set up before getTitleDelegate() is called below.
        setNormalTheme();
        initDelegates();
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setExtraButtonVisible(false);
        getTitleDelegate().setTitle(KuqunUtilsCommon.replaceKuqunName("酷群设置"));
        initViews(view);
    }

    private void initViews(View view) {
        entryView = view.findViewById(R.id.live_switch_container);

        slideMenu = (KGSlideMenuSkinLayout) view.findViewById(R.id.live_switch);
        slideMenu.setAltBackground(true);
        slideMenu.setOnClickListener(this);

        secondTabLayout = (RelativeLayout) view.findViewById(R.id.second_tab_layout);
        secondTabLayout.setOnClickListener(this);
        secondTabDivider = view.findViewById(R.id.second_tab_divider);
        secondTabText = (TextView) view.findViewById(R.id.second_tab_text);
        // The child-tab row is filled at once from tab data already held by ClassifyTabManager.
        // The switch row's visibility is decided later by the async check.
        updateSecondTab();

        loadEntryVisibility();
    }

    /**
     * Shows the row only when the main tab has child tabs and a current child id exists. The label
     * becomes the name of the child whose id equals getFirstChildTabId. If no child matches, the
     * row stays visible and its text is left unchanged.
     */
    private void updateSecondTab() {
        classifyTab = ClassifyTabManager.getInstance().getMainClassifyTab();
        if (classifyTab == null || !CollectionUtils.isNotEmpty(classifyTab.secondTabs)) {
            secondTabLayout.setVisibility(View.GONE);
            secondTabDivider.setVisibility(View.GONE);
            return;
        }

        secondTabLayout.setVisibility(View.VISIBLE);
        secondTabDivider.setVisibility(View.VISIBLE);

        int childId = ClassifyTabManager.getInstance().getFirstChildTabId(classifyTab.tabId);
        // A result of -1 counts as no current child and hides the row, the same as the empty case.
        if (childId == -1) {
            secondTabLayout.setVisibility(View.GONE);
            secondTabDivider.setVisibility(View.GONE);
            return;
        }

        for (KuQunClassifyChildTabInfo info : classifyTab.secondTabs) {
            if (info.id != childId) {
                continue;
            }
            secondTabText.setText(info.name);
            break;
        }
    }

    /**
     * Copies the stored switch value onto the slider. It is called only after the install check
     * reports installed.
     */
    private void updateSlideMenu() {
        boolean appLiveSwitch = KuqunPreference.isAppLiveSwitch();
        slideMenu.setRightAligned(appLiveSwitch);
        slideMenu.refresh();
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // childTabs is emptied and ageDialog dropped together. This is needed because
        // showAgeDialog appends to childTabs only while ageDialog is null. Clearing one without
        // the other would put the list and the dialog rows out of step.
        if (loader != null) {
            loader.clear();
        }
        childTabs.clear();
        ageDialog = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_switch) {
            // 开播开关
            boolean appLiveSwitch = KuqunPreference.isAppLiveSwitch();
            // Inverts the stored value and moves the slider to match, without reading the
            // preference a second time.
            KuqunPreference.setAppLiveSwitch(!appLiveSwitch);
            slideMenu.setRightAligned(!appLiveSwitch);
            slideMenu.refresh();

        } else if (id == R.id.second_tab_layout) {
            showAgeDialog();
        }
    }

    /**
     * Runs the install check on the io scheduler and applies the result on the main thread. The
     * check's boolean is mapped to 1 or 0, so the subscriber only tests for non-zero.
     */
    private void loadEntryVisibility() {
        if (loader == null) {
            loader = SubscriptionManager.create();
        }

        Subscription s = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        return KuqunAppInstallChecker.isKuqunAppInstalled(getHostContext()) ? 1 : 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer installed) {
                        // The fragment may be gone, or its view torn down, by the time the result
                        // arrives. In that case nothing is touched.
                        if (!isAlive() || entryView == null) {
                            return;
                        }
                        // If the app is installed, the row is shown and the slider synced.
                        // Otherwise the row is hidden, so the switch cannot be tapped here.
                        if (installed != 0) {
                            entryView.setVisibility(View.VISIBLE);
                            updateSlideMenu();
                        } else {
                            entryView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorLoggingAction());
        // The subscription is kept in loader so onDestroyView can clear it.
        loader.add(s);
    }

    /**
     * The first successful call builds the dialog. Every call then marks the current child again
     * and shows the dialog.
     */
    private void showAgeDialog() {
        if (ageDialog == null) {

            ArrayList<KuQunClassifyChildTabInfo> secondTabs = classifyTab.secondTabs;

            childTabs.addAll(secondTabs);

            // If the copied list is empty, the method returns before creating the dialog, so the
            // next tap runs this block again.
            if (!CollectionUtils.isNotEmpty(childTabs)) {
                return;
            }

            // Sorts by descending sort value. For example, compare(a with sort 3, b with sort 7)
            // returns 7 - 3 = 4, which places b first.
            Collections.sort(childTabs, new Comparator<KuQunClassifyChildTabInfo>() {
                @Override
                public int compare(KuQunClassifyChildTabInfo o1, KuQunClassifyChildTabInfo o2) {
                    return o2.sort - o1.sort;
                }
            });

            // names and values share their indexes with childTabs. Ids are kept as strings for the
            // dialog and parsed back to ints on click.
            final String[] names = new String[childTabs.size()];
            final String[] values = new String[childTabs.size()];

            for (int i = 0; i < childTabs.size(); i++) {
                KuQunClassifyChildTabInfo info = childTabs.get(i);
                names[i] = info.name;
                values[i] = String.valueOf(info.id);
            }

            // The initial index 0 is replaced by the selection step below before every show.
            ageDialog = new SingleChoiceDialog(getHostContext(), names, values, 0);
            ageDialog.setTitle3("选择年龄段");
            ageDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Saves the chosen child id and name for this tab, updates the row text and
                    // the dialog selection, then closes the dialog.
                    int childTabId = Integer.parseInt(values[position]);
                    ClassifyTabManager.getInstance().saveTabSort(classifyTab.tabId, childTabId, names[position]);
                    secondTabText.setText(names[position]);
                    ageDialog.setSelectedIndex(position);
                    ageDialog.dismiss();
                }
            });
        }

        // The selection is reset to -1 first. If the saved child id is not in childTabs, no row
        // appears chosen.
        int selectedId = ClassifyTabManager.getInstance().getFirstChildTabId(classifyTab.tabId);
        ageDialog.setSelectedIndex(-1);
        for (int i = 0; i < childTabs.size(); i++) {
            if (selectedId != childTabs.get(i).id) {
                continue;
            }

            ageDialog.setSelectedIndex(i);
            break;
        }
        ageDialog.show();
    }
}
