/*
 * Shows each ku card as a TextView built in code, with text from KuCardTextFormatter and
 * availability from KuCardUtil checked against surplusViewNum. The selection is one position held
 * in selectedPosition, NO_POSITION when none. setSelectedPosition rebinds only the old and new
 * rows. A tap reads the holder's current position, selects the card only if it is available, then
 * always calls the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardTextFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of ku cards. A tap on a card that can be bought selects it; every tap goes to the
 * listener, which tells a sold-out card apart. Cards that can't be bought are shown faded.
 */
public class KuCardAdapter extends RecyclerView.Adapter<KuCardAdapter.CardHolder> {

    public interface KuCardSelectListener {
        void onCardSelected(KuCard kuCard, int position);
    }

    /** Positions of the adapter that are no card. */
    public static final class KuCardAdapterType {
        private KuCardAdapterType() {
        }

        /** The position when no card is selected. */
        public static int getDefaultPosition() {
            return RecyclerView.NO_POSITION;
        }
    }

    private final Context context;
    private final long surplusViewNum;
    private final List<KuCard> cards;
    private final KuCardSelectListener listener;
    /**
     * Starts at NO_POSITION (-1), so no card is selected at first.
     */
    private int selectedPosition = KuCardAdapterType.getDefaultPosition();

    public KuCardAdapter(Context context, long surplusViewNum, List<KuCard> cards, KuCardSelectListener listener) {
        this.context = context;
        this.surplusViewNum = surplusViewNum;
        // A null list becomes an empty one, so the count and bounds checks never meet null. A
        // given list is used as it is, so later changes to it need a notify call.
        this.cards = cards != null ? cards : new ArrayList<KuCard>();
        this.listener = listener;
    }

    /** Whether a card is selected: the selection then changes only by a tap. */
    public boolean isSelectionLocked() {
        return selectedPosition != KuCardAdapterType.getDefaultPosition();
    }

    public void setSelectedPosition(int position) {
        // Choosing the selected position again returns at once, with no rebind.
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // The bounds checks skip NO_POSITION and positions past the list. For example, moving from
        // -1 to 2 rebinds only row 2, and with 3 cards, moving from 2 to 5 rebinds only row 2.
        if (old >= 0 && old < cards.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < cards.size()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // The 8dp padding is turned into pixels for this screen.
        int padding = DisplayUtils.dip2px(context, 8.0f);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final KuCard card = cards.get(position);
        boolean available = KuCardUtil.isCardAvailable(card, surplusViewNum);
        holder.text.setText(KuCardTextFormatter.formatOrderDetail(context, card));
        // The selected state is set on every bind, so a recycled view does not keep another row's
        // highlight.
        holder.text.setSelected(position == selectedPosition);
        // Cards that can't be bought are faded to 40% opacity but can still be tapped.
        holder.text.setAlpha(available ? 1.0f : 0.4f);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from bind time, because rows may
                // have moved. NO_POSITION (during a layout change) drops the tap.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (KuCardUtil.isCardAvailable(card, surplusViewNum)) {
                    setSelectedPosition(pos);
                }
                // The listener hears taps on unavailable cards too, with the card captured at
                // bind, so it can tell a sold-out card apart.
                if (listener != null) {
                    listener.onCardSelected(card, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * The whole item view is the TextView, kept as text.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView text;

        CardHolder(TextView itemView) {
            super(itemView);
            this.text = itemView;
        }
    }
}
