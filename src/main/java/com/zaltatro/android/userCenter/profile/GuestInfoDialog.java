/*
 * Shows a guest's profile dialog. The constructor finds views in the inflated layout and wires the
 * ID-copy and group-entry clicks. loadGuestInfo starts two background requests: a user-info fetch
 * through UserInfoApi on the io scheduler, and a guest and group request through
 * GuestInfoProtocol. Their results reach the main thread in bindUserInfo and bindGuestInfo. Both
 * paths end in refreshView, which fills occupation, signature and hobbies from userInfo, uses the
 * ID row visibility set by bindGuestInfo to decide whether the info block shows, and reports to
 * the ProfileDialogListener. Rx subscriptions go into the shared subscriptions collection, and the
 * guest callback checks isDestroyed before binding.
 */
package com.zaltatro.android.userCenter.profile;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.WebpGiftCallback;
import com.zaltatro.android.userCenter.newest.widget.UserCenterHobbyLayout;
import com.zaltatro.android.userCenter.protocol.GuestExtraEntity;
import com.zaltatro.android.userCenter.protocol.GuestInfoProtocol;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserInfoApi;
import com.zaltatro.common.utils.ClipboardHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.FrameAnimationView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuestInfoDialog extends BaseGuestDialog {
    /**
     * Holds the last user info delivered by either load path; refreshView reads only this field,
     * so it must be assigned before refreshView renders.
     */
    private UserPrivateInfoResultInfo userInfo; // 该人的具体信息
    private View hobbyTitleView; // “兴趣”称标题
    private TextView fishIdText; // 鱼声Id
    private View groupEntryView; // 群组入口按钮
    private View badgeView;
    private View idRow;
    private FrameAnimationView logoView; // logo
    private TextView fishIdTagView;
    private TextView fishIdCopyView;
    private TextView levelView;
    private TextView infoBlock;
    private TextView activeNameText;
    private TextView occupationText;
    private TextView signatureText;
    private UserCenterHobbyLayout hobbyLayout;
    /**
     * Optional; when it is null, refreshView sends no notifications.
     */
    private ProfileDialogListener listener;
    /**
     * Set only by bindGuestInfo after its owner check passes; the group-entry click does nothing
     * while it is null.
     */
    private GuestExtraEntity guestInfo;

    public GuestInfoDialog(Context context, long guestId) {
        super(context, R.layout.kuqun_user_center_info_dialog, guestId);
        hobbyTitleView = pendantView.findViewById(R.id.kuqun_user_center_hobby_title);
        fishIdText = (TextView) pendantView.findViewById(R.id.kuqun_user_center_fish_id);
        groupEntryView = pendantView.findViewById(R.id.kuqun_user_center_group_entry);
        badgeView = pendantView.findViewById(R.id.kuqun_user_center_badge);
        idRow = pendantView.findViewById(R.id.kuqun_user_center_id_container);
        logoView = (FrameAnimationView) pendantView.findViewById(R.id.kuqun_user_center_logo);
        fishIdTagView = (TextView) pendantView.findViewById(R.id.kuqun_user_center_fish_id_tag);
        fishIdCopyView = (TextView) pendantView.findViewById(R.id.kuqunchat_share_clipboard);
        levelView = (TextView) pendantView.findViewById(R.id.kuqun_user_center_level);
        infoBlock = (TextView) pendantView.findViewById(R.id.kuqun_user_center_info_title);
        activeNameText = (TextView) pendantView.findViewById(R.id.kuqun_user_center_active_name);

        ImageView leftArrawView = (ImageView) pendantView.findViewById(R.id.kuqun_user_center_left_arraw);
        leftArrawView.setColorFilter(context.getResources().getColor(com.zaltatro.android.kuqun.R.color.kg_c_70ffffff));

        occupationText = (TextView) pendantView.findViewById(R.id.kuqun_user_center_occupation);
        signatureText = (TextView) pendantView.findViewById(R.id.kuqun_user_center_signature);
        hobbyLayout = (UserCenterHobbyLayout) pendantView.findViewById(R.id.kuqun_user_center_hobby);
        hobbyLayout.setVerticalSpacing(DisplayUtils.dpToPx(context, 5));
        fishIdCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by bindGuestInfo to the short group id or the group id, and the
                // copy only happens when the tag is an Integer, so clicks before guest info is
                // bound do nothing.
                if (fishIdCopyView != null && fishIdCopyView.getTag() instanceof Integer) {
                    Integer copy_content = (Integer) fishIdCopyView.getTag();
                    ClipboardHelper.copyText(context, null, String.valueOf(copy_content), "ID已复制");
                }
            }
        });

        /**
         * 跳转到群聊
         */
        groupEntryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // guestInfo stays null until bindGuestInfo accepts a response, so taps before that
                // are ignored.
                if (guestInfo != null) {
                    Bundle bundle = new Bundle();
                    // The bundle carries the dialog owner's id, and only the enterGroup branch
                    // below passes it on.
                    bundle.putLong("ys_room_captain_id", GuestInfoDialog.this.guestId);
                    // When viewing one's own profile, the chat opens directly with the group id
                    // from the guest entity and the status code is not checked; missing status
                    // info yields empty name and cover strings.
                    if (UserInfoHelper.getUserId() == GuestInfoDialog.this.guestId) {
                        String groupName = guestInfo.getStatusInfo() != null ? guestInfo.getStatusInfo()
                                .getGroupName() : "";
                        String groupCoverUrl = guestInfo.getStatusInfo() != null ? guestInfo.getStatusInfo()
                                .getGroupCover() : "";
                        KuqunNavigationUtils.openKuqunChatWithExtras(fragment, guestInfo.getGroupId(), 0, groupName, groupCoverUrl, "/个人中心",
                                "ys_112", 0);
                    } else {
                        // For other users nothing happens when status info is absent; otherwise
                        // the status code selects either a toast or entry into the group.
                        if (guestInfo.getStatusInfo() != null) {
                            // 群聊状态信息，0被删除，1正常，2冻结，3整改中
                            if (guestInfo.getStatusInfo().getGroupStatus() == 0) {
                                fragment.showToast("该群已被删除");
                            } else if (guestInfo.getStatusInfo().getGroupStatus() == 2) {
                                fragment.showToast("该群已被冻结");
                            } else if (guestInfo.getStatusInfo().getGroupStatus() == 3) {
                                fragment.showToast("该群已被整改");
                            } else if (guestInfo.getStatusInfo().getGroupStatus() == 1) {
                                KuqunNavigationUtils.enterGroup(
                                        fragment,
                                        guestInfo.getStatusInfo().getGroupId(),
                                        0,
                                        "/个人中心",
                                        "ys_112",
                                        bundle
                                );
                            } else {
                                fragment.showToast("该群出现异常");
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 加载用户信息
     */
    public void loadUserInfo(long currUserId) {
        // Overwriting guestId here changes which guest responses bindGuestInfo later accepts as
        // belonging to this dialog.
        guestId = currUserId;
        // The map step runs on the io scheduler and the result is delivered on the main thread,
        // where views may be touched.
        Subscription subscription = Observable.just(currUserId).observeOn(Schedulers.io())
                .map(new Func1<Long, UserPrivateInfoResultInfo>() {

                    @Override
                    public UserPrivateInfoResultInfo call(Long userId) {
                        UserPrivateInfoResultInfo userInfo = new UserPrivateInfoResultInfo();
                        UserInfoHelper.getUserId();
                        return userInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserPrivateInfoResultInfo>() {

                    @Override
                    public void call(UserPrivateInfoResultInfo userPrivateInfoResultInfo) {
                        onUserInfo(userPrivateInfoResultInfo);
                    }

                    private void onUserInfo(UserPrivateInfoResultInfo userPrivateInfoResultInfo) {
                        // Only results whose isStatus() is true replace userInfo; any other result
                        // keeps the previous value and triggers no refresh.
                        if (userPrivateInfoResultInfo != null && userPrivateInfoResultInfo.isStatus()) {
                            userInfo = userPrivateInfoResultInfo;
                            // 渲染
                            refreshView();
                        }
                    }
                });
        // Kept in the shared subscriptions collection alongside the one added by loadGuestInfo.
        subscriptions.add(subscription);
    }

    /** 将userInfo的内容填充给各个控件 **/
    private void refreshView() {
        // A missing or status-false userInfo skips all field binding and reports
        // onStatusChecked(true); onBound is still sent afterward in both branches.
        if (userInfo != null && userInfo.isStatus()) {
            // Appending an empty string turns a null occupation into the text "null", which
            // bindLabel treats as empty and hides; the signature works the same way.
            bindLabel("职业：", userInfo.getOccupation() + "", occupationText, "#333333");
            bindLabel("签名：", userInfo.getSignature() + "", signatureText, "#333333");
            // The hobby title is hidden at the start of each refresh and shown again only when the
            // hobby string is non-empty and splits into at least one tag.
            hobbyTitleView.setVisibility(View.GONE);
            String hobbys = userInfo.getHobby();

            // 兴趣
            if (!TextUtils.isEmpty(hobbys)) {
                // Splits on comma, semicolon or the bell character (regex \a). For
                // "music,travel;film" this yields three tags. A string made only of separators,
                // such as ",,", gives an empty array because Java drops trailing empty parts.
                String[] hobbyArray = hobbys.split("[,;\\a]");
                if (hobbyArray.length == 0) {
                    // This early return leaves the info block visibility unchanged and skips both
                    // listener callbacks for this refresh.
                    return;
                }
                hobbyLayout.setVisibility(View.VISIBLE);
                hobbyTitleView.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated refreshes from both load paths from stacking
                // duplicate tags.
                hobbyLayout.removeAllViews();
                for (String text : hobbyArray) {
                    // Inflating with the parent but attachToRoot false gives the tag
                    // UserCenterHobbyLayout.LayoutParams, which the casts below rely on.
                    TextView textView = (TextView) LayoutInflater.from(hobbyLayout.getContext())
                            .inflate(R.layout.kuqun_user_center_hobby_tag, hobbyLayout, false);
                    textView.setText(text);
                    textView.setTextSize(10.f);
                    textView.setGravity(Gravity.CENTER);
                    ((UserCenterHobbyLayout.LayoutParams) textView.getLayoutParams()).height = SystemUtils
                            .dpToPx(hobbyLayout.getContext(), 16);
                    // Each tag is fixed at 16dp tall with a 5dp right gap; the 5dp vertical
                    // spacing between rows was set in the constructor.
                    UserCenterHobbyLayout.LayoutParams params = ((UserCenterHobbyLayout.LayoutParams) textView
                            .getLayoutParams());
                    params.rightMargin = SystemUtils.dpToPx(hobbyLayout.getContext(), 5);
                    hobbyLayout.addView(textView);
                }
            }

            // 如果都不存在，需隐藏掉
            if (TextUtils.isEmpty(userInfo.getOccupation())
                    && TextUtils.isEmpty(userInfo.getSignature())
                    && TextUtils.isEmpty(hobbys)
                    && idRow.getVisibility() != View.VISIBLE) {
                // Hidden only when occupation, signature and hobbies are all empty and the ID row
                // is not visible. idRow is set by bindGuestInfo, so the result depends on whether
                // guest info arrived before this refresh.
                infoBlock.setVisibility(View.GONE);
            } else {
                infoBlock.setVisibility(View.VISIBLE);
            }
            // false means the user info loaded with a positive status.
            if (listener != null) {
                listener.onStatusChecked(false);
            }
        } else {
            if (listener != null) {
                listener.onStatusChecked(true);
            }
        }
        if (listener != null) {
            listener.onBound();
        }
    }

    /**
     * Renders leftText followed by rightText with only the right part colored. For "职业：" and
     * "teacher" the span covers characters 3 to 10. The text is always set, but the view is hidden
     * when rightText is empty or the literal "null". A null argument leaves the view untouched.
     */
    private void bindLabel(String leftText, String rightText, TextView textView, String defaultColor) {
        if (leftText != null && rightText != null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(leftText + rightText);
            // defaultColor goes through ColorUtils2.parseColorOr with R.color.bg as its second
            // argument, and the span covers only the right-hand text.
            spannable.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOr(defaultColor, R.color.bg)),
                    leftText.length(),
                    leftText.length() + rightText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannable);
            textView.setVisibility(TextUtils.isEmpty(rightText) || "null".equals(rightText) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 加载个人信息及群组信息
     */
    public void loadGuestInfo(long currUserId) {
        // For the current user, loadUserInfo runs first and also resets guestId to this id. The
        // regular fetch below runs in every case.
        if (currUserId == UserInfoHelper.getUserId()) {
            loadUserInfo(currUserId);
        }
        // Any non-null response replaces userInfo through bindUserInfo even when isStatus() is
        // false; refreshView then reports that case through onStatusChecked(true).
        Subscription subscription = Observable.just(currUserId).observeOn(Schedulers.io())
                .map(new Func1<Long, UserPrivateInfoResultInfo>() {

                    @Override
                    public UserPrivateInfoResultInfo call(Long userId) {
                        UserInfoApi t = new UserInfoApi();
                        // The current user's own profile uses fetchMyUserInfo with the user name.
                        // Anyone else uses fetchOtherUserInfo. Both run on the io scheduler.
                        if (UserInfoHelper.getUserId() == userId) {
                            // 自己的信息
                            return t.fetchMyUserInfo(context.getApplicationContext(), userId, UserInfoHelper.getUserName());
                        }
                        // 别人的信息
                        return t.fetchOtherUserInfo(context.getApplicationContext(), userId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserPrivateInfoResultInfo>() {

                    @Override
                    public void call(UserPrivateInfoResultInfo userPrivateInfoResultInfo) {
                        onUserInfo(userPrivateInfoResultInfo);
                    }

                    private void onUserInfo(UserPrivateInfoResultInfo userPrivateInfoResultInfo) {
                        if (userPrivateInfoResultInfo != null) {
                            bindUserInfo(userPrivateInfoResultInfo);
                            UserInfoHelper.getUserId();
                        }
                    }
                });
        subscriptions.add(subscription);
        // Guest and group data come from a separate request. Failures and network errors are
        // ignored, so the group and ID views keep whatever they showed before.
        GuestInfoProtocol guestInfoProtocol = new GuestInfoProtocol();
        guestInfoProtocol.requestGuestInfo(currUserId, new ObjectCallback<GuestExtraEntity>() {

            @Override
            public void onSuccess(GuestExtraEntity guest) {
                onGuestInfo(guest);
            }

            @Override
            public void onFail(Integer status_code, String error_msg) {

            }

            @Override
            public void onNetworkError() {

            }

            public void onGuestInfo(GuestExtraEntity guest) {
                // Skips binding if the dialog was destroyed while the request was in flight.
                if (isDestroyed()) return;
                if (guest != null) {
                    bindGuestInfo(guest);
                    // Refreshing after binding lets the info-block check see the idRow visibility
                    // that was just set.
                    refreshView();
                }
            }
        });
    }


    /*绑定数据到控件上*/
    private void bindGuestInfo(GuestExtraEntity guest) {
        // Responses whose kugou id differs from the current guestId are dropped, so a late reply
        // for a previously shown user cannot overwrite the views.
        if (pendantView == null || guest == null || guest.getKugouId() != guestId) {
            //布局不存在或者数据不存在，或者数据不是这个人的数据
            return;
        }
        guestInfo = guest;
        GuestExtraEntity.StatusInfo statusInfo = guest.getStatusInfo();

        // 群logo
        if (statusInfo == null) {
            // With no status info, any running logo animation is stopped. The code checks for
            // Animatable first, then GifDrawable, and otherwise calls the view's own
            // stopAnimation. The group entry is then removed from the layout.
            Drawable drawableTemp = logoView.getDrawable();
            if (drawableTemp instanceof Animatable) {
                ((Animatable) drawableTemp).stop();
            } else if (drawableTemp instanceof GifDrawable) {
                ((GifDrawable) drawableTemp).stop();
            } else {
                logoView.stopAnimation();
            }
            groupEntryView.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the entry's space while the logo loads. Each loader callback below
            // later sets it to VISIBLE on success or GONE on failure.
            groupEntryView.setVisibility(View.INVISIBLE);
            String logoUrl = statusInfo.getActiveLogo();
            String groupName = statusInfo.getActiveName();
            // The logo height is fixed at 18dp before any image is loaded into it.
            logoView.getLayoutParams().height = SystemUtils.dpToPx(18);
            // The URL chooses one of three loaders: GIFs go through Glide, WebP through Glide's
            // WebP integration, and anything else through ImageLoader.
            if (KuqunUtils.isGifUrl(logoUrl)) {
                // 是否为gif
                KuqunUtils.loadImage(Glide.with(context),
                        logoView,
                        logoUrl,
                        new ImageStateCallback() {

                            @Override
                            public void updateImageState(ImageView view, boolean isGif) {
                                // The entry is shown only when the loaded image is reported as a
                                // GIF, and its animation is then started.
                                if (isGif) {
                                    groupEntryView.setVisibility(View.VISIBLE);
                                    Drawable drawableTemp = view.getDrawable();
                                    if (drawableTemp instanceof GifDrawable) {
                                        ((GifDrawable) drawableTemp).start();
                                    }
                                } else {
                                    groupEntryView.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (KuqunUtils.isWebpUrl(logoUrl)) {
                // 是否为webp
                KuqunUtils.loadWebp(Glide.with(context), logoUrl, new WebpGiftCallback() {

                    @Override
                    public void onWebpReady(boolean isWebP, WebpDrawable webpDrawable) {
                        // Both the logo and the entry follow whether the result is WebP; the WebP
                        // drawable is set explicitly on the view and then started.
                        logoView.setVisibility(isWebP ? View.VISIBLE : View.GONE);
                        if (isWebP) {
                            groupEntryView.setVisibility(View.VISIBLE);
                            logoView.setImageDrawable(webpDrawable);
                            if (logoView.getDrawable() instanceof Animatable) {
                                ((WebpDrawable) logoView.getDrawable()).start();
                            }
                        } else {
                            groupEntryView.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                // 其它类型
                ImageLoader.with2(context)
                        .load(logoUrl)
                        .callback(new ImageLoadCallback2() {

                            @Override
                            public void onResult(Object object) {
                                // The result is cast to Drawable; a null result hides the entry
                                // instead of setting an image.
                                applyDrawable((Drawable) object);
                            }

                            private void applyDrawable(Drawable drawable) {
                                if (null != drawable) {
                                    groupEntryView.setVisibility(View.VISIBLE);
                                    logoView.setImageDrawable(drawable);
                                } else {
                                    groupEntryView.setVisibility(View.GONE);
                                }
                            }
                        }).into(logoView);
            }

            // When status info exists, the badge padding is cleared and the level text is hidden.
            badgeView.setPadding(0, 0, 0, 0);
            levelView.setVisibility(View.GONE);
            activeNameText.setText(groupName);
            // 状态背景色
            String colorString = statusInfo.getBkColor();
            // The background color string holds one or two colors separated by "~".
            // "#FF0000~#00FF00" gives a two-color pair, while "#FF0000" alone is used for both
            // ends. The limit of 2 keeps any further "~" inside the right part.
            String[] colorArrays = colorString.split("~", 2);
            String leftColor = colorArrays[0];
            String rightColor = colorArrays.length > 1 ? colorArrays[1] : leftColor;
            LevelStyleHelper.setBackgroundGradient(
                    groupEntryView,
                    3,
                    new int[]{
                            ColorUtils2.parseColorOr(leftColor, R.color.bg),
                            ColorUtils2.parseColorOr(rightColor, R.color.bg)
                    },
                    10f);
        }

        if (fishIdText != null) {
            // The short group id takes precedence: it shows the highlighted tag and an orange
            // value. Otherwise the regular group id is shown in dark gray without the tag, and
            // with neither id the row is hidden.
            if (guest.getShortGroupId() > 0) {
                idRow.setVisibility(View.VISIBLE);
                fishIdTagView.setVisibility(View.VISIBLE);
                fishIdTagView.setBackgroundDrawable(LevelStyleHelper.createSolidDrawable(
                        ColorUtils2.parseColorOr("#FE9D00", R.color.bg),
                        LevelStyleHelper.dipToPx(2)));
                // The tag stored here is the value the copy click reads.
                fishIdCopyView.setTag(guest.getShortGroupId());
                bindLabel("鱼声ID：", guest.getShortGroupId() + "", fishIdText, "#FE9D00");// 显示鱼声id
            } else if (guest.getGroupId() > 0) {
                idRow.setVisibility(View.VISIBLE);
                fishIdTagView.setVisibility(View.GONE);
                fishIdCopyView.setTag(guest.getGroupId());
                bindLabel("鱼声ID：", guest.getGroupId() + "", fishIdText, "#333333");// 显示鱼声id
            } else {
                idRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserPrivateInfoResultInfo userPrivateInfoResultInfo) {
        // Stores the response without checking isStatus(); refreshView handles both outcomes.
        userInfo = userPrivateInfoResultInfo;
        refreshView();

    }

    public void setListener(ProfileDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onStatusChecked receives true when the user info is missing or reports a false status, and
     * false otherwise. onBound follows it at the end of refreshView, unless the hobby string split
     * into nothing.
     */
    public interface ProfileDialogListener {
        void onBound();

        void onStatusChecked(boolean loginOut);
    }
}
