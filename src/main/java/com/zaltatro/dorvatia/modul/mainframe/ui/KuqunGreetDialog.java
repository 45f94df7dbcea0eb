/*
 * Shows a fixed-width card about the user who sent a greeting: avatar, name, a gender/age badge,
 * one row of constellation, distance/city and occupation split by dividers, and the message text.
 * The constructor finds and styles the views once, and the dialog is reused after that. Each
 * showGreet call shows the dialog, stores the message and binds it into those views. "Later"
 * closes the card. "Apply" opens a chat with the sender. Both buttons share one click throttle and
 * report which button was used.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.sona.report.GreetReporter;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.FxKQGreetMsgBusinessExt;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.util.UrlUtil;

public class KuqunGreetDialog extends BaseVolumeKeyDialog implements View.OnClickListener {

    private View rootView;
    private ImageView avatarView;
    private ImageView topBgView;
    private TextView nameView;
    private LinearLayout sexAgeContainer;
    private ImageView sexIcon;
    private TextView ageView;
    /**
     * Left margin of the age text as first laid out. The no-gender branch of bindData sets it to
     * 0, so every bind restores it from here.
     */
    private int ageDefaultLeftMargin;
    private View baseInfoView;
    private TextView constellationView;
    private View locationDivider;
    private TextView locationView;
    private View careerDivider;
    private TextView careerView;
    private TextView contentView;
    private TextView laterView;
    private TextView applyView;

    /**
     * Last message given to showGreet, read by the apply click; null before the first call, and
     * apply then does nothing.
     */
    private FxKQGreetMsgBusinessExt greetMsg;


    @Override
    public void onClick(View v) {
        // Both buttons go through the same throttle, so a tap it rejects is dropped and a double
        // tap cannot report or open a chat twice.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.kuqun_greet_later_tv) {
            dismiss();
            GreetReporter.reportMsgBoxClick(1);
        } else if (id == R.id.kuqun_greet_apply_tv) {
            // The chat needs a host activity; with none the tap does nothing and the dialog stays
            // open.
            if (ApplicationController.getTopActivity() == null) {
                return;
            }
            if (greetMsg != null) {
                // A message without a positive groupId leaves the apply tap without effect, though
                // the chat itself is opened by the sender's uid.
                if (greetMsg.groupId > 0) {
                    // Extras tell the chat its entry source and action, reuse the sender's
                    // nickname and logo as the group name and image, and pass the uid so the
                    // sender's half chat opens.
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "/主播打招呼弹窗");
                    bundle.putInt("enter_room_action", 3);
                    bundle.putString("groupname", greetMsg.nickname);
                    bundle.putString("groupnimg", greetMsg.userLogo);
                    bundle.putLong("open_user_half_chat_uid",greetMsg.uid);
                    bundle.putString("","ys_207");

                    FAAppProvider.getFactory().getYsRoomHost().openKuqunChatFragmentByKgId(
                            ApplicationController.getTopActivity(), greetMsg.uid, 31, "", "ys_207", bundle);
                    // Reports 2 for apply, as "later" reports 1, and closes only after the chat
                    // has been started.
                    GreetReporter.reportMsgBoxClick(2);
                    dismiss();
                }
            }
        }
    }


    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);
        Window window = getWindow();
        // Clears the decor padding so the 275dp width is the width of the card itself.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.dpToPx(context, 275);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = 0.25f;
        // Outside taps do not close the card, so it goes away through its buttons.
        setCanceledOnTouchOutside(false);
        // The edited attributes only take effect once written back to the window.
        getWindow().setAttributes(layoutParams);
    }

    public KuqunGreetDialog(Context context) {
        super(context, R.style.PopDialogTheme);
        // Runs right after the super constructor; every lookup in initViews uses findViewById, so
        // the layout from getLayoutResId must already be in place.
        initViews();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fx_kuqun_anchor_receive_greet_msg_dialog_layout;
    }

    private void initViews() {

        rootView = findViewById(R.id.kuqun_greet_root);
        // White background with 20dp rounded corners for the whole card.
        GradientDrawable drawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(Color.WHITE, SystemUtils.dpToPx(20));
        LevelStyleHelper.setBackgroundCompat(rootView, drawable);

        avatarView = findViewById(R.id.kuqun_greet_avatar);
        topBgView = findViewById(R.id.kuqun_greet_top_bg);
        nameView = findViewById(R.id.kuqun_greet_name);
        sexAgeContainer = findViewById(R.id.kuqun_greet_sex_age_container);
        // Pink pill behind the badge until bindData sets the colour for the gender.
        GradientDrawable sexAgeDrawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(ColorUtils2.parseColorOr("#FF6892", Color.RED), SystemUtils.dpToPx(100));
        LevelStyleHelper.setBackgroundCompat(sexAgeContainer, sexAgeDrawable);

        ageView = findViewById(R.id.kuqun_greet_age_tv);
        LinearLayout.LayoutParams ageParams = (LinearLayout.LayoutParams) ageView.getLayoutParams();
        // Read before any binding changes it; missing layout params count as 0.
        ageDefaultLeftMargin = ageParams != null ? ageParams.leftMargin : 0;
        sexIcon = findViewById(R.id.kuqun_greet_sex_iv);
        baseInfoView = findViewById(R.id.kuqun_greet_base_info);
        constellationView = findViewById(R.id.kuqun_greet_anchor_constellation_tv);
        locationDivider = findViewById(R.id.kuqun_greet_location_divite);
        locationView = findViewById(R.id.kuqun_greet_anchor_loacation_tv);
        careerDivider = findViewById(R.id.kuqun_greet_career_divite);
        careerView = findViewById(R.id.kuqun_greet_anchor_career_tv);

        contentView = findViewById(R.id.kuqun_greet_content);
        GradientDrawable contentDrawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(ColorUtils2.parseColorOr("#F5F7FA", Color.GRAY), SystemUtils.dpToPx(10));
        LevelStyleHelper.setBackgroundCompat(contentView, contentDrawable);

        laterView = findViewById(R.id.kuqun_greet_later_tv);
        // Outlined pill: white fill with a half-dp stroke of black at 20% alpha.
        GradientDrawable laterDrawable = (GradientDrawable) LevelStyleHelper.createRoundedStrokeDrawableRaw(Color.WHITE, SystemUtils.dpToPx(100), ColorUtils2.withAlphaFraction(Color.BLACK, 0.2f), SystemUtils.dpToPx(0.5f));
        LevelStyleHelper.setBackgroundCompat(laterView, laterDrawable);
        laterView.setOnClickListener(this);

        applyView = findViewById(R.id.kuqun_greet_apply_tv);
        // Pink gradient pill, passing 3 as the first argument and a radius of 100.
        GradientDrawable applyDrawable = (GradientDrawable) LevelStyleHelper.createGradientRaw(3,
                new int[]{ColorUtils2.parseColorOr("#FF91C0", Color.RED), ColorUtils2.parseColorOr("#FF5A9F", Color.RED)}, 100);
        LevelStyleHelper.setBackgroundCompat(applyView, applyDrawable);
        applyView.setOnClickListener(this);

    }

    public void showGreet(FxKQGreetMsgBusinessExt greetExt) {
        // The dialog is shown first and filled afterwards. greetMsg is stored even when null; in
        // that case bindData keeps the previous content and apply does nothing.
        show();
        greetMsg = greetExt;
        bindData(greetExt);
    }


    private void bindData(FxKQGreetMsgBusinessExt greetMsgBusinessExt) {
        // With no message every view keeps what the last bind put there.
        if (greetMsgBusinessExt == null) {
            return;
        }
        // The logo is made into a full URL and then into its 200x200 variant, and is drawn as a
        // 100dp circle with a 1dp white border.
        String logo = ImageUrls.to200x200Url(UrlUtil.toFullUrl(greetMsgBusinessExt.userLogo));
        ImageLoader.with2(context).buildRequest(logo).override(SystemUtils.dpToPx(100), SystemUtils.dpToPx(100))
                .asCircle().border(SystemUtils.dpToPx(1), Color.WHITE)
                .placeholder(R.drawable.icon_user_image_default)
                .into(avatarView);
        ImageLoader.with2(context).buildRequest("http://fxbssdl.kgimg.com/bss/mfx/30e84ce964a4934b66fecf990f82bd1b.png")
                .placeholder(R.drawable.transparent)
                .into(topBgView);

        if (!TextUtils.isEmpty(greetMsgBusinessExt.nickname)) {
            nameView.setText(greetMsgBusinessExt.nickname);
        } else {
            nameView.setText("");
        }

        // Restores the margin before branching, because the dialog is reused and a previous
        // no-gender bind may have set it to 0.
        LinearLayout.LayoutParams ageParams = (LinearLayout.LayoutParams) ageView.getLayoutParams();
        if (ageParams != null) {
            ageParams.leftMargin = ageDefaultLeftMargin;
        }
        // Gender 1 gives a male icon on blue, 2 a female icon on pink. Any other value hides the
        // icon, keeps the pink pill and sets the age margin to 0 so the age sits flush left.
        if (greetMsgBusinessExt.gender == 1) {
            //male
            sexIcon.setImageResource(R.drawable.kuqun_chat_male_icon);
            ViewUtil.showViews(sexIcon);
            sexIcon.setColorFilter(Color.WHITE);
            GradientDrawable genderDrawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(
                    ColorUtils2.parseColorOr("#3CB9FB", Color.BLUE), SystemUtils.dpToPx(100));
            LevelStyleHelper.setBackgroundCompat(sexAgeContainer, genderDrawable);

        } else if (greetMsgBusinessExt.gender == 2) {
            //female
            sexIcon.setImageResource(R.drawable.kuqun_chat_female_icon);
            ViewUtil.showViews(sexIcon);
            sexIcon.setColorFilter(Color.WHITE);
            GradientDrawable genderDrawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(
                    ColorUtils2.parseColorOr("#FF6892", Color.RED), SystemUtils.dpToPx(100));
            LevelStyleHelper.setBackgroundCompat(sexAgeContainer, genderDrawable);

        } else {
            ViewUtil.hideViews(sexIcon);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ageView.getLayoutParams();
            if (params != null) {
                params.leftMargin = 0;
            }

            GradientDrawable genderDrawable = (GradientDrawable) LevelStyleHelper.createSolidDrawableRaw(
                    ColorUtils2.parseColorOr("#FF6892", Color.RED), SystemUtils.dpToPx(100));
            LevelStyleHelper.setBackgroundCompat(sexAgeContainer, genderDrawable);
        }

        if (greetMsgBusinessExt.age > 0) {
            ageView.setText(String.valueOf(greetMsgBusinessExt.age));
            ViewUtil.showViews(ageView);
        } else {
            ViewUtil.hideViews(ageView);
        }

        // The badge shows when there is either a known gender or an age. For example, gender 0
        // with age 0 hides it, while gender 0 with age 25 shows just "25".
        boolean isSexAgeVisible = greetMsgBusinessExt.gender == 1
                || greetMsgBusinessExt.gender == 2 || greetMsgBusinessExt.age > 0;
        ViewUtil.setVisible(isSexAgeVisible, sexAgeContainer);

        if (!TextUtils.isEmpty(greetMsgBusinessExt.constellation)) {
            constellationView.setText(greetMsgBusinessExt.constellation);
            ViewUtil.showViews(constellationView);
        } else {
            ViewUtil.hideViews(constellationView);
        }

        boolean hasDistanceAndCity = greetMsgBusinessExt.distance > 0 && !TextUtils.isEmpty(greetMsgBusinessExt.city);
        String distanceStr = "";
        // Distances under 1 keep their fraction (0.5 gives "0.5km"); larger ones are cut to an int
        // (3.7 gives "3km").
        if (greetMsgBusinessExt.distance > 0) {
            double num = greetMsgBusinessExt.distance;
            if (num < 1) {
                distanceStr = greetMsgBusinessExt.distance + "km";
            } else {
                distanceStr = (int) greetMsgBusinessExt.distance + "km";
            }
        }
        // The dot goes in only when both parts exist. Distance 3.7 with a city gives "3km · city",
        // no distance gives just the city, and neither gives "".
        String spceStr=hasDistanceAndCity?" · ":"";
        String cityStr = TextUtils.isEmpty(greetMsgBusinessExt.city) ? "" : greetMsgBusinessExt.city;

        locationView.setText(String.format("%s%s%s",distanceStr,spceStr,cityStr));

        // The first divider sits between constellation and location, so it needs a constellation
        // plus either a distance or a city.
        ViewUtil.setVisible(!TextUtils.isEmpty(greetMsgBusinessExt.constellation) && (greetMsgBusinessExt.distance > 0
                || !TextUtils.isEmpty(greetMsgBusinessExt.city)), locationDivider);

        if (!TextUtils.isEmpty(greetMsgBusinessExt.occupation)) {
            careerView.setText(greetMsgBusinessExt.occupation);
        } else {
            // An empty occupation clears the text but does not hide the view; the divider logic
            // below decides whether it is set off.
            careerView.setText("");
        }

        // The second divider shows before the occupation when a location precedes it, or when only
        // a constellation does.
        boolean careerShow1 = (greetMsgBusinessExt.distance > 0
                || !TextUtils.isEmpty(greetMsgBusinessExt.city)) && !TextUtils.isEmpty(greetMsgBusinessExt.occupation);//有地址、职业
        boolean careerShow2 = !TextUtils.isEmpty(greetMsgBusinessExt.constellation) && !TextUtils.isEmpty(greetMsgBusinessExt.occupation)
                && greetMsgBusinessExt.distance <= 0 && TextUtils.isEmpty(greetMsgBusinessExt.city);//有星座、职业；无地址

        ViewUtil.setVisible(careerShow1 || careerShow2, careerDivider);

        // The whole info row hides only when constellation, distance, city and occupation are all
        // missing.
        ViewUtil.setVisible(!(TextUtils.isEmpty(greetMsgBusinessExt.constellation)
                && greetMsgBusinessExt.distance <= 0
                && TextUtils.isEmpty(greetMsgBusinessExt.city)
                && TextUtils.isEmpty(greetMsgBusinessExt.occupation)), baseInfoView);

        // A msgtype of 4000 shows content; any other type shows tips. Either one shows "" when
        // empty.
        if (greetMsgBusinessExt.msgtype == 4000) {
            if (!TextUtils.isEmpty(greetMsgBusinessExt.content)) {
                contentView.setText(greetMsgBusinessExt.content);
            } else {
                contentView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(greetMsgBusinessExt.tips)) {
                contentView.setText(greetMsgBusinessExt.tips);
            } else {
                contentView.setText("");
            }
        }
    }
}
