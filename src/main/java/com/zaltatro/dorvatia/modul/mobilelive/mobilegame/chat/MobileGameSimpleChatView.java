/*
 * Floating chat overlay for a mobile game stream that shows live room messages either as a single
 * reminder line or as a full scrolling list. ChatMessageHandler delivers message batches to
 * onBatch, which appends them to the adapter and then acts on listStatus. In the close state a
 * batch switches to remind and starts a 5-second timer that returns the view to close; tapping the
 * reminder or the message button switches to expand. Menu buttons forward their actions to a
 * FloatingActionListener set through setListener, and the auto-guess toggle goes through
 * AutoGuessProtocolHelper, guarded by a pending flag. release cancels the handler's pending flush
 * and the hide timer.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessProtocolHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessSupport;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission.ChatSpanHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Acts as the click listener for every button it wires up, and as the batch listener of its own
 * ChatMessageHandler.
 */
public class MobileGameSimpleChatView extends RelativeLayout implements View.OnClickListener, ChatMessageHandler.BatchListener {
    private View rootView;

    private RelativeLayout floatingContainer;

    private RecyclerView messageList;

    private TextView remindContent;
    private TextView emptyView;

    private ImageView floatingLogo;

    private ImageView closeButton;

    private View menuLayout;

    private View mainPageButton;

    private View msgButton;

    private ImageView micButton;

    private ImageView pauseButton;

    private View herosButton;

    private ImageView autoGuessButton;

    private View herosLayout;

    private View herosRedPoint;

    private FloatingActionListener listener;

    /**
     * Set by setPauseState and cleared by setPlayState; read only to choose the statistics value
     * when the pause button is tapped.
     */
    private boolean eyeOff;

    /**
     * Toggled by the mic button and passed to the listener's onMicChanged as its mute argument;
     * true pairs with the mic_d icon.
     */
    private boolean micOn;

    private ChatAdapter adapter;

    private Handler handler;

    /**
     * Created in initViews with the current room id; it calls onBatch with grouped socket
     * messages.
     */
    private ChatMessageHandler presenter;

    /**
     * Source-only int constants for listStatus. close: no message panel is shown. remind: only the
     * latest message line is shown, with a 5-second auto-hide. expand: the full list is shown.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListStatus {
        int close = 0;
        int expand = 1;
        int remind = 2;
    }

    private int listStatus = ListStatus.close;

    /**
     * Stays true until the first non-empty batch arrives; while true, opening the list shows the
     * empty view instead.
     */
    private boolean firstMessage = true;

    /**
     * Shared span builder for the reminder line, cleared and refilled both by showEntity and by
     * its image callback.
     */
    protected ChatSpanHelper textBuilder = new ChatSpanHelper();

    // Entity whose line was last built into remindContent.
    private MobileSocketEntity shownEntity;

    // 英雄是否已点击(默认未点击的时候需要显示红点)
    private boolean herosClicked = false;

    private View errorContainer;

    // 自动猜拳请求中(防抖，导致时序错误)
    private boolean autoGuessPending = false;

    // 自动猜拳回调Callback
    private AutoGuessProtocolHelper.AutoGuessCallback autoGuessCallback = null;

    public MobileGameSimpleChatView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the overlay layout into this view, so rootView is this layout itself, then looks up
     * and wires the child views.
     */
    public MobileGameSimpleChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rootView = inflate(context, R.layout.mobile_game_notify_floating_layout, this);
        initViews();

    }

    /**
     * The listener may stay null; in that case the mic and pause buttons do nothing, and the other
     * buttons only update their own views.
     */
    public void setListener(FloatingActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // The no-argument Handler binds to the looper of the constructing thread; the hide timer
        // runs there.
        handler = new Handler();
        floatingContainer = rootView.findViewById(R.id.fx_mg_floating_container);
        floatingLogo = rootView.findViewById(R.id.fx_mg_floating_logo_iv);
        closeButton = rootView.findViewById(R.id.fx_mobile_game_floating_msg_close);
        remindContent = rootView.findViewById(R.id.fx_mg_floating_msg_remind_content);
        emptyView = rootView.findViewById(R.id.fx_mg_floating_empty_tv);
        menuLayout = rootView.findViewById(R.id.fx_floating_menu_layout);

        mainPageButton = rootView.findViewById(R.id.fx_floating_mainpage);
        // The main-page button starts enabled only when chat is not enabled, the inverse of
        // isChatEnabled.
        mainPageButton.setEnabled(!MobileLiveStaticCache.isChatEnabled());
        msgButton = rootView.findViewById(R.id.fx_floating_msg);
        micButton = rootView.findViewById(R.id.fx_floating_mic);
        pauseButton = rootView.findViewById(R.id.fx_floating_pause);
        herosButton = rootView.findViewById(R.id.fx_floating_heros);
        autoGuessButton = rootView.findViewById(R.id.fx_floating_auto_guess);
        emptyView.setVisibility(VISIBLE);

        herosLayout = rootView.findViewById(R.id.fx_floating_heros_layout);
        herosRedPoint = rootView.findViewById(R.id.fx_floating_heros_red_point);
        errorContainer = rootView.findViewById(R.id.fx_mg_error_container);
        rootView.findViewById(R.id.fx_mg_error_close_img).setOnClickListener(this);

        BeginLiveEntity beginLiveEntity = MobileLiveStaticCache.getBeginLive();
        // The heroes entry is shown only when the remote switch is on, a begin-live entity with
        // game info exists, and its game id is 7.
        if (RemoteConfig.isGameliveShowHeroSelectList() && beginLiveEntity != null && beginLiveEntity.mGameInfo != null && beginLiveEntity.mGameInfo.getId() == 7) {
            herosLayout.setVisibility(VISIBLE);
        } else {
            herosLayout.setVisibility(GONE);
        }

        mainPageButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        herosButton.setOnClickListener(this);
        autoGuessButton.setOnClickListener(this);
        floatingLogo.setOnClickListener(this);
        remindContent.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        messageList = rootView.findViewById(R.id.fx_mg_floating_msg_list_rv);
        adapter = new ChatAdapter();
        messageList.setHasFixedSize(true);
        messageList.setOverScrollMode(OVER_SCROLL_NEVER);
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The list fills from the top, and the newest item is reached through explicit
        // scrollToPosition calls.
        layoutManager.setStackFromEnd(false);
        layoutManager.setDebugTag("MobileGameSimpleChatView#RecyclerView");
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        // Tracks whether the user has scrolled away from the bottom. With 20 items, a last visible
        // position of 15 sets scrolledUp, and reaching position 19 clears it; onBatch reads it to
        // decide whether to auto-scroll.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int last = layoutManager.getItemCount() - 1;
                if (lastVisible < last && !scrolledUp) {
                    scrolledUp = true;
                } else if (lastVisible == last) {
                    scrolledUp = false;
                }
            }
        });
        // The room id is passed as a string, and this view receives the batches.
        presenter = new ChatMessageHandler(String.valueOf(MobileLiveStaticCache.getRoomId5()), this);
        //自动猜拳
        refreshAutoGuess();
        // Read from preferences with a default of false, so the red point shows until the heroes
        // button has been tapped once, and stays hidden after that.
        herosClicked = (boolean) SpUtils.get(DorvatiaRouter.getApplication(), "HAS_CLICK_HEROS_KEY", false);
        if (herosClicked) {
            herosRedPoint.setVisibility(GONE);
        } else {
            herosRedPoint.setVisibility(VISIBLE);
        }
    }

    /**
     * 自动猜拳
     */
    private void refreshAutoGuess() {
        // Called from initViews and whenever the menu opens, so the icon is refetched each time
        // the menu is shown.
        if (autoGuessButton == null) {
            return;
        }

        // When auto-guess is supported, the button is shown and the current state is fetched; the
        // callback sets the on or off icon. Otherwise the button is hidden.
        if (AutoGuessSupport.isSupported()) {
            autoGuessButton.setVisibility(View.VISIBLE);
            AutoGuessProtocolHelper.Companion.getINSTANCE().fetchAutoGuessState(getAutoGuessCallback());
        } else {
            autoGuessButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maintained by the scroll listener set up in initViews.
     */
    private boolean scrolledUp;

    /**
     * Lazily creates a single callback and reuses it for both the state fetch and the toggle, so
     * one instance handles all results.
     */
    private AutoGuessProtocolHelper.AutoGuessCallback getAutoGuessCallback() {
        if (autoGuessCallback == null) {
            autoGuessCallback = new AutoGuessProtocolHelper.AutoGuessCallback() {
                @Override
                public void onAutoGuessChanged(int type, boolean enable) {
                    resetAutoGuessPending(type);
                    if (autoGuessButton != null) {
                        if (enable) {
                            autoGuessButton.setImageResource(R.drawable.fx_game_icon_auto_guess_on);
                        } else {
                            autoGuessButton.setImageResource(R.drawable.fx_game_icon_auto_guess_off);
                        }
                    }
                    // Only results of type 2 show a toast.
                    if (type == 2) {
                        if (enable) {
                            FxToast.show(getContext(), R.string.fx_auto_guess_on_tips, 0, 0);
                        } else {
                            FxToast.show(getContext(), R.string.fx_auto_guess_off_tips, 0, 0);
                        }
                    }
                }

                @Override
                public void onAutoGuessError(int type, int code, String msg) {
                    resetAutoGuessPending(type);
                }

                // Only type 2 results clear the pending flag, on success and on error alike;
                // results of other types leave a pending toggle blocked.
                private void resetAutoGuessPending(int type) {
                    if (type == 2) {
                        autoGuessPending = false;
                    }
                }
            };
        }
        return autoGuessCallback;
    }

    /**
     * Resubscribes the existing handler to a new room id; before initViews creates the handler,
     * nothing happens.
     */
    public void updateRoomId(long roomId) {
        if (presenter != null) {
            presenter.subscribe(roomId);
        }
    }

    /**
     * Empty or null batches are ignored. Otherwise the whole batch goes to the adapter, but only
     * the last entity in the batch is shown on the reminder line.
     */
    @Override
    public void onBatch(List<MobileSocketEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // On the first batch the empty view is hidden. If the user had already expanded the panel,
        // which showed the empty view, the list is made visible now.
        if (firstMessage) {
            emptyView.setVisibility(GONE);
            // after first message, update list visibility even if user open list
            if (listStatus == ListStatus.expand) {
                messageList.setVisibility(VISIBLE);
            }
            firstMessage = false;
        }
        if (adapter != null) {
            adapter.appendMessages(entities);
        }

        // close to remind: shows the container with the reminder line and starts the hide timer.
        if (listStatus == ListStatus.close) {
            messageList.setVisibility(GONE);
            floatingContainer.setVisibility(VISIBLE);
            remindContent.setVisibility(VISIBLE);
            updateLogoAlpha();
            MobileSocketEntity entity = entities.get(entities.size() - 1);
            showEntity(entity);
            listStatus = ListStatus.remind;
            // The timer is removed before it is posted again, so the line hides 5 seconds after
            // the latest batch; batches at 0 s and 3 s hide it at 8 s.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5 * 1000L);
        } else if (listStatus == ListStatus.remind) {
            MobileSocketEntity entity = entities.get(entities.size() - 1);
            showEntity(entity);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5 * 1000L);
        } else if (listStatus == ListStatus.expand) {
            //检测用户未向上滚动才会自动滚动到最后一条信息
            if (adapter != null && messageList != null && !scrolledUp) {
                // Jumps to the newest item only if the user has not scrolled up, so reading older
                // messages is not interrupted.
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Acts only while still in remind; if the user expanded or closed the panel in the meantime,
     * the timer does nothing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (listStatus == ListStatus.remind) {
                floatingContainer.setVisibility(GONE);
                remindContent.setVisibility(GONE);
                floatingLogo.setVisibility(VISIBLE);
                listStatus = ListStatus.close;
                updateLogoAlpha();
            }
        }
    };

    /**
     * Builds the reminder line for chat and gift messages. Any other entity type leaves the
     * previous text and shownEntity unchanged.
     */
    private void showEntity(MobileSocketEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity instanceof MobileChatMsg) {
            MobileChatMsg msg = (MobileChatMsg) entity;
            // A chat message without content returns before shownEntity is updated.
            if (msg.content == null) return;
            shownEntity = msg;
            textBuilder.clear();
            if (!TextUtils.isEmpty(msg.content.sendername)) {
                SpannableString ss = new SpannableString(String.format("%s%s", msg.content.sendername, ": "));
                ss.setSpan(textBuilder.nameSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(ss);
            }
            if (!TextUtils.isEmpty(msg.content.receivername)) {
                SpannableString ss = new SpannableString(String.format("%s%s%s", "@", msg.content.receivername, " "));
                ss.setSpan(textBuilder.contentSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(ss);
            }

            // Converts emoji codes in the chat text to spans sized for remindContent.
            SpannableString contentStr = TextEmojiHelper.parseEmoji(getContext(), true, remindContent, msg.content.chatmsg);
            if (contentStr.length() > 0) {
                contentStr.setSpan(textBuilder.contentSpan(), 0, contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(contentStr);
            }

            // When the sender, receiver and text are all empty, the previous line is kept,
            // although shownEntity already points to this message.
            if (textBuilder.build().length() > 0) {
                remindContent.setText(textBuilder.build());
            }
        } else if (entity instanceof MobileSendGiftChatMsg) {
            // Same text as the list row's first pass, but with no value or free-item suffix.
            MobileSendGiftChatMsg gift = (MobileSendGiftChatMsg) entity;
            shownEntity = gift;
            textBuilder.clear();
            if (!TextUtils.isEmpty(gift.senderName)) {
                SpannableString ss = new SpannableString(String.format("%s%s", gift.senderName, ": "));
                ss.setSpan(textBuilder.nameSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(ss);
            }
            SpannableString sentText = new SpannableString("送了");
            sentText.setSpan(textBuilder.contentSpan(), 0, sentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.append(sentText);
            SpannableString countText = new SpannableString(String.format("%s%s%d", gift.getGiftName(), "x", gift.giftNum));
            countText.setSpan(textBuilder.contentSpan(), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.append(countText);
            remindContent.setText(textBuilder.build());

            // A {size} placeholder in the URL is replaced with 64, as in the list row.
            String url = gift.giftImageUrl;
            if (!TextUtils.isEmpty(url) && url.contains("{size}")) {
                url = url.replace("{size}", String.valueOf(64));
            }

            ImageLoader.with2(getContext())
                    .buildRequest(url)
                    .addListener(new com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            onBitmapLoaded((Bitmap) o);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Drops the image if it failed or if a newer entity has been shown on
                            // the line since the load started.
                            if (bitmap == null || shownEntity != gift) {
                                AppLog.debug("hyh", "MobileGameSimpleChatView: onResult: return");
                                return;
                            }
                            textBuilder.clear();
                            if (!TextUtils.isEmpty(gift.senderName)) {
                                SpannableString ss = new SpannableString(String.format("%s%s", gift.senderName, ": "));
                                ss.setSpan(textBuilder.nameSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textBuilder.append(ss);
                            }
                            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                            TextPaint paint = remindContent.getPaint();
                            SpannableString icon = BitmapSpanHelper.createIconSpan(drawable, paint);
                            // Reuses the spans built in the first pass and inserts the icon
                            // between the sent-text and the gift name with its count.
                            textBuilder.append(sentText).append(icon).append(countText);
                            remindContent.setText(textBuilder.build());
                        }
                    }).start();
        }
    }

    /**
     * Stops pending work on teardown: the handler's scheduled flush and the reminder hide timer.
     */
    public void release() {
        if (presenter != null) {
            presenter.cancelFlush();
        }
        handler.removeCallbacks(hideRunnable);
    }

    public int getListStatus() {
        return listStatus;
    }

    /**
     * The logo is fully opaque while the menu is open, 0.5 while the message container is visible,
     * and 0.7 otherwise; the menu check comes first.
     */
    private void updateLogoAlpha() {

        float alpha;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            alpha = 1.0f;
        } else if (floatingContainer.getVisibility() == View.VISIBLE) {
            alpha = 0.5f;
        } else {
            alpha = 0.7f;
        }
        floatingLogo.setAlpha(alpha);
    }

    /**
     * Dispatches on the view id. Every button registered in initViews, plus the error close image,
     * is handled here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles the menu. Opening it dims the message container to 0.5 and refetches the
        // auto-guess state; closing it restores full opacity. Either way the error view is hidden.
        if (id == R.id.fx_mg_floating_logo_iv) {
            if (menuLayout.getVisibility() != VISIBLE) {
                menuLayout.setVisibility(View.VISIBLE);
                floatingContainer.setAlpha(0.5f);
                //开启游戏浮层刷新自动猜拳
                refreshAutoGuess();
            } else {
                menuLayout.setVisibility(View.GONE);
                floatingContainer.setAlpha(1.0f);
            }
            updateLogoAlpha();
            hideErrorView();
        } else if (id == R.id.fx_mobile_game_floating_msg_close) {
            floatingContainer.setVisibility(GONE);
            floatingLogo.setVisibility(VISIBLE);
            listStatus = ListStatus.close;
            updateLogoAlpha();
        } else if (id == R.id.fx_mg_floating_msg_remind_content) {
            remindContent.setVisibility(View.GONE);
            if (firstMessage) {
                messageList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                messageList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                floatingContainer.setAlpha(1.0f);
            }
            if (messageList != null) {
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
            listStatus = ListStatus.expand;
            StatisticsEvents.onEvent(getContext(), "fx_game_4968_danmu_click");
        } else if (id == R.id.fx_floating_mainpage) {
            backToApp();
            menuLayout.setVisibility(View.GONE);
            updateLogoAlpha();
            if (listener != null) {
                listener.onMainPageClick();
            }
            StatisticsEvents.onEvent(getContext(), "fx_game_4968_home_click");
        } else if (id == R.id.fx_floating_msg) {
            remindContent.setVisibility(View.GONE);
            floatingContainer.setVisibility(View.VISIBLE);
            if (firstMessage) {
                messageList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                messageList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            menuLayout.setVisibility(View.GONE);
            floatingContainer.setAlpha(1.0f);
            if (messageList != null) {
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
            listStatus = ListStatus.expand;
            StatisticsEvents.onEvent(getContext(), "fx_game_4968_danmu_click");
            updateLogoAlpha();
            hideErrorView();
        } else if (id == R.id.fx_floating_mic) {
            if (listener != null) {
                if (micOn) {
                    micOn = false;
                    micButton.setImageResource(R.drawable.fx_game_icon_mic_l);
                    FxToast.show(getContext(),"已开启语音",0,0);
                } else {
                    micOn = true;
                    micButton.setImageResource(R.drawable.fx_game_icon_mic_d);
                    FxToast.show(getContext(),"已关闭语音",0,0);

                }
                listener.onMicChanged(micOn);
                StatisticsEvents.onEvent(getContext(), "fx_game_4968_listen_click", !micOn ? "2" : "1");
            }
        } else if (id == R.id.fx_floating_pause) {
            // Only notifies the listener; the eye and mic icons change when setPauseState or
            // setPlayState is called.
            if (listener != null) {
                listener.onPause();
                StatisticsEvents.onEvent(getContext(), "fx_game_4968_see_click", !eyeOff ? "2" : "1");

            }

        } else if (id == R.id.fx_floating_heros) {
            if (listener != null) {
                listener.onHerosClick();
            }
            menuLayout.setVisibility(View.GONE);
            floatingContainer.setAlpha(1.0f);
            updateLogoAlpha();

            // Persisted so that the red point stays hidden in later sessions.
            herosClicked = true;
            herosRedPoint.setVisibility(GONE);
            SpUtils.put(DorvatiaRouter.getApplication(), "HAS_CLICK_HEROS_KEY", true);
        } else if (id == R.id.fx_floating_auto_guess) {
            // Ignores taps while a toggle is in flight; the type 2 callback clears the flag.
            if (autoGuessPending) {
                return;
            }
            autoGuessPending = true;
            AutoGuessProtocolHelper.Companion.getINSTANCE().toggleAutoGuess(getContext(), getAutoGuessCallback());
        } else if (id == R.id.fx_mg_error_close_img) {
            hideErrorView();
        }
    }

    /**
     * Paused state: the mic is disabled and dimmed, with its muted icon.
     */
    public void setPauseState() {
        pauseButton.setImageResource(R.drawable.fx_game_icon_eye_d);
        micButton.setEnabled(false);
        micButton.setAlpha(0.5f);
        micButton.setImageResource(R.drawable.fx_game_icon_mic_d);
        eyeOff = true;
    }

    /**
     * Re-enables the mic. With a listener, micOn true is sent again through onMicChanged, and
     * micOn false restores the mic_l icon; without a listener the icon is left as it was.
     */
    public void setPlayState(){
        pauseButton.setImageResource(R.drawable.fx_game_icon_eye_l);
        micButton.setEnabled(true);
        micButton.setAlpha(1.0f);
        if (listener != null) {
            if (micOn) {
                listener.onMicChanged(true);
            } else {
                micButton.setImageResource(R.drawable.fx_game_icon_mic_l);
            }
        }
        eyeOff = false;
    }

    /**
     * Dims and disables the main-page button; the null check covers calls made before the views
     * exist.
     */
    public void disableMainPage() {
        if (mainPageButton != null) {
            mainPageButton.setAlpha(0.5f);
            mainPageButton.setEnabled(false);

        }
    }

    public void enableMainPage() {
        if (mainPageButton != null) {
            mainPageButton.setAlpha(1.0f);
            mainPageButton.setEnabled(true);
        }
    }

    /**
     * Acts only when the error view is hidden; it then hides the message container and the menu,
     * so the logo alpha is recalculated.
     */
    public void showErrorView() {
        if (errorContainer == null) {
            return;
        }
        if (errorContainer.getVisibility() == View.GONE) {
            errorContainer.setVisibility(View.VISIBLE);
            floatingContainer.setVisibility(GONE);
            menuLayout.setVisibility(GONE);
            updateLogoAlpha();
        }
    }

    public void hideErrorView() {
        if (errorContainer == null) {
            return;
        }
        if (errorContainer.getVisibility() == View.VISIBLE) {
            errorContainer.setVisibility(View.GONE);
        }
    }

    public void backToApp() {
        // Uses this package's own launch intent, started from the view's context.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        getContext().startActivity(intent);
    }

    /**
     * Callbacks for the overlay's menu actions; onMicChanged receives micOn.
     */
    public interface FloatingActionListener {
        void onMainPageClick();

        void onMicChanged(boolean mute);

        void onPause();

        void onHerosClick();
    }

}
