/*
 * A RecyclerView variant that accepts only CustomAdapter instances: setAdapter rejects other
 * types, setCustomAdapter stores the adapter, and getAdapter reads it back through the cast in
 * getCustomAdapter. Item animations are off. It keeps header and footer LinearLayouts, created on
 * demand and sized to the orientation of a LinearLayoutManager when one is set; findHeaderView and
 * getHeaderHeight read the header.
 */
package com.zaltatro.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class KGRecyclerView extends KgDataRecylerView {
    private static String TAG = KGRecyclerView.class.getSimpleName();

    LinearLayout headerLayout;
    LinearLayout footerLayout;

    @Override
    public RecyclerView.Adapter getAdapter() {
        return getCustomAdapter();
    }

    public abstract static class CustomAdapter extends RecyclerView.Adapter {}

    public KGRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null animator, item changes appear without animation.
        setItemAnimator(null);
        ensureHeaderFooter();
    }

    public KGRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(null);
        ensureHeaderFooter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Null when no manager is set or it is not a LinearLayoutManager; the header and footer
        // then keep their earlier params.
        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        if(linearLayoutManager!=null) {
            // Ensures the layouts exist in case this runs before the constructor body.
            ensureHeaderFooter();
            int orientation = linearLayoutManager.getOrientation();
            boolean isHor = (orientation == LinearLayoutManager.HORIZONTAL);

            // Example: HORIZONTAL gives WRAP_CONTENT width and VERTICAL gives MATCH_PARENT; both
            // wrap their height.
            headerLayout.setLayoutParams(new LayoutParams(isHor ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerLayout.setLayoutParams(new LayoutParams(isHor ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public LinearLayoutManager getLinearLayoutManager(){
        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager!=null && layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager)layoutManager;
        }

        return null;
    }

    private void ensureHeaderFooter(){
        if(headerLayout==null){
            headerLayout = new LinearLayout(getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
        }

        if (footerLayout == null) {
            footerLayout = new LinearLayout(getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    public View findHeaderView(int viewId){
        return headerLayout.findViewById(viewId);
    }

    public int getHeaderHeight(){
        // Height from the last layout pass, so 0 until the header has been laid out.
        return headerLayout.getHeight();
    }

    public CustomAdapter getCustomAdapter() {
        return (CustomAdapter)super.getAdapter();
    }

    public void setCustomAdapter(CustomAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Deprecated
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // instanceof is also false for null, so setAdapter(null) throws; setCustomAdapter(null)
        // passes null on to the superclass.
        if(!(adapter instanceof CustomAdapter)) {
            throw new IllegalArgumentException(KGRecyclerView.class.getCanonicalName()
                    + " must use A adapter which is " + CustomAdapter.class.getCanonicalName());
        }
        setCustomAdapter((CustomAdapter)adapter);
    }
}
