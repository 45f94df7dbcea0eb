package com.zaltatro.allinone.watch.dynamic.snap;

import androidx.recyclerview.widget.RecyclerView;

public class SequentialSnapStrategy extends BaseSnapStrategy {
    @Override
    public int findSnapPosition(RecyclerView rv, int firstItem, int lastItem) {
        if (rv == null || rv.getLayoutManager() == null) {
            return -1;
        }
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (!rv.canScrollVertically(1)) {// 滚动到底后往前找
            for (int i = lastItem; i >= firstItem; i--) {
                if (canSnapView(lm, i)) {
                    return i;
                }
            }
        } else {// 正常情况从上往下找
            for (int i = firstItem; i <= lastItem; i++) {
                if (canSnapView(lm, i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isSequential() {
        return true;
    }
}
