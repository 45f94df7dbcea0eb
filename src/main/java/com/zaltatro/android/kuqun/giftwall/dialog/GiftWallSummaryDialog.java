/*
 * Shows the received-gift ranking for one member in a bottom dialog, with GiftWallRankPresenter
 * filling the content. The constructor registers on the event bus and the fragment lifecycle, and
 * dismiss drops both and releases the presenter. After dismiss, the instance no longer gets events
 * and its presenter is released. The close icon calls OnCloseListener before dismissing, which
 * lets the wall dialog reopen.
 */
package com.zaltatro.android.kuqun.giftwall.dialog;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.giftwall.GiftWallShowable;
import com.zaltatro.android.kuqun.giftwall.presenter.GiftWallRankPresenter;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.utils.SystemUtils;

/**
 * Describe:收到的礼物汇总对话框
 */

public class GiftWallSummaryDialog extends VolumeKeyDialog implements GiftWallShowable {

    private View contentView4;

    private DelegateFragment fragment;
    private GiftWallRankPresenter presenter;
    private long  memberId;
    /**
     * Set through setKeyListener; in this class only the close icon's click handler calls it.
     */
    private OnCloseListener listener;
    private KGLifeCycleObserver lifecycleObserver = (event,code) -> onLifecycleEvent(event, code);

    public GiftWallSummaryDialog(DelegateFragment fragment, long memberId) {
        super(fragment.getHostActivity());
        this.fragment = fragment;
        this.memberId = memberId;
        initDialogWindow();
        setBackgroundEnabled(false);
        initContentView();
        initWindowFlags();
        setCanceledOnTouchOutside(true);

        setupViews();
        initBaseViews();

        // Registered without the guard flag that GiftWallDialog uses; dismiss unregisters it.
        BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(),this);
        fragment.addLifeCycleObserver(lifecycleObserver);
    }

    @Override
    protected View[] createBottomViews() {
        contentView4 = getLayoutInflater().inflate(KuqunResources.LayoutRes.gift_wall_rank_dialog, null);
        return new View[]{contentView4};
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshBackground();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The presenter is released after super.dismiss, and the bus and lifecycle links are
        // removed, so theme events stop reaching this dialog.
        presenter.release();
        BusRegistry.unregister2(this);
        fragment.removeLifeCycleObserver(lifecycleObserver);
    }


    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    public void setKeyListener(OnCloseListener listener) {
        this.listener=listener;
    }

    public void onEventMainThread(IntFlagEvent event) {
        // Type 3 restyles the background and refreshes the ranking presenter.
        if (event.type==3) {
            refreshBackground();
            presenter.refresh();
        }
    }

    private void refreshBackground(){
        getRootView().setBackground(KuQunThemeColors.createTopRoundedBackground());
    }

    private void setupViews() {
        // The height is fixed at 377dp, as in the wall dialog. The presenter needs contentView4,
        // so this runs after the content is built.
        contentView4.getLayoutParams().height= SystemUtils.dpToPx(377.0f);
        presenter=new GiftWallRankPresenter(fragment.getHostActivity(),this,contentView4,memberId);
        ImageView closeIcon=(ImageView) findViewById(KuqunResources.IdRes.title_back);
        TextView titleText=(TextView) findViewById(KuqunResources.IdRes.title_text);
        titleText.setText(KuqunResources.StringRes.gift_wall_summary_title);
        // SRC_IN keeps the icon's shape from its alpha and fills it with the secondary dark text
        // colour.
        closeIcon.setColorFilter(fragment.getResources().getColor(KuqunResources.ColorIds.text_secondary_dark), PorterDuff.Mode.SRC_IN);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose runs before dismiss, so the wall dialog is shown again while this one is
                // still closing.
                if (listener!=null){
                    listener.onClose();
                }
                dismiss();
            }
        });
    }


    // 页面销毁时关闭对话框
    private void onLifecycleEvent(KGLifeCycleEvent event, int code) {
        if(code == 7 && isShowing()) {
            dismiss();
        }
    }

    public interface OnCloseListener{
        void onClose();
    }
}
