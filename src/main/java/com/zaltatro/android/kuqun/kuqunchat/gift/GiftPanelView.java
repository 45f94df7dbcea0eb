package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.ktvgift.bean.MilestoneTracker;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;

/**
 * The gift panel line of the room's gift area (gift_layout_container): it shows the prop the user
 * sends in a combo (its name and the count the combo confirmed so far) and, for a box prop, the
 * progress to its next milestone. It shows only while the gift store panel is up (setShown) and is
 * cleared when the combo ends (reset).
 */
public class GiftPanelView {
    private final KuQunChatFragment fragment;
    private final ViewGroup container;
    private TextView panelText;
    private boolean shown;
    private long comboId;
    private int sentCount;
    private String itemName = "";
    private MilestoneTracker tracker;

    public GiftPanelView(KuQunChatFragment fragment, View parent) {
        this.fragment = fragment;
        this.container = (ViewGroup) parent.findViewById(R.id.gift_layout_container);
    }

    /**
     * The prop combo comboId goes on; a combo other than the one shown, or newRound (a single send
     * that is no combo), starts the count anew.
     */
    public void showPanelGift(long comboId, boolean newRound, boolean selected) {
        if (newRound || comboId != this.comboId) {
            sentCount = 0;
        }
        this.comboId = comboId;
        update();
    }

    /** The box prop with this milestone progress was picked or sent; newRound starts the count anew. */
    public void showPanelGift(MilestoneTracker tracker, boolean newRound, boolean selected) {
        if (newRound) {
            sentCount = 0;
        }
        this.tracker = tracker;
        update();
    }

    /** A batch of the combo was sent: its count is added; isFinal: the combo's last batch. */
    public void showSendResult(PackPropSendRecord record, boolean isFinal) {
        if (record == null) {
            return;
        }
        itemName = record.getItemName();
        sentCount += record.getSendCount();
        if (tracker != null) {
            tracker.previousCount = tracker.count;
            tracker.count += record.getSendCount();
        }
        update();
    }

    /** The gift store panel was shown or hidden: the line shows only while it is up. */
    public void setShown(boolean shown) {
        this.shown = shown;
        update();
    }

    /** The combo ended: the line is cleared and taken away. */
    public void reset() {
        comboId = 0;
        sentCount = 0;
        itemName = "";
        tracker = null;
        if (panelText != null) {
            panelText.setText("");
            panelText.setVisibility(View.GONE);
        }
    }

    private void update() {
        boolean hasContent = sentCount > 0 || tracker != null;
        if (!hasContent && panelText == null) {
            return;
        }
        TextView text = getPanelText();
        if (text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(itemName);
        if (sentCount > 0) {
            builder.append(" x").append(sentCount);
        }
        if (tracker != null && tracker.interval > 0) {
            if (builder.length() > 0) {
                builder.append("  ");
            }
            builder.append(tracker.label != null ? tracker.label : "")
                    .append(' ').append(tracker.count % tracker.interval).append('/').append(tracker.interval);
        }
        text.setText(builder.toString());
        text.setVisibility(shown && hasContent ? View.VISIBLE : View.GONE);
    }

    private TextView getPanelText() {
        if (panelText == null && container != null && fragment.getHostContext() != null) {
            panelText = new TextView(fragment.getHostContext());
            panelText.setGravity(Gravity.CENTER);
            panelText.setTextColor(0xffffffff);
            panelText.setVisibility(View.GONE);
            container.addView(panelText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return panelText;
    }
}
