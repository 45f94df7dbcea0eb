/*
 * A RecyclerView variant whose getAdapter hands back the adapter cast to CommAdapter. Item
 * animations are switched off. It keeps a vertical LinearLayout for a header and another for a
 * footer, creates them on demand, and sizes them to the list direction whenever a
 * LinearLayoutManager is set.
 */
package com.zaltatro.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class KGCommRecyclerView extends KgDataRecylerView 
{
    private static String TAG = KGCommRecyclerView.class.getSimpleName();

    LinearLayout headerLayout;
    LinearLayout footerLayout;

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Goes through the cast in getCommAdapter, so an adapter of any other type makes this
        // throw ClassCastException; null passes through.
        return getCommAdapter();
    }

    public abstract static class CommAdapter extends RecyclerView.Adapter {}

    public KGCommRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null item animator turns off RecyclerView's add, remove and change animations.
        setItemAnimator(null);
        ensureHeaderFooter();
    }

    public KGCommRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(null);
        ensureHeaderFooter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager!=null && layoutManager instanceof LinearLayoutManager) {
            // The layouts are also created here, so this works even when it is called before the
            // constructor body has run.
            ensureHeaderFooter();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            boolean isHor = (orientation == LinearLayoutManager.HORIZONTAL);

            // Vertical lists give header and footer full width and horizontal lists let them wrap
            // their content; the height always wraps.
            headerLayout.setLayoutParams(new LayoutParams(isHor ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerLayout.setLayoutParams(new LayoutParams(isHor ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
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

    public CommAdapter getCommAdapter() {
        return (CommAdapter)super.getAdapter();
    }
}
