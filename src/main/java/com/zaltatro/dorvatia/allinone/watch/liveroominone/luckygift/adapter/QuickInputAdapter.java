/*
 * Renders quick-input words as rounded, press-highlighted chips whose colours follow night mode.
 * Item storage and the click listener come from the AdapterListeners base through getItem and
 * getOnItemClickListener. onCreateViewHolder only ever builds WordViewHolder, which
 * onBindViewHolder relies on when it casts. Each bind runs the base binding first, then sets the
 * text colour, builds a fresh pressed/normal background and attaches a listener that reports the
 * bound position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;

public class QuickInputAdapter extends AdapterListeners {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns nothing but WordViewHolder.
        bindWordViewHolder((WordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWordViewHolder(parent, viewType);
    }

    public WordViewHolder createWordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.quick_input_item, parent, false);
        return new WordViewHolder(view);
    }

    public void bindWordViewHolder(WordViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Items must be Strings, since any other type fails this cast.
        holder.bind(position, (String) getItem(position));
    }

    protected class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView wordView;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(AppResources.IdRes.quick_input_word);
        }

        public void bind(final int position, String word) {
            // Night mode is read on each bind, so a switch shows only on rows that rebind.
            if (NightModeManager.getInstance().isNightMode()) {
                wordView.setTextColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.quick_input_text_night));
                wordView.setBackground(createSelectorDrawable(itemView.getContext(), itemView.getResources().getColor(AppResources.ColorIds.quick_input_bg_night),
                        itemView.getResources().getColor(AppResources.ColorIds.quick_input_bg_night_pressed)));
            } else {
                wordView.setTextColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.quick_input_text));
                // In day mode the pressed colour is the same background at alpha 0.3 × 255,
                // truncated to 76.
                wordView.setBackground(createSelectorDrawable(itemView.getContext(), itemView.getResources().getColor(AppResources.ColorIds.quick_input_bg),
                        adjustAlpha(itemView.getResources().getColor(AppResources.ColorIds.quick_input_bg), 0.3f)));
            }
            wordView.setText(word);
            // The listener captures position at bind time and does nothing when no listener is
            // set.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(itemView, position);
                    }
                }
            });
        }
    }

    private StateListDrawable createSelectorDrawable(Context context, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalDrawable = new DrawableBuilder().cornerRadius(DisplayUtils.dp2px(context, 13.5f)).solidColor(color).build();
        Drawable pressDrawable = new DrawableBuilder().cornerRadius(DisplayUtils.dp2px(context, 13.5f)).solidColor(pressedColor).build();
        // StateListDrawable uses the first matching state, so the pressed entry must stay ahead of
        // the not-pressed one. Both share a 13.5 dp corner radius.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return drawable;
    }

    /**
     * Replaces the colour's alpha rather than scaling it: factor × 255 is truncated and taken mod
     * 256. For example, 0.3 gives 76 and 1.0 gives 255, while 2.0 wraps to 254. Red, green and
     * blue are kept.
     */
    public static int adjustAlpha(int color, float factor) {
        int retAlpha = (int) (factor * 255.0f) % 256;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(retAlpha, red, green, blue);
    }
}
