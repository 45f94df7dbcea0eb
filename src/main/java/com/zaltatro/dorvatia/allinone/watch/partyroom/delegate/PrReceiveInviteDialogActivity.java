/*
 * Shows an incoming relation invite as a page built entirely in code from the RelationUpdateEntity
 * in the intent, and sends the user's answer through the party protocol. A main-thread handler
 * drives a countdown that re-posts itself once a second, and at zero it sends a refusal. Both
 * buttons and the countdown call answer(). The relation entity, the countdown label and the
 * handler are shared by all of them. The label must exist before the first tick runs, and
 * onDestroy clears the handler so that no tick outlives the page.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationUpdateEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.IPartyProtocolInterface;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

/**
 * A relation invite pushed to the party room (route 657181376, "key_relation_data"): who invites
 * to which relation and the gift share, with a countdown after which the invite is refused. Accept
 * closes the page once the answer is taken; refuse closes it at once.
 */
public class PrReceiveInviteDialogActivity extends BaseUIActivity {

    /**
     * Runs the countdown on the main thread so ticks can update the label directly; onDestroy
     * removes every message it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RelationUpdateEntity relation;
    private TextView countDownText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(false);
        relation = getIntent().getParcelableExtra("key_relation_data");
        // Every later step reads relation, so without it the page closes before any view is built.
        if (relation == null) {
            finish();
            return;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dp2px(this, 16);
        column.setPadding(padding, padding, padding, padding);
        addText(column, String.format("邀请你成为%s", relation.getRelationFirstName()));
        addText(column, String.format("接受邀请即可建立关系并获得%s星币的礼物分成", relation.getGiftCoin()));
        addText(column, relation.getIntiNickName());
        // Starts empty and gets its text from the first tick, so it must be created before
        // onCountDownTick is called.
        countDownText = addText(column, "");
        Button reject = new Button(this);
        reject.setText("拒绝");
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes at once without waiting for the reply; because onFail returns
                // when the page is finishing, a failed refusal shows nothing.
                answer(false);
                finish();
            }
        });
        column.addView(reject);
        Button accept = new Button(this);
        accept.setText("接受");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting keeps the page open, with the countdown still running, until onSuccess
                // finishes it; a failure leaves the page up so the user can try again.
                answer(true);
            }
        });
        column.addView(accept);
        setContentView(column);
        // A countdown of 0 or less refuses and closes immediately.
        onCountDownTick(relation.getCountDown());
    }

    private TextView addText(LinearLayout column, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        column.addView(view);
        return view;
    }

    /** At 0 the invite is refused and the page closes. */
    private void onCountDownTick(final int second) {
        // With a countdown of 3, the label shows 3, 2 and 1 one second apart, and at the fourth
        // tick second is 0, so the invite is refused.
        if (second <= 0) {
            answer(false);
            finish();
            return;
        }
        countDownText.setText(String.format("%ds后自动拒绝", second));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCountDownTick(second - 1);
            }
        }, 1000);
    }

    private void answer(final boolean accept) {
        // The answer is addressed by the kugou id taken from the invite entity.
        PartyProtocolFactory.getProtocol().requestPartyLongIntAction(relation.getKugouId(),
                accept ? IPartyProtocolInterface.AnswerType.TYPE_ACCEPT : IPartyProtocolInterface.AnswerType.TYPE_REJECT,
                new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (accept) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Skips the toast once the page is closing, as after a refusal.
                        if (isFinishing()) {
                            return;
                        }
                        // An accept that fails with an empty message shows "接受失败"; a refusal with
                        // an empty message leaves tip empty, so no toast is shown.
                        String tip = TextUtils.isEmpty(errorMessage) && accept ? "接受失败" : errorMessage;
                        if (!TextUtils.isEmpty(tip)) {
                            FxToast.show(PrReceiveInviteDialogActivity.this, tip);
                        }
                    }

                    // A network error shows nothing and leaves the page as it is.
                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending tick, so leaving the page by another route sends no answer at all.
        handler.removeCallbacksAndMessages(null);
    }
}
