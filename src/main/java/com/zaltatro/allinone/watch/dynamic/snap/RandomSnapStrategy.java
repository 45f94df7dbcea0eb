package com.zaltatro.allinone.watch.dynamic.snap;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomSnapStrategy extends BaseSnapStrategy {
    /**
     * 已记录的位置及其选中状态
     */
    private final SparseBooleanArray selectedFlags = new SparseBooleanArray(0);
    /**
     * 候选项中未被记录过的位置
     */
    private final List<Integer> unselectedCandidates = new ArrayList<>();
    /**
     * 候选项:当前列表显示的且可以进行吸附的
     */
    private final List<Integer> candidates = new ArrayList<>();
    /**
     * 随机取值
     */
    private final Random random = new Random();

    @Override
    public int findSnapPosition(RecyclerView rv, int firstItemPos, int lastItemPos) {
        if (rv == null || rv.getLayoutManager() == null) {
            return -1;
        }
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        candidates.clear();
        unselectedCandidates.clear();
        // 收集所有可随机的位置
        for (int i = firstItemPos; i <= lastItemPos; i++) {
            if (canSnapView(lm, i)) {
                candidates.add(i);
            }
        }
        if (CollectionUtils.isEmpty(candidates)) {
            return -1;
        }
        // 优先选择未被选择过的
        for (Integer i : candidates) {
            if (selectedFlags.indexOfKey(i) < 0) {
                unselectedCandidates.add(i);
            }
        }
        if (CollectionUtils.isEmpty(unselectedCandidates)) {// 没有未被选择过的且全部被选择,开始回到未选的状态
            if (noneSelected()) {
                return -1;
            }
            clearSelections();
            int position = pickRandom(candidates);
            if (position >= 0) {
                selectedFlags.put(position, true);
            }
            return position;
        }
        int pickRandom = pickRandom(unselectedCandidates);
        if (pickRandom >= 0) {
            selectedFlags.put(pickRandom, true);
        }
        return pickRandom;
    }

    private void clearSelections() {
        int count = selectedFlags.size();
        if (count == 0) {
            return;
        }
        List<Integer> trueKeys = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int key = selectedFlags.keyAt(i);
            if (selectedFlags.get(key, true)) {
                trueKeys.add(key);
            }
        }
        for (Integer key : trueKeys) {
            selectedFlags.delete(key);
        }
    }

    private boolean noneSelected() {
        int count = selectedFlags.size();
        if (count == 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            int key = selectedFlags.keyAt(i);
            if (selectedFlags.get(key, true)) {
                return false;
            }
        }
        return true;
    }

    private int pickRandom(List<Integer> candidates) {
        int size = candidates.size();
        int index = random.nextInt(size);
        if (index >= 0 && index < size) {
            return candidates.get(index);
        } else {
            return -1;
        }
    }

    @Override
    public void reset() {
        this.selectedFlags.clear();
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        if (selectedFlags.indexOfKey(position) >= 0) {
            selectedFlags.put(position, selected);
        }
    }

    @Override
    public boolean isRandom() {
        return true;
    }

    @Override
    public boolean isSequential() {
        return false;
    }
}
