/*
 * Hosts a guardian list screen and its batch-delete mode. onCreate picks GuardStarFragment or
 * GuardianSubFragment by the "isStar" extra and puts it in fl_container. When the remote switch is
 * on, two separate requests can each reveal the senior-fans entry; the seniorEntryShown flag lets
 * only the first qualifying result show it and call loadPopupState. Edit mode is driven by events:
 * a GuardEditEntranceEvent creates or hides the top-bar button, and the button and bottom bar post
 * numbered GuardActionEvent codes over EventBus2. GuardSelectionCounts events come back and set
 * the delete button's state and the selection summary. The public statics sSelectedGuardId and
 * sGuardType are reset to -1 when the activity is destroyed.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanFanCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.SimpleWebDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.GuardianListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.LittleGuardGuestProtocol;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardActionEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardEditEntranceEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardSelectionCounts;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity;
import com.zaltatro.dorvatia.allinone.watch.mainframe.protocol.PopupStateRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 925121694)
public class MyGuardianActivity extends BaseUIActivity {
    private String title;
    private BaseTabFragment contentFragment;
    private GuardPopupHelper guardPopupHelper;
    private SimpleWebDialogDelegate browserHelper;
    private View seniorFansView;
    /**
     * Set by whichever request callback qualifies first, so the entry is shown and loadPopupState
     * runs at most once even if both checkGuardianList and checkLittleGuardGuests succeed.
     */
    private boolean seniorEntryShown = false;

    /**
     * Changed only by the top-bar button click and by GuardEditEntranceEvent modes 0 and 2;
     * updateEditMode turns it into bottom-bar visibility and the button label.
     */
    private boolean isEditMode;
    /**
     * Stays null until the first GuardEditEntranceEvent with mode 1 arrives, and updateEditMode
     * does nothing while it is null.
     */
    private TextView batchDeleteView;

    private View popView;

    private View bottomBar;
    private View selectAllLayout;
    private CheckBox selectAllCheckBox;
    private TextView selectedTextView;
    private TextView deleteTextView;
    /**
     * -1 means no value; both statics are public and are set back to -1 in onDestroy.
     */
    public static long sSelectedGuardId = -1L;
    public static int sGuardType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_activity_my_guardian);
        setTopBarVisible(true);

        // A missing extra counts as false, which gives the second title and GuardianSubFragment.
        boolean isStar = getIntent().getBooleanExtra("isStar", false);
        title = isStar ? "我的豆粉/守护" : "我加入的豆粉/守护";
        setTitle(title);

        Bundle args = new Bundle();
        args.putBoolean("isStar", isStar);

        if (isStar) {
            contentFragment = (BaseTabFragment) Fragment.instantiate(asBaseActivity(), GuardStarFragment.class.getName(), args);
        } else {
            // Only the sub fragment gets an explicit isGuardMe of false; the star fragment
            // receives just isStar.
            args.putBoolean("isGuardMe", false);
            contentFragment = (BaseTabFragment) Fragment.instantiate(asBaseActivity(), GuardianSubFragment.class.getName(), args);
        }
        // commitAllowingStateLoss commits even after the activity state has been saved, instead of
        // throwing; a transaction made at that point is not restored with the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment)
                .commitAllowingStateLoss();

        // Both checks start only when the remote flag is on. They run independently, and either
        // one alone can reveal the entry.
        if (RemoteConfig.isBeanFansSignEnable()) {
            // 检查是否需要显示高级豆粉入口
            checkLittleGuardGuests();
            checkGuardianList();
        }

        browserHelper = new SimpleWebDialogDelegate(this);
        seniorFansView = findViewById(R.id.tv_senior_fans);
        // Hidden until a check callback reveals it, so with the remote flag off it never appears.
        seniorFansView.setVisibility(View.GONE);
        seniorFansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeniorFansDialog();
                StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_doufen_reward_senior_fans_click.getKey());
            }
        });

        popView = findViewById(R.id.ll_my_created_guardian_entrance);
        // Stays hidden unless loadPopupState gets a response whose isPop is true.
        popView.setVisibility(View.GONE);

        bottomBar = findViewById(R.id.kg_ll_guard_edit_bottom_bar);
        // Only updateEditMode shows the bottom bar, and only once the top-bar button exists and
        // edit mode is on.
        bottomBar.setVisibility(View.GONE);

        selectedTextView = findViewById(R.id.kg_gard_edit_bottom_selected_text);

        selectAllCheckBox = findViewById(R.id.kg_gard_edit_bottom_select_all_checkbox);
        // The listener runs on every change of checked state, including setChecked calls from the
        // event handlers, so unchecking in code also posts the unselect action.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleSelectAll();
            }
        });
        // The box starts unchecked, so this call changes nothing and the listener does not fire;
        // the label and drawable are set directly below.
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setText("全选");
        selectAllCheckBox.setButtonDrawable(R.drawable.kg_pic_undone_selected);

        selectAllLayout = findViewById(R.id.kg_ll_guard_edit_bottom_select_all);
        // A click anywhere on the row flips the checkbox, so it goes through the same listener and
        // toggleSelectAll path.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
            }
        });

        deleteTextView = findViewById(R.id.kg_tv_bottom_delete);
        // setOnClickListener makes the view clickable. It stays clickable until the first
        // GuardSelectionCounts event sets its state from the count.
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除已选记录
                EventBus2.getDefault().post(new GuardActionEvent(5));
            }
        });
    }

    /**
     * Reads the state the checkbox has already switched to. Checked posts code 3 with the "取消全选"
     * label and done drawable; unchecked posts code 4 with the "全选" label and undone drawable.
     */
    private void toggleSelectAll() {
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setText("取消全选");
            selectAllCheckBox.setButtonDrawable(R.drawable.kg_pic_done_selected);
            EventBus2.getDefault().post(new GuardActionEvent(3));
        } else {
            selectAllCheckBox.setText("全选");
            selectAllCheckBox.setButtonDrawable(R.drawable.kg_pic_undone_selected);
            EventBus2.getDefault().post(new GuardActionEvent(4));
        }
    }

    /**
     * 初始化批量删除按钮
     */
    private void initBatchDeleteButton() {
        // 创建一个布局来放置批量删除按钮
        RelativeLayout batchDeleteLayout = new RelativeLayout(this);

        // 创建批量删除按钮
        batchDeleteView = new TextView(this);
        batchDeleteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        batchDeleteView.setTextColor(getResources().getColor(R.color.guard_batch_delete_text_color));
        batchDeleteView.setText("批量删除");

        // 设置按钮的布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Centered vertically and pinned to the right edge, 13dp in from it, inside the wrapper.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.rightMargin = DisplayUtils.dip2px(this, 13);

        batchDeleteLayout.addView(batchDeleteView, layoutParams);

        // 将布局添加到顶部栏
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(this, 83), // 宽度
                ViewGroup.LayoutParams.MATCH_PARENT // 高度
        );

        // The wrapper is 83dp wide and fills the top bar's height. It is added only once, because
        // the only caller runs this while batchDeleteView is still null.
        getTopBar().getRightContainer().addView(batchDeleteLayout, containerParams);

        // 设置批量删除按钮的点击事件
        batchDeleteView.setOnClickListener(new View.OnClickListener() {
            // The UI updates before the event is posted: entering edit mode posts code 1, leaving
            // posts code 2. Unlike event modes 0 and 2, this path leaves the select-all checkbox
            // as it is.
            @Override
            public void onClick(View v) {
                // 点击批量删除按钮，切换编辑模式
                if (isEditMode) {
                    // 如果当前是删除模式，点击完成按钮
                    isEditMode = false;
                    updateEditMode();
                    EventBus2.getDefault().post(new GuardActionEvent(2));
                } else {
                    // 如果当前不是删除模式，进入删除模式
                    isEditMode = true;
                    updateEditMode();
                    EventBus2.getDefault().post(new GuardActionEvent(1));
                }
            }
        });
    }

    /**
     * Both the bottom bar and the label follow isEditMode; before the button exists this does
     * nothing, so the bar stays hidden.
     */
    private void updateEditMode() {
        if (batchDeleteView != null) {
            if (isEditMode) {
                bottomBar.setVisibility(View.VISIBLE);
                batchDeleteView.setText("完成");
            } else {
                bottomBar.setVisibility(View.GONE);
                batchDeleteView.setText("批量删除");
            }
        }
    }

    private void checkGuardianList() {
        long userId = GlobalUser.getKugouId();
        // No request is sent for a zero or negative id, so only the other check can reveal the
        // entry.
        if (userId <= 0) {
            return;
        }
        new GuardianListProtocol(asBaseActivity()).request(getClass(), false, false, userId,
                new BeanFanCallbacks.ListCallback<MyGuardianEntity.GuardianItem>() {
                    @Override
                    public void onSuccess(List<MyGuardianEntity.GuardianItem> list, long requestCode) {
                        // Returns before touching any views when isImmersive() is true.
                        if (isImmersive()) return;
                        // Only the first item is examined; the entry appears when its expire value
                        // is exactly 0.
                        if (list != null && !list.isEmpty() && list.get(0) != null) {
                            if (list.get(0).expire == 0 && !seniorEntryShown) {
                                // 显示高级豆粉入口
                                seniorEntryShown = true;
                                seniorFansView.setVisibility(View.VISIBLE);
                                loadPopupState();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void checkLittleGuardGuests() {
        // Uses GlobalUser.getUserId() with no positive check, unlike checkGuardianList, which uses
        // a different id getter and guards it.
        new LittleGuardGuestProtocol(asBaseActivity()).request(
                getClass(), true, GlobalUser.getUserId(), 1, 0,
                new BeanFanCallbacks.ActionCallback<LittleGuardGuestListEntity>() {
                    @Override
                    public void onSuccess(LittleGuardGuestListEntity response, long requestCode) {
                        if (isImmersive()) return;
                        if (response == null || response.list == null || response.list.isEmpty() ||
                                response.list.get(0) == null) {
                            return;
                        }
                        // The first item must be neither stopped nor expired, and the entry must
                        // not be shown yet.
                        if (!response.list.get(0).isStop && !response.list.get(0).expire && !seniorEntryShown) {
                            seniorEntryShown = true;
                            seniorFansView.setVisibility(View.VISIBLE);
                            loadPopupState();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * The helper is created on first click and reused after that; onDestroy releases it.
     */
    private void showSeniorFansDialog() {
        if (guardPopupHelper == null) {
            guardPopupHelper = new GuardPopupHelper(this, null);
        }
        guardPopupHelper.show(false, false);
    }

    /**
     * Failures and network errors are ignored, so popView keeps its current visibility, which
     * starts as GONE.
     */
    private void loadPopupState() {
        new PopupStateRequest(this, getClass()).execute(new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isImmersive()) return;
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    // A missing or non-boolean isPop gives false. For example, {"isPop":true}
                    // shows popView and {} hides it; malformed JSON lands in the empty catch and
                    // changes nothing.
                    boolean isPop = new JSONObject(data).optBoolean("isPop", false);
                    if (isPop) {
                        if (popView != null) {
                            popView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (popView != null) {
                            popView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers may be null if they were never created, hence the checks before destroy.
        if (guardPopupHelper != null) {
            guardPopupHelper.destroy();
        }
        if (browserHelper != null) {
            browserHelper.destroy();
        }
        // Resets the shared statics so a later screen does not read values left over from this
        // one.
        sGuardType = -1;
        sSelectedGuardId = -1L;
    }


    public void onEventMainThread(GuardEditEntranceEvent event) {
        if (event == null) return;

        // Mode 1 shows the button, creating it if needed; mode 0 hides it, leaves edit mode and
        // clears select-all; mode 2 takes edit mode from the event and clears select-all. Any
        // other mode is ignored.
        switch (event.getMShowMode()) {
            case 1:
                AppLog.debug("guard_remove", "MyGuardianActivity: onEventMainThread: 显示入口");
                if (batchDeleteView == null) {
                    initBatchDeleteButton();
                }
                // Safe to dereference here, because initBatchDeleteButton has just assigned it if
                // it was null.
                batchDeleteView.setVisibility(View.VISIBLE);
                break;

            case 0:
                AppLog.debug("guard_remove", "MyGuardianActivity: onEventMainThread: 隐藏入口");
                if (batchDeleteView != null) {
                    batchDeleteView.setVisibility(View.GONE);
                }
                isEditMode = false;
                updateEditMode();
                // If the box was checked, this change runs the listener and posts
                // GuardActionEvent(4) as well.
                selectAllCheckBox.setChecked(false);
                break;

            case 2:
                AppLog.debug("guard_remove", "MyGuardianActivity: onEventMainThread: 重置入口");
                isEditMode = event.getMIsEditMode();
                updateEditMode();
                selectAllCheckBox.setChecked(false);
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(GuardSelectionCounts event) {
        if (event == null) return;
        // With zero or fewer selected, the delete button dims to 30% alpha and stops taking
        // clicks.
        if (event.getSelectCount() <= 0) {
            deleteTextView.setAlpha(0.3f);
            deleteTextView.setClickable(false);
        } else {
            deleteTextView.setAlpha(1f);
            deleteTextView.setClickable(true);
        }
        SpannableStringBuilder stringBuilder = buildSelectedText(event.getSelectCount(), event.getUnExpireCount());
        selectedTextView.setText(stringBuilder);
    }

    /**
     * Builds the summary with orange counts. For example, selectCount 3 and unExpireCount 2 give
     * "已选3条  2条记录仍在有效期，不可删除"; 0 and 0 give just "已选0条  ". At 10 or more, the limit notice replaces
     * the unexpired note.
     */
    private SpannableStringBuilder buildSelectedText(int selectCount, int unExpireCount){
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("已选");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_orange_color));
        SpannableString s = new SpannableString(String.valueOf(selectCount));
        // Each segment gets its own span instance, because setting one span object on the builder
        // again would move it to the new range.
        s.setSpan(foregroundColorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(s);
        stringBuilder.append("条").append("  ");
        // The check uses >= 10, so reaching exactly 10 already shows the limit notice and hides
        // any unexpired-count note.
        if (selectCount >= 10) {
            stringBuilder.append("(每次最多选取10条过期记录，超过请分批选择)");
        }else {
            if (unExpireCount > 0) {
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.common_orange_color));
                SpannableString s2 = new SpannableString(String.valueOf(unExpireCount));
                s2.setSpan(foregroundColorSpan2, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(s2);
                stringBuilder.append("条记录");

                ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.common_orange_color));
                SpannableString s3 = new SpannableString("仍在有效期");
                s3.setSpan(foregroundColorSpan3, 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(s3);
                stringBuilder.append("，不可删除");
            }
        }
        return stringBuilder;
    }
}
