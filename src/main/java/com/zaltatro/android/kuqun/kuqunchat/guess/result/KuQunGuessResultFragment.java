/*
 * Result panel shown when a guess game ends. The top shows one member's nickname, avatar and head
 * wear, and the list ranks every player's coins, with the current user's score and the sum below.
 * onViewCreated builds the views and registers on the event bus, onActivityCreated reads the
 * arguments, and onDestroyView releases the requests, the layout listener and the bus. When the
 * shown member is someone else, a gift of a configured count is sent to them automatically; if
 * that succeeds, the gift image loads and a panel offers to send a matching gift by hand, which
 * also closes the page.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.ChatMessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessRequest;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongResultProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunNestScrollSimpleLayout;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.ktvgift.control.GiftController;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 125883877)
public class KuQunGuessResultFragment extends DelegateFragment implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private KuQunNestScrollSimpleLayout scrollLayout;
    private RecyclerView rankList;
    private TextView myScoreText;
    private TextView totalText;
    private ImageView closeButton;
    private View panelView;
    private ImageView avatarImage;
    private TextView nickNameText;
    private View sendGiftView;
    private TextView sendGiftButton;
    private ImageView bgImage;
    private ImageView headWearImage;
    private ImageView decorImage;

    private GuessResultAdapter rankAdapter;
    /**
     * Collects request subscriptions so onDestroyView can release them together.
     */
    private SubscriptionManager requestManager;

    /**
     * User id of the member shown at the top, and the receiver of both the automatic and the
     * manual gift.
     */
    private long memberId;

    /**
     * These gift fields are filled from the event of a successful automatic gift in showGiftImage
     * and read by onClick to repeat that gift; until then they keep zero or null.
     */
    private int giftNum;
    private int giftId;
    private int giftType;
    private String giftImageUrl;
    private String giftName;
    /**
     * needCount and totalCount are used only as the range in the statistics event, and isDj only
     * picks its role.
     */
    private int needCount;
    private int totalCount;
    // 是否是dj
    private boolean isDj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kq_guess_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        requestManager = SubscriptionManager.getInstance();
        // Registration failures are swallowed so the page still opens without bus events.
        try {
            BusRegistry.register2(getClass().getClassLoader(), KuQunGuessResultFragment.class.getName(), this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    private void initViews(View view) {
        scrollLayout = (KuQunNestScrollSimpleLayout) view.findViewById(R.id.kq_guess_scroll_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.kq_guess_root_layout);
        myScoreText = (TextView) view.findViewById(R.id.kq_guess_my_score);
        closeButton = (ImageView) view.findViewById(R.id.kq_guess_close_button);
        totalText = (TextView) view.findViewById(R.id.kq_guess_total);
        rankList = (RecyclerView) view.findViewById(R.id.kq_guess_list_view);
        panelView = view.findViewById(R.id.kq_guess_panel);
        avatarImage = (ImageView) view.findViewById(R.id.kq_guess_avatar_image);
        nickNameText = (TextView) view.findViewById(R.id.kq_guess_nick_name);
        sendGiftView = view.findViewById(R.id.kq_guess_send_gift_panel);
        sendGiftButton = (TextView) view.findViewById(R.id.kq_guess_send_gift_button);
        bgImage = (ImageView) view.findViewById(R.id.kq_guess_bg);
        headWearImage = (ImageView) view.findViewById(R.id.kq_guess_head_wear);
        decorImage= (ImageView) view.findViewById(R.id.kq_guess_top_decor_image);
        KuqunUtilsCommon.setCoinIconWide(decorImage);

        closeButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);

        rankList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        rankAdapter = new GuessResultAdapter(getHostContext());
        rankList.setAdapter(rankAdapter);

        int base = Color.parseColor("#e33261");
        // The background fades from the base red to the same red at 80% alpha; the size argument
        // is 17dp converted to pixels.
        sendGiftButton.setBackgroundDrawable(LevelStyleHelper.createGradientDrawable(base, ColorUtils2.withAlphaFraction(base, 0.8f), SystemUtils.dpToPx(17.0f)));
        panelView.setBackgroundDrawable(LevelStyleHelper.createSolidDrawable(Color.parseColor("#ffffff"), 80));

        // Stays hidden until a gift image has loaded in showGiftImage.
        sendGiftView.setVisibility(View.GONE);

        // Keeps the scroll layout's content height in step with the root size; the listener is
        // removed in onDestroyView.
        rootLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String id = arguments.getString("params_game_id");
            // Missing keys read as 0 or false here; for example, with no params_room_id the
            // request goes to room 0, and with no params_member_id the lookup is for member 0.
            int roomId = arguments.getInt("params_room_id");
            isDj = arguments.getBoolean("params_is_dj");
            needCount = arguments.getInt("params_need");
            totalCount = arguments.getInt("params_total");
            // 设置顶部人物的基本信息
            memberId = arguments.getLong("params_member_id");
            KuQunMember member = KuQunMemberHelper.getMember(memberId);
            if (member != null) {
                // The nickname wins, and the plain name is the fallback when the nickname is empty
                // or null.
                showMember(TextUtils.isEmpty(member.getNick_name()) ? member.getName() : member.getNick_name(), member.getImg());
                // The automatic gift goes only to other members. A user viewing their own result
                // sends nothing and never sees the gift panel.
                if (memberId != UserInfoHelper.getUserId()) {
                    // send gift
                    sendGiftToMember(memberId);
                }
                LevelStyleHelper.loadIcon(getHostContext(), member.getHeadWear(), headWearImage);
            }

            // 设置玩家的排名列表
            List<GuessResult.GuessResultItem> items = GuessResultCache.getInstance().getResults(id);
            if (items != null) {
                showResult(items);
            } else {
                requestResult(id, roomId);
            }
        }
    }

    private void showMember(String nickName, String avatarUrl) {
        nickNameText.setText(nickName);
        Glide.with(this).load(avatarUrl).placeholder(R.drawable.kq_default_avatar).into(avatarImage);
    }

    private void sendGiftToMember(long userId) {
        int count = AppConfig.loadCacheFile().getInt(KuqunConfigKeys.guessResultGiftCount);

        // A configured count of zero or below turns the automatic gift off.
        if (count <= 0) return;
        KuqunChatSendGiftDele.getInstance().sendGift(userId, count, new GiftController.GiftSendCallback() {
            @Override
            public void onSendResult(boolean isSuccess, ChatMessageEvent event) {
                // show bg image
                if (isSuccess) {
                    // Only a successful send reveals the repeat-gift panel; on failure it stays
                    // hidden.
                    showGiftImage(event);
                }
            }
        });
    }

    public void showGiftImage(ChatMessageEvent event) {
        // In the Dorvatia app nothing is loaded or stored. The gift panel stays hidden and the gift
        // fields keep their defaults.
        if (AppRuntime.isDorvatiaApp()) {
            return;
        }
        // If the event has no image text, nothing loads and the gift fields keep their values.
        if (event != null && !TextUtils.isEmpty(event.text)) {
            ImageLoader.with(this)
                    .buildRequest(ImageUrlUtil.resolveUrl(event.text))
                    .setCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            bgImage.setImageBitmap(bitmap);
                            // The panel appears only once the image is in place, and only for
                            // another member.
                            sendGiftView.setVisibility(memberId != UserInfoHelper.getUserId() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onError(boolean b) {
                            sendGiftView.setVisibility(View.GONE);
                        }
                    })
                    .start();
            // These are set right away, before the image finishes loading; the button that uses
            // them is only reachable after a successful load makes the panel visible.
            giftNum = event.subType;
            giftId = event.type;
            giftType = event.count;
            giftImageUrl = event.text;
            giftName = event.name;
        }
    }

    private void requestResult(final String id, final int roomId) {
        // request
        Subscription subscription = rx.Observable.just(new GuessRequest.Params(UserInfoHelper.getUserId(), roomId, id))
                .map(new Func1<GuessRequest.Params, GuessResult>() {
                    @Override
                    public GuessResult call(GuessRequest.Params request) {
                        GuessResult result = new GuessSongResultProtocol().getGameResult(request.userId, request.roomId, request.gameId);
                        waitForViewReady();
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        GuessResult result = (GuessResult) o;
                        // Success needs status 1 and a non-null list; an empty list still renders
                        // and reports a total of 0. On any other result nothing changes on screen,
                        // and errors are passed to ErrorLoggingAction.
                        if (result != null && result.status == 1 && result.getItems() != null) {
                            showResult(result.getItems());
                        }
                    }
                }, new ErrorLoggingAction());
        requestManager.add(subscription);
    }

    private void showResult(List<GuessResult.GuessResultItem> items) {
        if (items != null) {
            rankAdapter.setItems(items);
            Iterator<GuessResult.GuessResultItem> iterator = items.iterator();
            int total = 0;
            int myScore = 0;
            // One pass sums all coins and picks out the current user's row. For example, rows of
            // 30, 50 (the user) and 20 give a total of 100, shown as 总额: 100, and a score of 50.
            // With no matching row myScoreText keeps its old text and the reported score is 0;
            // with several matching rows, the last one wins.
            while (iterator.hasNext()) {
                GuessResult.GuessResultItem item = iterator.next();
                if (item.getUserId() == UserInfoHelper.getUserId()) {
                    myScoreText.setText(String.valueOf(item.getCoins()));
                    myScore = item.getCoins();
                }
                total += item.getCoins();
            }
            totalText.setText(String.format("总额: %d", total));

            // The room reported is the current group from GroupStatusManager, not the argument.
            // Role depends on isDj, and range is totalCount then needCount, so 10 and 3 give 10-3.
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13687)
                    .setRole(isDj ? "主播" : "观众")
                    .setRoomId(String.valueOf(GroupStatusManager.getInstance().getGroupId()))
                    .setTotal(String.valueOf(total))
                    .setRange(String.format("%d-%d", totalCount, needCount))
                    .setScore(String.valueOf(myScore)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kq_guess_close_button) {
            finish();
        } else if (v.getId() == R.id.kq_guess_send_gift_button) {
            // Without a network the click does nothing and the page stays open.
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) return;
            // send gift
            // calculate gift count
            int count = giftNum * 1;
            // Repeats the automatic gift to memberId using the fields stored by showGiftImage,
            // then closes the page.
            KuqunChatSendGiftDele.getInstance().sendTracedGift(giftId, 1, memberId, giftType, count, giftImageUrl, giftName, null, null);

            // close fragment
            finish();
        }
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Content height is the root height minus 68dp; for example, a 1200px root at 3x
            // density gives 1200 - 204 = 996px.
            scrollLayout.setContentHeight(rootLayout.getHeight() - SystemUtils.dpToPx(68.0f));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestManager != null) {
            // Hands the collected request subscriptions to the manager for release.
            requestManager.release();
        }
        // Both lines undo what onViewCreated set up, so neither the listener nor the bus keeps
        // holding this fragment.
        rootLayout.removeOnLayoutChangeListener(layoutChangeListener);
        BusRegistry.unregister2(this);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

}
