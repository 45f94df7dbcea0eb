/*
 * Wraps another PagerAdapter so a ViewPager can keep swiping in one direction. When the wrapped
 * adapter has two or more items, the reported page count is far larger than the real count. Every
 * instantiate and destroy request is mapped back onto a real index by taking the position modulo
 * the wrapped count. startUpdate, finishUpdate, isViewFromObject and state save and restore pass
 * straight through, while setPrimaryItem only records the view being shown.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自定义无限循环PagerAdapter
 */
public class InfiniteLoopPagerAdapter extends PagerAdapter {
    /**
     * 代理PagerAdapter用于实现无限轮循功能
     */
    private PagerAdapter delegate;
    /**
     * 当前记录的view，仅仅只是记录当前的主view，即视觉上正在显示的那个view
     */
    private View currentView;
    /**
     * 固定的ITEM个数，大于0时作为getCount的返回值
     */
    private int fixedCount = -1;

    /**
     * 构造函数
     *
     * @param delegate 代理PageAdapter
     */
    public InfiniteLoopPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * 当前页视图变化时回调函数
     *
     * @param container 内容容器
     * @param position  当前位置
     * @param object    当前ITEM对象
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stores the object without calling the wrapped adapter, so the wrapped adapter's
        // instantiateItem must return a View or this cast throws.
        this.currentView = (View) object;
    }

    /**
     * 获取ITEM个数，
     * 数据多于1个时返回一个很大的数值，使用户可以一直往一个方向滑动，
     * 实际的实例化和销毁通过下标转换重新定向到代理PagerAdapter
     */
    @Override
    public int getCount() {
        //仅当数据少于等于1个时不循环滑动
        if (getDelegateCount() <= 1) {
            // With zero or one real item the real count is reported, so no looping takes place.
            return getDelegateCount();
        }
        //设置了固定个数时返回固定个数
        if (fixedCount > 0) {
            return fixedCount;
        }
        //否则默认返回一个很大的数值
        return 120960;
    }

    /**
     * 获取代理数量
     *
     * @return 代理PagerAdapter数量
     */
    public int getDelegateCount() {
        return delegate.getCount();
    }

    /**
     * 销毁某个item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 将超出实际index之前的销毁
        int realPosition = toRealPosition(position);
        delegate.destroyItem(container, realPosition, object);
    }

    /**
     * 实例化ITEM
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 将超出实际index之前的进行实例化
        int realPosition = toRealPosition(position);
        return delegate.instantiateItem(container, realPosition);
    }

    /**
     * 将一个超出当前实际数量范围的ITEM下标转换为实际下标（对实际数量取模）
     * 实际数量为2或3时按两倍的数量取模
     *
     * @param position
     * @return 转换后实际的position
     */
    private int toRealPosition(int position) {
        // Example: with 5 real items position 12 maps to 2; with 3 real items the modulus becomes
        // 6, so position 7 maps to 1 and results run from 0 to 5.
        int realCount = getDelegateCount();
        if (4 > realCount && realCount > 1)
            realCount = getDelegateCount() * 2;
        // A real count of zero returns 0 instead of dividing by zero.
        return realCount <= 0 ? 0 : position % realCount;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }
}
