/*
 * Shows an action-sheet dialog where the user picks one of two anchor-authentication options, then
 * passes the choice to the live-auth manager on confirm. The constructor stores the auth type and
 * callback, then initViews builds the optional two-line title and the rounded background. It also
 * inflates the options layout and wraps its two rows in AuthOptionHolder instances. Row clicks go
 * to onClick, which keeps one holder selected. The positive button runs onConfirm, which reads the
 * first holder's state to choose between a stat event plus navigation, or a hand-back through the
 * callback's onPicked.
 */
package com.zaltatro.android.kuqun.create.dialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources.ColorIds;
import com.zaltatro.android.kuqun.KuqunResources.IdRes;
import com.zaltatro.android.kuqun.KuqunResources.LayoutRes;
import com.zaltatro.android.kuqun.KuqunResources.StringRes;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveManager;
import com.zaltatro.android.kuqun.drawable.CreateRoomHelper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.DialogSelectionListener;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import javax.annotation.Nonnull;

public class AnchorAuthDialog extends ActionSheetDialog implements View.OnClickListener{
    private TextView titleView;
    private LayoutInflater inflater;
    /**
     * Wraps the first row; it starts selected, and its state alone decides the branch taken in
     * onConfirm.
     */
    private AuthOptionHolder firstOption;
    private AuthOptionHolder secondOption;
    /**
     * Serves twice: it supplies the dialog's Context in the constructor, and on confirm it becomes
     * the auth provider and the onPicked target.
     */
    @Nonnull
    private final CreateRoomHelper.CreateRoomCallback callback2;
    /**
     * Passed unchanged to setAuthProvider and onPicked; this class never inspects it.
     */
    private final int authType;

    public AnchorAuthDialog(int authType  , CreateRoomHelper.CreateRoomCallback callback){
        // The Context is read from the callback's host before any field is assigned, so both
        // callback and its host must be non-null.
        super(callback.getHost().getContext());
        this.authType  = authType ;
        this.callback2 = callback;
        initViews();

    }

    private void initViews() {
        // The two-line custom title is built only outside the Dorvatia app, so titleView stays null
        // there.
        if (!AppRuntime.isDorvatiaApp()) {
            View contentView = getContentView();
            setDividerVisible(false);
            // The cast requires the content view's layout params to be MarginLayoutParams,
            // otherwise it throws ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
            mlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mlp.rightMargin = 0;
            mlp.leftMargin = 0;
            // Only a 16dp top padding remains, which places the title below the sheet's top edge.
            contentView.setPadding(0, SystemUtils.dpToPx(getContext(),16.0F),0,0);

            titleView = (TextView) contentView.findViewById(IdRes.dialog_title);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLineSpacing(SystemUtils.dpToPx(getContext(), 2.0F), 1f);
            // Multi-line mode is needed so the "\n" appended below actually splits the title into
            // two lines.
            titleView.setSingleLine(false);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Each part is wrapped by createSpannable: the first line (asking which anchor type to
            // authenticate) is 16dp in primary text color, and the second (one anchor account per
            // person) is 12dp in secondary color.
            spannableStringBuilder.append(createSpannable("请选择将认证的主播类型",16, SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT)));
            spannableStringBuilder.append("\n");
            spannableStringBuilder.append(createSpannable("每人只能认证一个主播账号",12,SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT)));
            titleView.setText(spannableStringBuilder);
        }
        // rounded top corners only
        Drawable bkgDrawable = LevelStyleHelper.createSolidRadiiDrawable(Color.WHITE, new float[]{15.0F, 15.0F, 15.0F, 15.0F,
                0, 0, 0, 0});
        // The same drawable instance is set on both the container and the content view.
        getContentContainer().setBackground(bkgDrawable);
        getContentView().setBackground(bkgDrawable);

        inflater = getLayoutInflater();
        // Inflated with a null root, so the layout's own root layout_* attributes are not applied
        // until addItemViews attaches it.
        View itemView = inflater.inflate(LayoutRes.anchor_auth_options, null);
        addItemViews(new View[]{itemView});
        View divideView = findViewById(IdRes.dialog_divider);
        // The divider is recolored only when it exists and isYushengApp() is true.
        if(divideView != null && AppRuntime.isYushengApp()) {
            divideView.setBackgroundColor(getContext().getResources().getColor(ColorIds.dialog_divider_color));
        }
        View first = itemView.findViewById(IdRes.auth_option_first);
        firstOption = new AuthOptionHolder(first);
        firstOption.bindPrimaryTexts();
        // First selected and second not, so exactly one row is selected from the start; onClick
        // keeps that invariant.
        firstOption.setSelected(true);
        first.setOnClickListener(this);

        View second = itemView.findViewById(IdRes.auth_option_second);
        secondOption = new AuthOptionHolder(second);
        secondOption.bindSecondaryTexts();
        secondOption.setSelected(false);
        second.setOnClickListener(this);

        // Only the positive button does anything; the negative callback is left empty.
        setCallback(new DialogSelectionListener() {
            @Override
            public void onPositiveClick() {
                AnchorAuthDialog.this.onConfirm();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        // The confirm button label reads "OK".
        setConfirmButton("确定",false);

        // Forces the last item row's background to white; with no children, count - 1 is -1,
        // getChildAt returns null, and the guard skips it.
        if(getItemList() !=null){
            int count = getItemList().getChildCount();
            if(getItemList().getChildAt(count -1) !=null){
                getItemList().getChildAt(count -1).setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Both spans cover the whole text; passing true makes AbsoluteSizeSpan treat textSize as dp,
     * so 16 means 16dp.
     */
    private CharSequence createSpannable(String text, int textSize, int color) {
        SpannableString titleSpan = new SpannableString(text);
        titleSpan.setSpan(new AbsoluteSizeSpan(textSize,true), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(color), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleSpan;
    }

    /**
     * Release runs first, so the provider is registered on whatever instance getInstance returns
     * after that release.
     */
    private void onConfirm() {
        KuqunAuthLiveManager.release();
        KuqunAuthLiveManager.getInstance().setAuthProvider(authType,callback2);
        // Because onClick keeps one row selected, the else branch means the second option was
        // chosen.
        if(firstOption.isSelected()){
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14352);
            KuqunNavigationUtils.emptyBundle(null);
        }else{
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14353);
            callback2.onPicked(authType, callback2);
        }

    }

    @Override
    protected View createTopView() {
        // Supplies the sheet's top view, inflated with a null root.
        return getLayoutInflater().inflate(LayoutRes.dialog_top_view, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view change nothing.
        if(v.getId() == IdRes.auth_option_first){
            firstOption.setSelected(true);
            secondOption.setSelected(false);
        }else if(v.getId() == IdRes.auth_option_second){
            firstOption.setSelected(false);
            secondOption.setSelected(true);
        }
    }

    /**
     * Caches one option row's views and tracks whether that row is selected.
     */
    static class AuthOptionHolder {

        private final TextView titleText;
        private final TextView subtitleText;
        private final View container;
        private final View checkMark;

        /**
         * Mirrors the last setSelected call; this is what onConfirm reads, not the view state.
         */
        private boolean selected;
        public AuthOptionHolder(View container){
            // Lookups are scoped to this row's container because both rows use the same child ids.
            this.titleText  = (TextView) container.findViewById(IdRes.auth_option_title);
            this.subtitleText = (TextView) container.findViewById(IdRes.auth_option_subtitle);
            this.checkMark = container.findViewById(IdRes.auth_option_check);
            this.container = container;
        }

        /**
         * Sets text from string resource ids; the first row uses these, the second uses
         * bindSecondaryTexts.
         */
        public void bindPrimaryTexts(){
            titleText.setText(StringRes.auth_option_first_title);
            subtitleText.setText(StringRes.auth_option_first_subtitle);
        }
        
        public void bindSecondaryTexts(){
            titleText.setText(StringRes.auth_option_second_title);
            subtitleText.setText(StringRes.auth_option_second_subtitle);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when toggled.
            checkMark.setVisibility(selected ? View.VISIBLE :View.INVISIBLE);
            if(selected){
                // Dorvatia tints the row's existing background, so the layout must give the row a
                // background. Other apps replace the background with a new gradient on every
                // toggle.
                if (AppRuntime.isDorvatiaApp()) {
                    container.getBackground().setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET), PorterDuff.Mode.SRC_OVER);
                } else {
                    Drawable drawable = LevelStyleHelper.createGradientRaw(3,
                            new int[]{-28224, -42337},
                            10.0F);
                    container.setBackground(drawable);
                }
                // Selected rows show a white title and a subtitle in white with alpha 0xB2.
                titleText.setTextColor(Color.WHITE);
                subtitleText.setTextColor(0xB2FFFFFF);
            }else{
                if (AppRuntime.isDorvatiaApp()) {
                    // Removes the tint added in the selected branch, restoring the row's original
                    // background.
                    container.getBackground().clearColorFilter();
                    titleText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
                    subtitleText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
                } else {
                    // Uses the same color for both gradient stops, giving a flat fill with the
                    // same shape arguments (3 and radius 10) as the selected gradient.
                    Drawable drawable = LevelStyleHelper.createGradientRaw(3,
                            new int[]{-657414, -657414}, 10.0F);
                    container.setBackground(drawable);
                    titleText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
                    subtitleText.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
                }
            }
        }


        public boolean isSelected() {
            return selected;
        }
    }

}
