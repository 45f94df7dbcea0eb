/*
 * Shows a star-diamond popup for the logged-in user: either a member layout with level, up to
 * three privileges and three gifts, or an invitation letter. bindStarDiamond is the entry point;
 * it drops entities for other users, builds the dialog once through ensureDialog or resets a
 * reused one with hideAllViews, fills the views by starvipType, then shows the dialog and records
 * the user id in shared preferences. Privilege and gift icons load asynchronously and attach to
 * their TextViews as each image arrives. onClick handles the close and action buttons.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.PrivilegeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.StarDiamondEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.KingNameSpan;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * 星钻助手 首页弹出框
 */
public class StarDiamondDialogDelegate extends Delegate implements View.OnClickListener {
    /**
     * Last entity accepted by bindStarDiamond; onClick reads its starvipType to choose the click
     * event.
     */
    private StarDiamondEntity starDiamond;

    private Dialog dialog;
    private View dialogView;

    private ImageView levelIcon;

    private TextView titleText, levelText, levelSubText, invitationText;
    private View privilegeLayout;
    private View privilegeLabel;
    /**
     * Three fixed slots for privileges and, below, three for gifts; list entries past the third
     * have no view and are skipped.
     */
    private TextView privilegeName1, privilegeName2, privilegeName3;
    private View privilegeTips;
    private View giftLabel;
    private TextView giftName1, giftName2, giftName3;

    private TextView moreButton;

    private boolean isDialogShown = false;

    /** 特权图标大小 px */
    private int privilegeIconSize = DisplayUtils.dip2px(getActivity(), 32f);
    /** 礼物图标大小 px */
    private int giftIconSize = DisplayUtils.dip2px(getActivity(), 21f);

    /**
     * Ids of users the dialog has been shown to, joined by '&'; loaded from preferences in the
     * constructor and written back after each show, e.g. "" then "1001" then "1001&2002".
     */
    private String shownKugouIds;

    public StarDiamondDialogDelegate(Activity activity) {
        super(activity);
        // Falls back to an empty string when the key was never written.
        shownKugouIds = SpUtils.get(getActivity(), "fx_sp_star_diamond_invite_show_kugouids", "");
    }

    /**
     * 绑定星钻信息
     */
    public void bindStarDiamond(StarDiamondEntity starDiamond) {
        // A null entity, or one whose kugouId differs from the session user id, returns without
        // touching any field or view.
        if (starDiamond == null) return;

        // 星钻信息与当前登录用户信息对比
        if (SessionState.getUserId() != starDiamond.kugouId)
            return;

        // Stored before the dialog is built, so by the time onClick can fire starDiamond is
        // already set.
        this.starDiamond = starDiamond;
        // The first bind builds the dialog and relies on the inflated layout's own visibility;
        // later binds hide every optional view first, because the code below only ever makes views
        // visible and would otherwise keep rows from the previous entity.
        if (dialog == null) {
            // 对话框初始化
            ensureDialog();
        } else {
            hideAllViews();
        }

        // Any positive type, 1 included, gets the member layout; 0 gets the invitation.
        if (starDiamond.starvipType > 0) {
            // 已经升星的
            levelIcon.setImageResource(R.drawable.fa_popup_img_sd_logo_204x180);

            if (!TextUtils.isEmpty(starDiamond.kingName)) {
                // Example: level 5 with a kingName gives the level sentence ending in 5, then the
                // kingName with a KingNameSpan over its full length, then a trailing space.
                SpannableStringBuilder builder = new SpannableStringBuilder(String.format("您当前等级为星钻%d", starDiamond.starvipLevel));
                SpannableString spannableString = new SpannableString(starDiamond.kingName);
                KingNameSpan spanImage = new KingNameSpan(getContext(), starDiamond.kingName);
                spannableString.setSpan(spanImage, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(spannableString).append(" ");
                levelText.setText(builder);
                // Clears a level icon that this reused TextView may still carry from an earlier
                // bind without a kingName.
                levelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                levelText.setText(String.format("您当前等级为星钻%d", starDiamond.starvipLevel));
                // Without a kingName the RichLevelUtils icon for the level goes into the right
                // drawable slot instead.
                levelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, RichLevelUtils.getStarVipLevelIcon(starDiamond.starvipLevel), 0);
            }
            titleText.setText("恭喜成为星钻俱乐部会员！");
            levelText.setVisibility(View.VISIBLE);

            bindPrivileges(starDiamond);
            bindGifts(starDiamond);

            // The section shows when either list has an entry, e.g. no gifts and two privileges
            // still shows it; with both null or empty it stays hidden.
            if ((starDiamond.giftDatas != null && starDiamond.giftDatas.size() > 0)
                    || (starDiamond.privilegeDatas != null && starDiamond.privilegeDatas.size() > 0)) {
                privilegeLayout.setVisibility(View.VISIBLE);
            }

            // Level 6 and above show the tips; at 5 or below they stay hidden, as hideAllViews
            // left them on reuse.
            if (starDiamond.starvipLevel >= 6) {
                privilegeTips.setVisibility(View.VISIBLE);
            }

            moreButton.setText("查看更多特权");

            // 升星用户展示统计
            StatisticsEvents.onEvent(getActivity(), "fx_goldlord_guide_home_vipfirst_show");

        } else {
            // 未升星的
            levelIcon.setImageResource(R.drawable.fa_popup_img_sd_logo_204x180);
            titleText.setText("星钻俱乐部邀请函");
            invitationText.setText(String.format("尊敬的%s：\n我们诚挚地邀请您加入%s星钻俱乐部，加入俱乐部后，您将获得更高账户安全及更多贴心的专享服务。更多特权请点击“立即前往”进入星钻俱乐部查看。",
                    SessionState.getUserInfo().getNickName(),
                    getActivity().getString(R.string.fx_app_name)));
            // levelText stays hidden on this branch because only the member branch makes it
            // visible.
            invitationText.setVisibility(View.VISIBLE);
            moreButton.setText("立即前往");

            // 未升星用户展示统计
            StatisticsEvents.onEvent(getActivity(), "fx_goldlord_guide_home_invite_show");
        }

        // Shown only while the activity is usable, and the id list is updated only when the dialog
        // is actually shown.
        if (dialog != null && !isActivityUnavailable()) {
            dialog.show();
            if (TextUtils.isEmpty(shownKugouIds)) {
                shownKugouIds = String.valueOf(SessionState.getUserId());
            } else {
                // Each show appends the id, even one already present, so two shows for 1001 give
                // "1001&1001".
                shownKugouIds = String.format("%s&%d", shownKugouIds, SessionState.getUserId());
            }
            SpUtils.put(getActivity(), "fx_sp_star_diamond_invite_show_kugouids", shownKugouIds);
        }
    }

    /**
     * Hides every view that either branch may make visible; levelIcon, titleText and moreButton
     * are left alone because both branches always set them.
     */
    private void hideAllViews() {
        levelText.setVisibility(View.GONE);
        levelSubText.setVisibility(View.GONE);
        invitationText.setVisibility(View.GONE);

        privilegeLayout.setVisibility(View.GONE);
        privilegeLabel.setVisibility(View.GONE);
        privilegeName1.setVisibility(View.GONE);
        privilegeName2.setVisibility(View.GONE);
        privilegeName3.setVisibility(View.GONE);
        privilegeTips.setVisibility(View.GONE);

        giftLabel.setVisibility(View.GONE);
        giftName1.setVisibility(View.GONE);
        giftName2.setVisibility(View.GONE);
        giftName3.setVisibility(View.GONE);
    }

    /**
     * Fills at most three privilege slots in list order; indexes from 3 upward match no case. The
     * label appears only for a non-empty list. Each slot gets its text and becomes visible at
     * once, while its icon is fetched with ImageLoader and set as a square top drawable of
     * privilegeIconSize pixels when the callback delivers the bitmap.
     */
    private void bindPrivileges(StarDiamondEntity starDiamond) {
        if (starDiamond.privilegeDatas == null) return;

        int size = starDiamond.privilegeDatas.size();
        if (size > 0) {
            privilegeLabel.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < size; i++) {
            final PrivilegeGiftEntity privilegeEntity = starDiamond.privilegeDatas.get(i);
            switch (i) {
                case 0:
                    privilegeName1.setText(privilegeEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(privilegeEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (privilegeName1 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        // Bounds must be set here because setCompoundDrawables,
                                        // unlike the WithIntrinsicBounds variant, draws the
                                        // drawable at the bounds it already has.
                                        drawable.setBounds(0, 0, privilegeIconSize, privilegeIconSize);
                                        privilegeName1.setCompoundDrawables(null, drawable, null, null);
                                    }
                                }
                            }).load();
                    // Made visible right away; the icon may arrive after the dialog is already on
                    // screen.
                    privilegeName1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    privilegeName2.setText(privilegeEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(privilegeEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (privilegeName2 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        drawable.setBounds(0, 0, privilegeIconSize, privilegeIconSize);
                                        privilegeName2.setCompoundDrawables(null, drawable, null, null);
                                    }
                                }
                            }).load();
                    privilegeName2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    privilegeName3.setText(privilegeEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(privilegeEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (privilegeName3 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        drawable.setBounds(0, 0, privilegeIconSize, privilegeIconSize);
                                        privilegeName3.setCompoundDrawables(null, drawable, null, null);
                                    }
                                }
                            }).load();
                    privilegeName3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Works like bindPrivileges for gifts, except that each icon is a giftIconSize square placed
     * to the left of the name.
     */
    private void bindGifts(StarDiamondEntity starDiamond) {
        if (starDiamond.giftDatas == null) return;

        int size = starDiamond.giftDatas.size();
        if (size > 0) {
            giftLabel.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < size; i++) {
            final PrivilegeGiftEntity giftEntity = starDiamond.giftDatas.get(i);
            switch (i) {
                case 0:
                    giftName1.setText(giftEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(giftEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (giftName1 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        drawable.setBounds(0, 0, giftIconSize, giftIconSize);
                                        // Left slot, so the gift icon sits beside the name rather
                                        // than above it as privilege icons do.
                                        giftName1.setCompoundDrawables(drawable, null, null, null);
                                    }
                                }
                            }).load();
                    giftName1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    giftName2.setText(giftEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(giftEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (giftName2 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        drawable.setBounds(0, 0, giftIconSize, giftIconSize);
                                        giftName2.setCompoundDrawables(drawable, null, null, null);
                                    }
                                }
                            }).load();
                    giftName2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    giftName3.setText(giftEntity.name);
                    ImageLoader.with2(getActivity()).buildRequest(giftEntity.url)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (giftName3 != null) {
                                        Drawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                        drawable.setBounds(0, 0, giftIconSize, giftIconSize);
                                        giftName3.setCompoundDrawables(drawable, null, null, null);
                                    }
                                }
                            }).load();
                    giftName3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Returns the existing dialog if there is one. Otherwise it inflates the layout once and
     * caches view references and click listeners; a view inflated earlier is first detached from
     * its old parent, since Android lets a view have only one parent and setContentView would add
     * it again. The new ExclusionDialog can be cancelled with back but not by touching outside,
     * fades in and out, and is 275dp wide with wrapped height.
     */
    private Dialog ensureDialog() {
        if (dialog != null) return dialog;
        if (dialogView == null) {
            dialogView = LayoutInflater.from(activity).inflate(R.layout.fa_star_diamond_dialog, null, false);
            levelIcon = (ImageView) dialogView.findViewById(R.id.fa_star_diamond_dialog_level_icon);

            titleText = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_h1);
            levelText = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_h2);
            levelSubText = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_h3);
            invitationText = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_invitation);

            privilegeLayout = dialogView.findViewById(R.id.fa_star_diamond_dialog_privilege_layout);
            privilegeLabel = dialogView.findViewById(R.id.fa_star_diamond_dialog_privilege_label);
            privilegeName1 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_p1);
            privilegeName2 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_p2);
            privilegeName3 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_p3);
            privilegeTips = dialogView.findViewById(R.id.fa_star_diamond_dialog_privilege_tips);

            giftLabel = dialogView.findViewById(R.id.fa_star_diamond_dialog_gift_label);
            giftName1 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_g1);
            giftName2 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_g2);
            giftName3 = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_g3);

            moreButton = (TextView) dialogView.findViewById(R.id.fa_star_diamond_dialog_more);

            // set close listener
            dialogView.findViewById(R.id.fa_star_diamond_dialog_close).setOnClickListener(this);
            moreButton.setOnClickListener(this);
        } else {
            ViewGroup viewParent = (ViewGroup) dialogView.getParent();
            if (viewParent != null) {
                viewParent.removeView(dialogView);
            }
        }

        dialog = new ExclusionDialog(activity, R.style.Dorvatia_Custom_Dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.fx_dialog_show_fade);
            WindowManager.LayoutParams params = window.getAttributes();
            // Converted from dp with the application context, e.g. 275dp becomes 825px at density
            // 3.
            params.width = DisplayUtils.dip2px(ApplicationController.getAppContext(), 275f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fa_star_diamond_dialog_close) {
            // 关闭
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.fa_star_diamond_dialog_more) {
            // 立即前往或查看更多特权
            String url = FAConstant.getFpUrl();
            ApplicationController.openWebPage(getActivity(), url, "", true, false, true);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // 立即前往或查看更多点击统计
            if (starDiamond.starvipType > 0) {
                StatisticsEvents.onEvent(getActivity(), "fx_goldlord_guide_home_vipfirst_click");
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx_goldlord_guide_home_invite_click");
            }
        }
    }

    @Override
    public void destroy() {
        // The base delegate is destroyed first, then the dialog is dismissed if it was ever built.
        super.destroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
