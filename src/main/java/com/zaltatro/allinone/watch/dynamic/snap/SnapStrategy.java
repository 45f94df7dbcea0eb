package com.zaltatro.allinone.watch.dynamic.snap;

import androidx.recyclerview.widget.RecyclerView;

public interface SnapStrategy {
    /**
     * 是否是顺序滚动
     */
    boolean isSequential();

    /**
     * 是否是随机模式
     */
    boolean isRandom();

    /**
     * 重置
     */
    void reset();

    /**
     * 更新已记录位置的选中状态
     *
     * @param position 列表位置
     * @param selected 选中状态
     */
    void setItemSelected(int position, boolean selected);

    /**
     * 返回合适的吸附项.
     *
     * @param rv           列表
     * @param firstItemPos 第一个可见位置
     * @param lastItemPos  最后一个可见位置
     * @return 吸附位置, 没有时返回 -1
     */
    int findSnapPosition(RecyclerView rv, int firstItemPos, int lastItemPos);
}
