/*
 * Shows a gift message in a chat list as a bubble with the gift name, a count and an icon, and
 * makes the icon swing for unread gifts. createView inflates the shared chat layout and calls
 * bindViews, which hides the plain text view and inflates the gift stub once. bindMessage fills
 * the views from the GiftMsgBusinessExt and then calls bindAnimation, which hooks the swing to the
 * row's attach and detach events. Each running ObjectAnimator is kept in the adapter's animator
 * map, keyed by message, so an animation outlives recycled holders and can move to whichever icon
 * shows that message.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;

public class GiftMsgHolder2 extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    private TextView titleText;
    private ImageView giftIcon;
    private TextView countText;
    private View giftView;
    private int pivotSize;

    public GiftMsgHolder2(Context c, ChatMsgAdapter adapter) {
        super(c, adapter);
        // The icon size is 39dp converted to pixels. setupRecallListener uses it to place the
        // rotation pivot.
        pivotSize = DisplayUtils.dip2px(c, 39.0f);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = this.inflater.inflate(ResourceIds.LayoutRes.chat_msg_item, parent, false);
        bindViews(itemView);
        return itemView;
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        bindMessage(msg);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        TextView textView = (TextView) view.findViewById(ResourceIds.IdRes.msg_text);
        textView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated view is kept and used again on
        // later calls.
        if (giftView == null) {
            giftView = ((ViewStub) view.findViewById(ResourceIds.IdRes.gift_stub)).inflate();
        }
        titleText = giftView.findViewById(ResourceIds.IdRes.gift_title);
        titleText.setMaxWidth(getMaxBubbleWidth());
        giftIcon = (ImageView) giftView.findViewById(ResourceIds.IdRes.msg_image);
        countText = (TextView) giftView.findViewById(ResourceIds.IdRes.gift_count);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI watchUIMsg) {
        super.bindMessage(watchUIMsg);
        // Returns without touching the gift views when there is no ext info, so they keep what an
        // earlier bind put in them.
        if (watchUIMsg == null || watchUIMsg.getMsgExtInfo() == null) {
            return;
        }
        final GiftMsgBusinessExt giftMsgExt = (GiftMsgBusinessExt) watchUIMsg.getMsgExtInfo().getExtBusinessData();
        if (giftMsgExt == null) return;
        titleText.setTextColor(getTextColor());
        SpannableStringBuilder builder = new SpannableStringBuilder("送你 ");
        builder.append(giftMsgExt.name);
        // The prefix "送你 " is three characters, so the bold span runs from index 3 to the end and
        // covers only the appended gift name.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builder);
        countText.setText("x" + giftMsgExt.num);
        countText.setTextColor(getGradientColor());
        ImageLoader.with2(context).load(giftMsgExt.url)
                .placeholder(ResourceIds.DrawableRes.gift_default_icon)
                .fallback(ResourceIds.DrawableRes.gift_default_icon)
                .into(giftIcon);
        bindAnimation(giftMsgExt);
    }

    /**
     * 绑定礼物动画
     *
     * @param msgExt
     */
    private void bindAnimation(final GiftMsgBusinessExt msgExt) {
        // The listener added by the previous bind is stored as a view tag and removed here first;
        // without this, a recycled row would pile up listeners and start animations for old
        // messages.
        if (rootView.getTag(ResourceIds.IdRes.msg_image) != null) {
            rootView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) rootView.getTag(ResourceIds.IdRes.msg_image));
        }
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Uses the msg field, which is the message bound at the moment the row attaches,
                // not at the moment this listener was built.
                if (msg == null || adapter == null || giftIcon == null)
                    return;
                giftIcon.setRotation(0);
                // Runs the animation only for unread messages whose gift id the adapter reports as
                // not supported by isTypeSupported.
                if (!msg.isUnRead() || adapter.isTypeSupported((int) msgExt.id))
                    return;
                ObjectAnimator animator = (ObjectAnimator) adapter.getAnimators().get(msg);
                if (animator == null) {
                    animator = setupRecallListener();
                    adapter.getAnimators().put(msg, animator);
                } else {
                    animator.setTarget(giftIcon);
                }
                // Old listeners are removed so start and end events fire once, through the
                // handlers below.
                animator.removeAllListeners();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (msg != null) {
                            StatisticsEvents.onEvent(context, "fx_gift_special_effects_show", "2", msg.isMySend() ? "1" : "2");
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the animation ends the effect is marked as played and its map entry
                        // is removed. A cancel leaves the entry in place so the next attach can
                        // reuse it.
                        MsgCenterDataStore.setGiftEffectPlayed(true, msg);
                        if (adapter != null) {
                            adapter.getAnimators().remove(msg);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }


                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (giftIcon == null || adapter == null) return;
                giftIcon.setRotation(0);
                ObjectAnimator animator = (ObjectAnimator) adapter.getAnimators().get(msg);
                if (animator == null) return;
                animator.removeAllListeners();
                // The play time is read before cancel() and written back afterwards, so the
                // animator keeps its position; because setCurrentPlayTime seeks an animator that
                // is not running, a later start() resumes from that point instead of from zero.
                long time = animator.getCurrentPlayTime();
                animator.cancel();
                animator.setCurrentPlayTime(time);
            }
        };
        rootView.addOnAttachStateChangeListener(listener);
        rootView.setTag(ResourceIds.IdRes.msg_image, listener);
    }

    /**
     * 礼物图标摆动动画
     *
     * @return 旋转动画
     */
    private ObjectAnimator setupRecallListener() {
        // Puts the pivot at the horizontal centre and bottom edge of a 39dp icon, so the icon
        // rocks from its base. Integer division halves the pixel size, so for example 117 becomes
        // 58.
        giftIcon.setPivotX(pivotSize / 2);
        giftIcon.setPivotY(pivotSize);
        // Thirteen keyframes give three full swings of plus and minus 15 degrees that end level at
        // 0. Over 3000 ms with a linear interpolator, each quarter swing takes 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftIcon, View.ROTATION, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ResourceIds.IdRes.chat_bubble && adapter != null) {
            adapter.showChatPopup(v, msg);
        }
        return super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // When the throttle refuses, the click is dropped before it reaches the base handler.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        super.onClick(v);
    }

}
