/*
 * Runs the setup screen shown before a group room goes live or opens its chat. The screen offers a
 * title field, cover image, label grid with a full-list dialog, five share tags, an agreement
 * checkbox and a background picker. Work is delegated to a PreInLivePresenter, which answers
 * through the PreInContract.View2 callbacks. The start button either calls presenter.startLive at
 * once or, when a tag is chosen, shares first and sets autoStartPending so the next onResume
 * starts the live through FragmentHandler. Background state lives in backgroundUrl,
 * useDefaultBackground and backgroundUrls, changed by image loads and BackgroundConfig events and
 * repainted by updateAgreementUi. The static currentLabelId feeds every startLive call.
 */
package com.zaltatro.android.kuqun.main.prein;

import com.zaltatro.android.common.activity.AbsBaseActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridView;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.authlive.LengthLimitInputFilter;
import com.zaltatro.android.kuqun.drawable.KuqunDialogHelper;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.main.background.KuqunBackgroundSettingFragment;
import com.zaltatro.android.kuqun.main.background.KuqunBgHelper;
import com.zaltatro.android.kuqun.main.background.backdrop.BackgroundConfig;
import com.zaltatro.android.kuqun.main.category.CategoryResult;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.helper.KuqunApmReporter;
import com.zaltatro.android.kuqun.player.protocol.RtmpAddrProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionDialogHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 455105476)
public class KuqunPreInKuqunLiveFragment extends DelegateFragment implements View.OnClickListener, PreInContract.View2 {

    private PreInGridAdapter labelAdapter;
    /**
     * Full flattened label list from the last successful load; the grid shows only the subset
     * limitItems returns, while the dialog shows this whole list.
     */
    private List<CategoryResult.SubCategory> labelList;
    private boolean isResumed;
    /**
     * Set when the start path goes through the share step; onResume then schedules the automatic
     * start, and onLiveConfirm, the handler and onDestroyView clear it.
     */
    private boolean autoStartPending;///自动开播标识
    /**
     * Label id from the arguments; each onLabelListResult resets currentLabelId back to it.
     */
    private int oldLabelId;
    /**
     * 1 switches all wording to chat, 2 makes the start path ask for the record permission first,
     * and it stays 0 when there are no arguments.
     */
    private int roomType;
    private int groupId;
    private String groupImageUrl;
    private String groupName;
    /**
     * Created in onViewCreated before readArguments, which already calls updateOldInfo on it.
     */
    PreInContract.Presenter presenter;
    //标签的gird
    private KGGridView labelGrid;
    private View startContainer;
    private Button startButton;
    private EditText titleInput;
    /**
     * Built lazily on the first matching grid click and reused afterwards; until then
     * updateAgreementUi skips it.
     */
    private PreInDialog labelDialog;
    private ImageView coverImage;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private TextView labelContainerView;
    private TextView labelErrorText;
    private TextView backgroundSettingText;
    private View backgroundView;
    private KuqunDialogHelper inputTipDialog;
    /**
     * Filled from the pull info in loadLinkLiveState only when the room is reported live.
     */
    public int liveType;

    /**
     * Static, so the value outlives this instance until onDestroyView zeroes it; every startLive
     * call, including the one from FragmentHandler, reads it here.
     */
    public static volatile int currentLabelId;

    private ImageView tagIconOne;
    private ImageView tagIconTwo;
    private ImageView tagIconThree;
    private ImageView tagIconFour;
    private ImageView tagIconFive;
    /**
     * -1 means no tag; otherwise one of the TAG_ constants, toggled by the icons or set by the
     * presenter.
     */
    private int selectedTag = -1;

    /**
     * Created in onViewCreated, so it exists before the first onResume can schedule on it.
     */
    private FragmentHandler handler;

    /**
     * URL of the custom background now shown, "" for the default; compared in onEventMainThread to
     * skip a reload and passed to the background setting page.
     */
    private String backgroundUrl = "";

    //设置的背景图片地址
    private List<String> backgroundUrls = new ArrayList<>();
    /**
     * Drives the start button and link colour and is handed to the adapter and the label dialog
     * for their styling.
     */
    private boolean useDefaultBackground = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the returned view to the container.
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_pre_in_live_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede readArguments and initData, which both call into the presenter.
        presenter = new PreInLivePresenter(this);
        handler = new FragmentHandler(this);
        // Registers for the bus so onEventMainThread receives BackgroundConfig events.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getSimpleName(), this);
        adjustTopInset();
        readArguments(getArguments());
        // Views must exist before initData, which writes labelErrorText, and before
        // updateAgreementUi runs inside initViews.
        initViews(view);
        initData();
        presenter.onRefresh();
        // The event value is the same chat-or-live wording used on the start button, picked by
        // roomType.
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13323).withValue(roomType == 1 ? "进入聊天" : "开始直播"));
    }

    /**
     * With no arguments, roomType and groupId stay 0, the group name and image stay null, and
     * updateOldInfo is never called.
     */
    private void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        groupName = bundle.getString("groupname");
        oldLabelId = bundle.getInt("kuqun_old_label_id");
        roomType = bundle.getInt("bundle_jump_room_type");
        groupId = bundle.getInt("grouid");
        groupImageUrl = bundle.getString("groupnimg");
        // Seeding the shared label with the previous one lets a start before the label list
        // arrives still send a label.
        currentLabelId = oldLabelId;
        presenter.updateOldInfo(groupId, groupName, oldLabelId, groupImageUrl);
        getPageDelegate().bindSlideTarget(KuqunNavigationUtils.slideFragmentClass);
    }

    private void initViews(View view) {
        backgroundView = findViewById(KuqunResources.IdRes.pre_live_root);
        //内容gird
        labelGrid = (KGGridView) view.findViewById(KuqunResources.IdRes.pre_live_label_grid);
        //初始化adapter,并设置给gridView
        labelAdapter = new PreInGridAdapter(getHostContext());
        labelGrid.setHorizontalSpacing(SystemUtils.dpToPx(10.0f));
        labelGrid.setAdapter(labelAdapter);
        //为grid设置点击事件
        labelGrid.setOnItemClickListener(new PreInGridAdapter.ItemClickListener(getRoomType(), item -> onLabelItemClick(item)));
        labelContainerView = (TextView) view.findViewById(KuqunResources.IdRes.pre_live_label_title);
        labelErrorText = (TextView) view.findViewById(KuqunResources.IdRes.pre_live_label_error);
        startContainer = findViewById(KuqunResources.IdRes.pre_live_start_container);
        startContainer.setOnClickListener(this);
        startButton = (Button) findViewById(KuqunResources.IdRes.pre_live_start_button);
        startButton.setOnClickListener(this);
        startButton.setText(roomType == 1 ? "进入聊天" : "开始直播");
        //房间的标题
        titleInput = (EditText) findViewById(KuqunResources.IdRes.pre_live_title_input);
        // Captured before any listener clears the hint; titleWatcher and FocusChangeListener put
        // this value back.
        defaultTitleHint = String.valueOf(titleInput.getHint());
        titleInput.setOnFocusChangeListener(new FocusChangeListener(defaultTitleHint));
        titleInput.addTextChangedListener(titleWatcher);
        // Caps the title through LengthLimitInputFilter with a limit of 30.
        titleInput.setFilters(new InputFilter[]{new LengthLimitInputFilter(30)});
        // The group name becomes the default title; setText fires titleWatcher, which then clears
        // the hint.
        if (!TextUtils.isEmpty(groupName)) {
            titleInput.setText(groupName);
        }
        LevelStyleHelper.setBackgroundSolid(titleInput, 637534208, 24.0f);
        setGridTouchListener(view);
        coverImage = (ImageView) findViewById(KuqunResources.IdRes.pre_live_cover);
        int radius = getResources().getDimensionPixelSize(KuqunResources.DimenRes.pre_live_cover_corner);
        int imageSize = getResources().getDimensionPixelSize(KuqunResources.DimenRes.pre_live_cover_size);
        // Loads the group image square at the cover size, centre-cropped with rounded corners,
        // showing the default group cover as placeholder.
        ImageLoader.with2(coverImage.getContext()).buildRequest(groupImageUrl).override(imageSize, imageSize).scaleType(ImageView.ScaleType.CENTER_CROP).cornerRadius(radius).placeholder(KuqunResources.DrawableRes.kuqun_default_group_cover).into(coverImage);

        tagIconOne = (ImageView) findViewById(KuqunResources.IdRes.pre_live_tag_one);
        tagIconTwo = (ImageView) findViewById(KuqunResources.IdRes.pre_live_tag_two);
        tagIconThree = (ImageView) findViewById(KuqunResources.IdRes.pre_live_tag_three);
        tagIconFour = (ImageView) findViewById(KuqunResources.IdRes.pre_live_tag_four);
        tagIconFive = (ImageView) findViewById(KuqunResources.IdRes.pre_live_tag_five);

        tagIconOne.setOnClickListener(this);
        tagIconTwo.setOnClickListener(this);
        tagIconThree.setOnClickListener(this);
        tagIconFour.setOnClickListener(this);
        tagIconFive.setOnClickListener(this);

        agreementCheck = (CheckBox) findViewById(KuqunResources.IdRes.pre_live_agreement_check);
        // The checkbox gets its own checked and unchecked drawables through a state list instead
        // of the theme button.
        StateListDrawable checkDrawable = new StateListDrawable();
        checkDrawable.addState(new int[]{android.R.attr.state_checked},
                getResources().getDrawable(KuqunResources.DrawableRes.pre_live_agreement_checked));
        checkDrawable.addState(new int[]{-android.R.attr.state_checked},
                getResources().getDrawable(KuqunResources.DrawableRes.pre_live_agreement_unchecked));
        agreementCheck.setButtonDrawable(checkDrawable);
        agreementCheck.setAlpha(0.8f);
        agreementText = (TextView) findViewById(KuqunResources.IdRes.pre_live_agreement_text);
        backgroundSettingText = (TextView) findViewById(KuqunResources.IdRes.pre_live_background_setting);
        backgroundSettingText.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        view.findViewById(KuqunResources.IdRes.pre_live_content).setOnClickListener(this);
        // First paint passes true as isDefaultBg while useDefaultBackground is still true.
        updateAgreementUi(true);
    }

    /**
     * 初始化 label 弹出框
     */
    private void onLabelItemClick(CategoryResult.SubCategory item) {
        // Only the item whose id equals the adapter's static selectedType opens the dialog; taps
        // on every other item end here.
        if (item == null || item.id != PreInGridAdapter.selectedType) return;
        if (labelDialog == null) {
            // The dialog takes the background state of this moment; later changes reach it through
            // updateView in updateAgreementUi, and a pick in it goes to addRecentLabel.
            labelDialog = new PreInDialog(getHostContext(), getRoomType(), useDefaultBackground, backgroundUrls, (item1) -> addRecentLabel(item1));
        }
        // Shown only once labels have loaded and the fragment is still alive.
        if(ListUtils.isNotEmpty(labelList) && isAlive()){
            labelDialog.setItems(labelList);
            labelDialog.show();
        }
    }

    /**
     * Puts a label picked in the dialog at the front of the grid in place of the first entry,
     * keeping the size; e.g. [A,B,C] with D picked becomes [D,B,C], while picking B leaves it
     * unchanged.
     */
    private void addRecentLabel(CategoryResult.SubCategory item) {
        List list = labelAdapter.getData();
        // Does nothing for a null item or an empty adapter list, so remove(0) always has an
        // element.
        if(item == null || !ListUtils.isNotEmpty(list)) return;
        if(!list.contains(item)) {
            list.remove(0);
            list.add(0, item);
        }
        labelAdapter.notifyDataSetChanged();
    }

    @Override
    public Bundle getPageBundle() {
        Bundle bundle;
        String source;
        Bundle argu = getArguments();
        String groupNImg = argu.getString("groupnimg");
        source = argu.getString("source");
        int groupUnreadCount = argu.getInt("unreadcount");
        if (!TextUtils.isEmpty(source)) {
            // Appends the room wording to the source path, adding "/" only when missing; e.g.
            // "group" and "group/" both become "group/进入聊天" when roomType is 1.
            source = source + (source.endsWith("/") ? "" : "/") + (roomType == 1 ? "进入聊天" : "开始直播");
        } else {
            source = "/" + (roomType == 1 ? "进入聊天" : "开始直播");
        }
        bundle = KuqunNavigationUtils.buildGroupBundle(groupId, groupUnreadCount, groupName, groupNImg, 1, source);
        bundle.putInt("bundle_jump_room_type", roomType);
        // 不允许侧滑
        bundle.putInt("bundle_group_cannot_slide", 1);
        return bundle;
    }

    @Override
    public void showInputError(boolean nicknameError) {
        // One dialog helper is made on first use and reused for later errors.
        if (inputTipDialog == null) {
            inputTipDialog = new KuqunDialogHelper();
        }
        // True shows the nickname dialog; false shows the formatted message for the room title
        // field.
        if (nicknameError) {
            inputTipDialog.showIllegalNicknameDialog(getHostContext(), "您的用户昵称包含违规词汇，请检查修改！");
        } else {
            inputTipDialog.showFormattedMessage(getHostContext(), "直播间标题");
        }
    }

    public int getRoomType() {
        return roomType;
    }

    @Override
    public void onLiveConfirm(boolean needContinue) {
        // Cleared even when not continuing, so a later resume cannot start on its own.
        autoStartPending = false;
        if (!needContinue) return;
        // Resetting the tag means a later tap on start goes straight to startLive without the
        // share step.
        this.selectedTag = -1;
        updateTagIcons();
        String title = LevelStyleHelper.getTrimmedText(titleInput);
        presenter.startLive(title, currentLabelId, roomType);
    }

    @Override
    public void onTagSelected(int type) {
        // A value that matches no TAG_ constant leaves every icon in the normal state.
        selectedTag = type;
        updateTagIcons();
    }

    @Override
    public void loadBackgroundImage(List<String> normalBackgrounUrls, List<String> onClickBackgroudnUrls) {
        // Only the first normal URL is used; an empty list or blank first entry leaves the
        // background and flags untouched.
        if (ListUtils.isNotEmpty(normalBackgrounUrls) && !TextUtils.isEmpty(normalBackgrounUrls.get(0))) {
            String url = normalBackgrounUrls.get(0);
            ImageLoader.with2(getHostContext()).buildRequest(url).scaleType(ImageView.ScaleType.CENTER_CROP).callback(new ImageLoadCallback() {
                @Override
                public void onResult(Object bitmap) {
                    Drawable backgroundDrawable = BitmapDrawableUtil.createDrawable(getHostContext(), (Bitmap) bitmap);
                    backgroundView.setBackground(KuqunBgHelper.applyDimFilter(backgroundDrawable));
                    //直播间背景的url
                    backgroundUrl = url;
                    useDefaultBackground = false;
                    // The click URLs are handed on to the dialog through updateAgreementUi; from
                    // the event path this is null.
                    backgroundUrls = onClickBackgroudnUrls;
                    // Passes false as isDefaultBg because a custom image is now shown.
                    updateAgreementUi(false);
                }
            }).start();
        }
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    /**
     * Runs from onViewCreated and again from the label retry in onLabelLoadFailed.
     */
    private void initData() {
        this.presenter.onRoomChanged(getGroupId());
        this.presenter.onShow();
        labelErrorText.setText(KuqunResources.StringRes.pre_live_label_tip);
        // The link-live state is fetched only when the app-runtime check passes.
        if (AppRuntime.isDorvatiaApp()) {
            loadLinkLiveState();
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPreInLive", "fragment: onResume isNeedAutoStartLive:" + autoStartPending);
        }
        // A pending start from the share step is scheduled 200 ms after resume; removing message 1
        // first keeps repeated resumes from queuing it twice.
        if (this.autoStartPending) {
            if (this.handler != null) {
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessageDelayed(1, 200L);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With isResumed false a message already queued is dropped by FragmentHandler, while
        // autoStartPending stays set so the next resume reschedules it.
        isResumed = false;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPreInLive", "preInKuqunLiveFragment: onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("limingpreInKuqun", "preInKuqunLiveFragment: onStop");
        }
    }

    private void setGridTouchListener(View view) {
        // Touching the grid drops title focus and the keyboard; returning false lets the grid
        // still handle the touch and item clicks.
        labelGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearInputFocus();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every click first takes focus off the title and hides the keyboard.
        titleInput.clearFocus();
        hideSoftInput();
        if (id == KuqunResources.IdRes.pre_live_start_button) {
            // Throttles the button for 500 ms against double taps.
            ClickUtils.throttle(v, 500L);
            // Stops here when blockIfUpgrading returns true.
            if (SwitchServerUtils.blockIfUpgrading(getHostContext())) {
                return;
            }
            // Starting needs the agreement checked; otherwise a toast explains it and nothing else
            // runs.
            if (!agreementCheck.isChecked()) {
                ToastUtils.showMessage(getHostContext(), getResources().getString(KuqunResources.StringRes.pre_live_agreement_required));
                return;
            }
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13326).withValue(roomType == 1 ? "进入聊天" : "开始直播"));
            final String title = LevelStyleHelper.getTrimmedText(titleInput);
            // Wrapped in a Runnable so the same start path can run now or after the record
            // permission is granted.
            final Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    // With no tag the stored share type becomes -1 and the live starts at once;
                    // with a tag it shares first and leaves startLive to onResume's handler or to
                    // onLiveConfirm.
                    if (isNoTagSelected()) {
                        setRoomLabelAsync(-1);
                        presenter.startLive(title, currentLabelId, roomType);
                    } else {
                        autoStartPending = true;
                        setRoomLabelAsync(selectedTag);
                        presenter.shareBeforeStartLive(selectedTag, title, currentLabelId, groupImageUrl, groupId);
                    }
                }
            };
            // Room type 2 must get the record permission first; on denial the Runnable never runs.
            if (roomType == 2) {
                requestRecordPermission(startRunnable);
            } else {
                startRunnable.run();
            }

        } else if (id == KuqunResources.IdRes.pre_live_start_container) {
            // Tapping the outer container closes the page.
            finish();
        } else if (id == KuqunResources.IdRes.pre_live_cover) {
            // 点击封面不做处理
        } else if (id == KuqunResources.IdRes.pre_live_tag_one) {
            toggleTag(TAG_ONE);
            updateTagIcons();
        } else if (id == KuqunResources.IdRes.pre_live_tag_two) {
            toggleTag(TAG_TWO);
            updateTagIcons();
        } else if (id == KuqunResources.IdRes.pre_live_tag_three) {
            toggleTag(TAG_THREE);
            updateTagIcons();
        } else if (id == KuqunResources.IdRes.pre_live_tag_four) {
            toggleTag(TAG_FOUR);
            updateTagIcons();
        } else if (id == KuqunResources.IdRes.pre_live_tag_five) {
            toggleTag(TAG_FIVE);
            updateTagIcons();
        } else if (id == KuqunResources.IdRes.pre_live_background_setting) {
            // Opening background settings needs the network; the page receives the room id, the
            // from-pre-live flag and the current background URL.
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("param_set_bg_roomid", groupId);
            bundle.putBoolean("from_pre_live", true);
            bundle.putString("params_bg_url", backgroundUrl);
            startFragment(KuqunBackgroundSettingFragment.class, bundle);
        }
    }

    /**
     * Tapping the selected tag clears it; e.g. with 3 selected, toggleTag(3) gives -1 and
     * toggleTag(4) gives 4.
     */
    private void toggleTag(int tag) {
        if (selectedTag == tag) selectedTag = -1;
        else selectedTag = tag;
    }

    private boolean isNoTagSelected() {
        return selectedTag == -1;
    }

    /**
     * Only the icon whose constant equals selectedTag shows its selected drawable at full alpha;
     * the rest use the normal drawable at half alpha, and -1 leaves all normal.
     */
    private void updateTagIcons() {
        tagIconOne.setImageResource(selectedTag == TAG_ONE ? KuqunResources.DrawableRes.pre_live_tag_one_selected : KuqunResources.DrawableRes.pre_live_tag_one_normal);
        tagIconOne.setAlpha(selectedTag == TAG_ONE ? 1.0f : 0.5f);

        tagIconTwo.setImageResource(selectedTag == TAG_TWO ? KuqunResources.DrawableRes.pre_live_tag_two_selected : KuqunResources.DrawableRes.pre_live_tag_two_normal);
        tagIconTwo.setAlpha(selectedTag == TAG_TWO ? 1.0f : 0.5f);

        tagIconThree.setImageResource(selectedTag == TAG_THREE ? KuqunResources.DrawableRes.pre_live_tag_three_selected : KuqunResources.DrawableRes.pre_live_tag_three_normal);
        tagIconThree.setAlpha(selectedTag == TAG_THREE ? 1.0f : 0.5f);

        tagIconFour.setImageResource(selectedTag == TAG_FOUR ? KuqunResources.DrawableRes.pre_live_tag_four_selected : KuqunResources.DrawableRes.pre_live_tag_four_normal);
        tagIconFour.setAlpha(selectedTag == TAG_FOUR ? 1.0f : 0.5f);

        tagIconFive.setImageResource(selectedTag == TAG_FIVE ? KuqunResources.DrawableRes.pre_live_tag_five_selected : KuqunResources.DrawableRes.pre_live_tag_five_normal);
        tagIconFive.setAlpha(selectedTag == TAG_FIVE ? 1.0f : 0.5f);
    }

    /**
     * The values, not the names, are what shareBeforeStartLive and the stored share type receive;
     * TAG_TWO is 0 and TAG_ONE is 1.
     */
    private static final int TAG_TWO = 0;
    private static final int TAG_ONE = 1;
    private static final int TAG_THREE = 3;
    private static final int TAG_FOUR = 4;
    private static final int TAG_FIVE = 5;

    @Override
    public void onLabelListResult(CategoryResult response) {
        // Every load restarts from the label given in the arguments, dropping any earlier choice.
        currentLabelId = oldLabelId;
        labelList = PreInGridAdapter.collectItems(response);
        // An empty subset leaves the grid with its earlier data, yet the title is still shown and
        // the error hidden below.
        List list = PreInGridAdapter.limitItems(labelList, currentLabelId);
        if(ListUtils.isNotEmpty(list)) {
            labelAdapter.setData(list);
            labelAdapter.notifyDataSetChanged();
        }
        labelContainerView.setVisibility(View.VISIBLE);
        labelErrorText.setVisibility(View.GONE);
    }

    /**
     * Writes the share type preference on a background thread, -1 meaning no tag.
     */
    private void setRoomLabelAsync(final int labelId) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                KuqunPreference.setStartLiveShareType(labelId);
            }
        });
    }

    @Override
    public void onLabelLoadFailed() {
        labelContainerView.setVisibility(View.GONE);
        labelErrorText.setVisibility(View.VISIBLE);
        labelErrorText.setText("加载标签失败，点击重试");
        // The retry is throttled and needs the network; it removes itself before reloading, so
        // each failure allows one retry.
        labelErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttle(v, 500L);
                if (!NetMusicNetworkChecker.isNetworkAvailable(getHostContext())) {
                    return;
                }
                labelErrorText.setOnClickListener(null);
                initData();
            }
        });
    }

    /**
     * The bus delivers this on the main thread by its onEventMainThread naming convention.
     */
    public void onEventMainThread(BackgroundConfig event) {
        if (event == null) {
            return;
        }
        // The same URL as the one shown needs no reload.
        if (event.getBackgroundUrl().equals(backgroundUrl)) {
            return;
        }
        // An empty URL returns to the default background resource and clears the custom state.
        if (TextUtils.isEmpty(event.getBackgroundUrl())) {
            backgroundUrl = "";
            useDefaultBackground = true;
            backgroundUrls = null;
            backgroundView.setBackgroundResource(KuqunResources.DrawableRes.pre_live_default_background);
            updateAgreementUi(false);
        } else {
            // A non-empty URL goes through loadBackgroundImage as a one-element list, with null
            // for the click URLs.
            final List<String> list = new ArrayList<>();
            list.add(event.getBackgroundUrl());
            loadBackgroundImage(list, null);
        }
    }

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The hint is shown only while the title is empty.
            titleInput.setHint(TextUtils.isEmpty(s) ? defaultTitleHint : "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Field initializers run before onViewCreated, so the watcher sees "" until initViews stores
     * the layout hint.
     */
    private String defaultTitleHint = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Zeroing the static label stops the next instance from inheriting it; removing all
        // messages keeps an automatic start from firing after the view is gone.
        currentLabelId = 0;
        selectedTag = -1;
        autoStartPending = false;
        this.presenter.onHide();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * While editing, the window pans so the field stays in view; disableInputAdjust restores a
     * fixed layout when focus leaves.
     */
    private void enableInputPan() {
        //点击输入框时切换模式
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void disableInputAdjust() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void adjustTopInset() {
        final View title = findViewById(KuqunResources.IdRes.pre_live_title_bar);
        // Skipped when the layout has no title bar.
        if (title != null) {
            SystemUtils.adjustViewForStatusBar(title, getActivity(), title.getParent());
        }
    }

    private void requestRecordPermission(final Runnable callback) {
        // Granting runs the start Runnable; denial shows the record-audio permission dialog and
        // reports a failed start instead.
        PermissionUtils.requestPermissionsDefault(getActivity(), 3, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onDenied() {
                PermissionDialogHelper.showPermissionDialog(getActivity(), getString(KuqunResources.StringRes.pre_live_record_permission), "android.permission.RECORD_AUDIO", null, null);
                reportLiveStat();
            }
        });
    }

    private void reportLiveStat() {
        KuqunApmReporter apmReporter = new KuqunApmReporter();
        // Reports a start for the current group and then an end marked unsuccessful with fixed
        // codes.
        apmReporter.reportDelayStart(GroupStatusManager.getInstance().getGroupId());
        apmReporter.reportEnd(false, "111179", "3", "E4", "01", "1018");
    }

    /**
     * Colours follow the useDefaultBackground field, not the parameter; isDefaultBg only reaches
     * the adapter and the dialog.
     */
    private void updateAgreementUi(boolean isDefaultBg) {
        final int textColor;
        final int colorValue = useDefaultBackground ? -12992580 : -1623688;
        LevelStyleHelper.setBackgroundSolid(this.startButton, colorValue, 24.0f);
        labelAdapter.updateBackground(useDefaultBackground, isDefaultBg);
        // The link text uses the same colour as the start button.
        textColor = colorValue;
        SpannableString spanString = new SpannableString(getResources().getString(KuqunResources.StringRes.pre_live_agreement));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("liming", "点击晴空直播开播服务协议");
                }
                KuqunNavigationUtils.openWebPageWithTitle("", "https://activity.example/text2html/v-fb08dd90/index.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        };
        // The clickable part starts at index 6, so the first six characters stay plain; the string
        // must have at least six characters or setSpan throws.
        spanString.setSpan(span, 6, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the span to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spanString);

        if (labelDialog != null)
            labelDialog.updateView(useDefaultBackground, backgroundUrls, isDefaultBg);
    }

    /**
     * Gaining focus sends a stat, switches the window to pan, opens the keyboard and clears the
     * hint; losing focus stops resizing and restores the hint.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        private final String originalHint;

        public FocusChangeListener(String originalHint) {
            this.originalHint = originalHint;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13324).withValue(roomType == 1 ? "进入聊天" : "开始直播"));
                enableInputPan();
                showSoftInput();
                ((EditText) v).setHint("");
            } else {
                disableInputAdjust();
                ((EditText) v).setHint(originalHint);
            }
        }
    }

    /**
     * Acts only when the title has focus, so grid touches without editing do nothing.
     */
    private void clearInputFocus() {
        if (this.titleInput.hasFocus()) {
            this.titleInput.clearFocus();
            hideSoftInput();
        }
    }

    private void loadLinkLiveState() {
        // The pull request runs on an io thread and its result returns on the main thread; errors
        // are swallowed and leave the state unchanged.
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, RtmpInfo>() {
            @Override
            public RtmpInfo call(Object o) {
                return new RtmpAddrProtocol(NewSingLiveConfigManager.INSTANCE.isOptionGi()).requestPull(groupId, UserInfoHelper.getUserId(), true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Object o) {
                handleInfo((RtmpInfo) o);
            }

            public void handleInfo(RtmpInfo rtmpInfo) {
                // When getWidth() returns 8 a battle request for this group is sent, whatever the
                // live status.
                if (rtmpInfo != null && rtmpInfo.getWidth() == 8) {
                    AcrossBattleUtil.INSTANCE.requestBattleForGroup(groupId);
                }
                // Only status 1 with a non-zero live mode copies the width into liveType and hands
                // it to the presenter.
                if (rtmpInfo != null && rtmpInfo.status == 1 && rtmpInfo.getLiveMode() != 0) {//直播状态
                    liveType = rtmpInfo.getWidth();
                    if (presenter != null) {
                        presenter.setLiveMode(liveType);
                    }
                }
            }
        });
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment alive.
     */
    private static class FragmentHandler extends Handler {

        public WeakReference<KuqunPreInKuqunLiveFragment> fragmentRef;

        public FragmentHandler(KuqunPreInKuqunLiveFragment kuqunPreInKuqunLiveFragment) {
            this.fragmentRef = new WeakReference<>(kuqunPreInKuqunLiveFragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            KuqunPreInKuqunLiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Message 1 starts the live only while resumed; otherwise it is dropped and the
            // still-set autoStartPending makes the next onResume send it again.
            if (message.what == 1 && fragment.isResumed) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunPreInLive", "从分享页回来进行自动开播");
                }
                final String title = LevelStyleHelper.getTrimmedText(fragment.titleInput);
                fragment.presenter.startLive(title, currentLabelId, fragment.roomType);
                fragment.autoStartPending = false;
            }
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Sliding back is off here, matching the cannot-slide flag put in getPageBundle.
     */
    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public BaseFragment asPageHost() {
        return this;
    }

    /**
     * Lets the presenter hand work back to the UI thread.
     */
    @Override
    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public AbsBaseActivity getActivity3() {
        return getHostActivity();
    }

    @Override
    public boolean isActive() {
        return isAlive();
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean keepScreenOn() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
