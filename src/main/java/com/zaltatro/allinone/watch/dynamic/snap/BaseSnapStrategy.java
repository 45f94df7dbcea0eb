package com.zaltatro.allinone.watch.dynamic.snap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicItemView;

public abstract class BaseSnapStrategy implements SnapStrategy {
    @Override
    public void reset() {
    }

    @Override
    public void setItemSelected(int position, boolean selected) {

    }

    protected boolean canSnapView(RecyclerView.LayoutManager lm, int position) {
        View v = lm.findViewByPosition(position);
        if (v == null) {
            return false;
        }
        View centerView = v.findViewById(ResourceIds.IdRes.dynamicItemView);
        if (centerView instanceof DynamicItemView) {
            return !((DynamicItemView) centerView).isSnapDisabled();
        }
        return false;
    }

    @Override
    public boolean isRandom() {
        return false;
    }
}
