/*
 * Subclasses give the item count and getItemText. getItem reuses convertView or builds a row with
 * getView, finds its TextView with getTextView and fills in the text. Only rows the adapter builds
 * as plain TextViews get the color, size and font of configureTextView. Setters change fields
 * only, so they affect rows bound after the call.
 */
package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows show the text of {@link #getItemText(int)}. Rows come from the item
 * layout (or a plain TextView when none is given); the text goes into the view with the item text
 * id, or into the row itself when that id is 0.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /** The row is a plain TextView made by the adapter. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No row layout. */
    protected static final int NO_RESOURCE = 0;

    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /**
     * In sp; configureTextView applies it with COMPLEX_UNIT_SP.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Stays NO_RESOURCE unless set, so getEmptyItem returns convertView as given, or null.
     */
    protected int emptyItemResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        // Rows are plain TextViews and the text id is NO_RESOURCE, so the row itself receives the
        // text.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        // The inflater is only used by getView for layout resources.
        this.inflater = context != null ? LayoutInflater.from(context) : null;
    }

    /**
     * The text of the row at index.
     */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null without calling getItemText; with 5 items, index 5
        // gives null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // A convertView that is passed in is reused as it is and only rebound.
            convertView = getView(itemResourceId, parent);
        }
        // A null result means the row is returned without text.
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
            // Inflated layouts keep their own styling; only adapter-built TextView rows are
            // styled.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // The instanceof check is needed because a passed-in convertView can be any view.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    private TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        // Text id 0 means the row itself must be the TextView; any other id is looked up inside
        // the row.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != NO_RESOURCE) {
            View text = view.findViewById(textResource);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            // With item resource 0 and no convertView, getItem returns null.
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                // attachToRoot is false, so parent only supplies layout params and the row comes
                // back unattached.
                return inflater.inflate(resource, parent, false);
        }
    }
}
