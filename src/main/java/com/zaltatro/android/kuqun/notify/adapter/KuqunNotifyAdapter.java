/*
 * Binds a list of notice entities to recycled rows of the notice layout. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and then bind fills the
 * time, image, two text lines and a row of operation buttons from the entity. The first text line
 * gets colour spans and clickable spans from the entity's ranges, each checked by isValidRange
 * against the text's length. Operations come from NotifyEntityUtils.resolveOperations, and only
 * clickable ones forward taps to the listener given at construction.
 */
package com.zaltatro.android.kuqun.notify.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.android.kuqun.notify.entity.NotifyEntityUtils;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the kuqun notice page: each row shows the notice's image, its texts (with the
 * entity's coloured and clickable ranges in the first one) and its operations, which go to the
 * operation listener when tapped.
 */
public class KuqunNotifyAdapter extends BaseAdapter {

    /**
     * Opaque ARGB colours; the blue is also the text colour of clickable operation buttons.
     */
    private static final int COLOR_BLUE = 0xFF3D9BFF;
    private static final int COLOR_RED = 0xFFFF4D4D;
    private static final int COLOR_ORANGE = 0xFFFF8B3D;

    private final BaseFragment fragment;
    private final KuqunNotifyEntityBase.OperationListener operationListener;
    /**
     * Starts empty and setData swaps null for an empty list, so getCount and getItem never face a
     * null list.
     */
    private List<KuqunNotifyEntityBase> data = new ArrayList<>();

    public KuqunNotifyAdapter(BaseFragment fragment, KuqunNotifyEntityBase.OperationListener operationListener) {
        this.fragment = fragment;
        this.operationListener = operationListener;
    }

    /** Shows the given list (kept, not copied; null shows nothing); the caller notifies the change. */
    public void setData(List<KuqunNotifyEntityBase> data) {
        this.data = data != null ? data : new ArrayList<KuqunNotifyEntityBase>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public KuqunNotifyEntityBase getItem(int position) {
        // An out-of-range position yields null rather than throwing, and getItemId and getView
        // both handle that null.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        KuqunNotifyEntityBase entity = getItem(position);
        // With no entity the position stands in as the id.
        return entity != null ? entity.msgid : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so bind must reset every view it touches; this is why each visibility
        // branch sets both VISIBLE and GONE.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kuqun_notify_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KuqunNotifyEntityBase entity = getItem(position);
        // bind is skipped only when getItem returns null.
        if (entity != null) {
            bind(holder, entity, parent.getContext());
        }
        return convertView;
    }

    private void bind(ViewHolder holder, KuqunNotifyEntityBase entity, Context context) {
        if (entity.isShowTime()) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeFormatUtil.formatTime(entity.getAddTime(), true, true));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        LevelStyleHelper.loadImage(context, holder.imageView, entity.getImageUrl());
        holder.imageView.setOnClickListener(entity.getImgClickListener(fragment));

        String[] texts = entity.getTexts();
        // A null texts array or one shorter than two entries leaves the missing line null, which
        // the isEmpty checks below treat as no line.
        String first = texts != null && texts.length > 0 ? texts[0] : null;
        String second = texts != null && texts.length > 1 ? texts[1] : null;
        // The first line is hidden either when the entity asks for it or when its text is empty.
        if (entity.hideContentline1() || TextUtils.isEmpty(first)) {
            holder.line1View.setVisibility(View.GONE);
        } else {
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line1View.setText(buildSpans(entity, first));
            // LinkMovementMethod is what lets ClickableSpans receive taps; it is cleared otherwise
            // so a recycled row does not keep it. Any non-null list, even an empty one, turns it
            // on.
            holder.line1View.setMovementMethod(entity.getClickableSpanRanges() != null
                    ? LinkMovementMethod.getInstance() : null);
        }
        if (TextUtils.isEmpty(second)) {
            holder.line2View.setVisibility(View.GONE);
        } else {
            holder.line2View.setVisibility(View.VISIBLE);
            holder.line2View.setText(second);
        }

        // Buttons from the row's previous entity are removed before new ones are added.
        holder.operationsView.removeAllViews();
        KuqunNotifyEntityBase.Operation[] operations = NotifyEntityUtils.resolveOperations(entity);
        if (operations != null) {
            for (final KuqunNotifyEntityBase.Operation operation : operations) {
                if (operation == null) {
                    continue;
                }
                TextView button = new TextView(context);
                button.setText(operation.getText());
                button.setTextSize(13);
                int padding = LevelStyleHelper.getSpacing10();
                // Horizontal padding is the full spacing and vertical padding half of it with
                // integer division, e.g. a spacing of 15 gives 15 at the sides and 7 at top and
                // bottom.
                button.setPadding(padding, padding / 2, padding, padding / 2);
                button.setEnabled(operation.isClickable());
                // Disabled operations are shown grey and get no click listener.
                button.setTextColor(operation.isClickable() ? COLOR_BLUE : 0xFF999999);
                if (operation.isClickable()) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null listener is tolerated; the tap then does nothing.
                            if (operationListener != null) {
                                operationListener.onOperationSelected(operation);
                            }
                        }
                    });
                }
                holder.operationsView.addView(button);
            }
        }
    }

    /** The first text with the entity's coloured and clickable ranges; ranges outside it are skipped. */
    private CharSequence buildSpans(KuqunNotifyEntityBase entity, String text) {
        SpannableString spannable = new SpannableString(text);
        // All three colours go onto the same text; their ranges are not checked against each
        // other, so they may overlap.
        applyColor(spannable, entity.getBlueSpanRange(), COLOR_BLUE);
        applyColor(spannable, entity.getRedSpanRange(), COLOR_RED);
        applyColor(spannable, entity.getOrangeSpanRange(), COLOR_ORANGE);
        List<Pair<int[], ClickableSpan>> clickables = entity.getClickableSpanRanges();
        if (clickables != null) {
            for (Pair<int[], ClickableSpan> pair : clickables) {
                // A pair is skipped when it is null, has no span, or its range fails isValidRange.
                if (pair != null && pair.second != null && isValidRange(pair.first, text.length())) {
                    spannable.setSpan(pair.second, pair.first[0], pair.first[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    private static void applyColor(SpannableString spannable, List<int[]> ranges, int color) {
        if (ranges == null) {
            return;
        }
        for (int[] range : ranges) {
            if (isValidRange(range, spannable.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static boolean isValidRange(int[] range, int length) {
        // A range needs at least two ints with 0 <= start < end <= length; for a text of length 5,
        // {0,5} passes, {2,2} fails as empty, {3,6} fails past the end, and entries after the
        // second are ignored.
        return range != null && range.length >= 2 && range[0] >= 0 && range[0] < range[1] && range[1] <= length;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        final TextView timeView;
        final ImageView imageView;
        final TextView line1View;
        final TextView line2View;
        final LinearLayout operationsView;

        ViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.kuqun_notify_item_time);
            imageView = (ImageView) view.findViewById(R.id.kuqun_notify_item_image);
            line1View = (TextView) view.findViewById(R.id.kuqun_notify_item_line1);
            line2View = (TextView) view.findViewById(R.id.kuqun_notify_item_line2);
            operationsView = (LinearLayout) view.findViewById(R.id.kuqun_notify_item_operations);
        }
    }
}
