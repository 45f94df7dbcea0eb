package com.zaltatro.dorvatia.modul.absstar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour bar of the avatar editors (AbsStarSetDetailActivity, VirtualAvatarDressUpDelegate):
 * a row of round swatches, one for each colour of R.array.fx_abs_star_colors, under the material
 * pages. The editor shows it for material types that can change colour and presets the colour last
 * stored for that type; picking a swatch marks it and hands the colour and that type to the
 * listener.
 */
public class AbsStarColorChooser implements View.OnClickListener {

    public interface ColorSelectListener {
        void onColorSelected(String value, int sendType);
    }

    private final Context context;
    private View rootView;
    private ColorSelectListener listener;
    private final List<View> swatches = new ArrayList<View>();
    private int sendType;
    private String selectedColor;

    public AbsStarColorChooser(Context context) {
        this.context = context;
    }

    /**
     * Takes the bar's view; a ViewGroup gets one swatch per palette colour.
     */
    public void attachView(View view) {
        rootView = view;
        swatches.clear();
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        container.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        int margin = (int) (6 * density);
        for (String color : context.getResources().getStringArray(R.array.fx_abs_star_colors)) {
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            container.addView(swatch, params);
            swatches.add(swatch);
        }
        refreshSwatches();
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setShown(boolean shown) {
        if (rootView != null) {
            rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The material type that the next pick belongs to, and its current colour (null: none marked).
     */
    public void setSelectedColor(int sendType, String color) {
        this.sendType = sendType;
        this.selectedColor = color;
        refreshSwatches();
    }

    public void release() {
        listener = null;
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
        swatches.clear();
        rootView = null;
    }

    @Override
    public void onClick(View v) {
        String color = (String) v.getTag();
        selectedColor = color;
        refreshSwatches();
        if (listener != null) {
            listener.onColorSelected(color, sendType);
        }
    }

    private void refreshSwatches() {
        float density = context.getResources().getDisplayMetrics().density;
        for (View swatch : swatches) {
            String color = (String) swatch.getTag();
            boolean selected = !TextUtils.isEmpty(selectedColor) && selectedColor.equalsIgnoreCase(color);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor(color));
            if (selected) {
                drawable.setStroke((int) (2 * density), Color.WHITE);
            }
            swatch.setBackground(drawable);
            swatch.setSelected(selected);
        }
    }
}
