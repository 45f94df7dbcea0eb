/*
 * Shows the second-level tabs of one category: an image tab strip over a ViewPager whose pages are
 * AbsStarChooseItemView instances, one per entry of the list given to setData. Each page the
 * adapter builds is kept through a weak reference, and the lookup, update, refresh and check
 * methods walk those references, skip cleared ones and match pages by their typeSec. A tab click
 * records the tab index and calls onTabChanged on the listener that is also handed to each page. A
 * page only receives the listener in effect when it is instantiated, so setSelectListener should
 * come before pages are built.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类对象
 *
 */
public class AbsStarChooseSecView extends LinearLayout {
    private ViewPager viewPager;
    private AbsImageSmartTabLayout tabLayout;
    private SecPagerAdapter adapter;
    private List<AbsStarChooseEntity.AbsStarChooseSecEntity> entities;
    private AbsStarChooseItemView.OnItemListener selectListener;
    /**
     * Gains one weak reference per instantiated page; every loop below skips references whose view
     * has been collected.
     */
    private List<WeakReference<AbsStarChooseItemView>> itemViews = new ArrayList<>();
    /**
     * Category type passed to setData; the parent view routes find, update and refresh calls by
     * comparing against it.
     */
    private int type;
    private AbsStarChooseEntity chooseEntity;
    /**
     * Starts at 0 and is set only by tab clicks, so swiping between pages does not change it.
     */
    private int selectedTab;

    public AbsStarChooseSecView(Context context) {
        super(context);
        initView();
    }

    public AbsStarChooseSecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbsStarChooseSecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the strip and pager become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.fx_abs_star_choose_sec_view, this, true);
        tabLayout = findViewById(R.id.fx_absstar_image_strip);
        viewPager = findViewById(R.id.fx_absstar_viewpager_sec);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                selectedTab = position;
                if (selectListener != null) {
                    selectListener.onTabChanged();
                }
            }
        });
        // The adapter is created once here; setData only notifies it that the list changed.
        adapter = new SecPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    public void setData(AbsStarChooseEntity chooseEntity, List<AbsStarChooseEntity.AbsStarChooseSecEntity> es, int type) {
        this.chooseEntity = chooseEntity;
        // Keeps the caller's list itself rather than a copy, so the insertion below also shows up
        // in the caller's data.
        this.entities = es;
        this.type = type;
        // With the avatar helper enabled, a type 400 list gets an extra entry with typeSec 431
        // inserted at position 0 of the caller's own list, so every other tab shifts by one. A list
        // that already starts with that entry is left as it is.
        if (AbsStarAvatarHelper.isEnabled() && type == 400) {
            AbsStarChooseEntity.AbsStarChooseSecEntity secEntity = new AbsStarChooseEntity.AbsStarChooseSecEntity();
            secEntity.type = type;// 400
            secEntity.typeSec = 431;
            if (entities != null && (entities.isEmpty() || entities.get(0).typeSec != 431)) {
                entities.add(0, secEntity);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            // A limit equal to the page count keeps every page alive, so itemViews covers all
            // tabs; es is the same list as entities, so an inserted 431 entry is counted (3
            // entries plus 431 gives 4).
            viewPager.setOffscreenPageLimit(es.size());
        }
        if (tabLayout != null) {
            // Reattaching the strip makes it rebuild its tabs from the adapter's current count.
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Asks every live page to redraw from its data, used after selections are changed directly on
     * the model.
     */
    public void refreshItems() {
        for (WeakReference<AbsStarChooseItemView> itemView : itemViews) {
            AbsStarChooseItemView item = itemView.get();
            if (item != null) {
                item.refresh();
            }
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getType() {
        return type;
    }

    /**
     * 获取某类资源
     */
    public AbsMaterialEntity findMaterialByType(int type) {
        for (WeakReference<AbsStarChooseItemView> itemView : itemViews) {
            AbsStarChooseItemView item = itemView.get();
            if (AbsStarAvatarHelper.isEnabled()) {
                if (type == 553 || type == 554 || type == 555) {
                    if (item != null && item.getTypeSec() == 553) {
                        return item.getMaterial();
                    }
                } else if (type == 550 || type == 551 || type == 552) {
                    if (item != null && item.getTypeSec() == 550) {
                        return item.getMaterial();
                    }
                } else {
                    if (item != null && item.getTypeSec() == type) {
                        return item.getMaterial();
                    }
                }
            } else {
                if (item != null && item.getTypeSec() == type) {
                    return item.getMaterial();
                }
            }
        }
        return null;
    }

    /**
     * 更新某个类型的item
     */
    public void updateMaterial(AbsMaterialEntity materialEntity) {
        for (WeakReference<AbsStarChooseItemView> itemView : itemViews) {
            AbsStarChooseItemView item = itemView.get();
            if (AbsStarAvatarHelper.isEnabled()) {
                if (materialEntity.getMaterialSendType() == 553
                        || materialEntity.getMaterialSendType() == 554 || materialEntity.getMaterialSendType() == 555) {
                    if (item != null && item.getTypeSec() == 553) {
                        item.updateMaterial(materialEntity);
                    }
                } else if (materialEntity.getMaterialSendType() == 550 || materialEntity.getMaterialSendType() == 551
                        || materialEntity.getMaterialSendType() == 552) {
                    if (item != null && item.getTypeSec() == 550) {
                        item.updateMaterial(materialEntity);
                    }
                } else {
                    if (item != null && item.getTypeSec() == materialEntity.getMaterialSendType()) {
                        item.updateMaterial(materialEntity);
                    }
                }
            } else {
                if (item != null && item.getTypeSec() == materialEntity.getMaterialSendType()) {
                    item.updateMaterial(materialEntity);
                }
            }
        }
    }

    /**
     * 刷新某个类型的item
     */
    public void refreshMaterial(AbsMaterialEntity materialEntity) {
        for (WeakReference<AbsStarChooseItemView> itemView : itemViews) {
            AbsStarChooseItemView item = itemView.get();
            if (item != null && item.getTypeSec() == materialEntity.getMaterialSendType()) {
                item.refreshMaterial(materialEntity);
            }
        }
    }

    /**
     * 选择或取消选择当前页对应类型的item
     */
    public void setItemsChecked(boolean checked) {
        // Maps the current page to a typeSec: 0 to 700, 1 to 800, 2 to 900, 3 to 1000; any other
        // index or a missing pager stays 700. With page 2 showing, only pages with typeSec 900 are
        // checked or cleared.
        int type = 700;
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            if (viewPager.getCurrentItem() == 1) {
                type = 800;
            } else if (viewPager.getCurrentItem() == 2) {
                type = 900;
            } else if (viewPager.getCurrentItem() == 3) {
                type = 1000;
            }
        }
        for (WeakReference<AbsStarChooseItemView> itemView : itemViews) {
            AbsStarChooseItemView item = itemView.get();
            if (item != null && item.getTypeSec() == type) {
                item.setItemsChecked(checked);
            }
        }
    }

    public AbsStarChooseEntity getEntity() {
        return chooseEntity;
    }

    public void setSelectListener(AbsStarChooseItemView.OnItemListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Reads the outer entities field directly, so it reflects whatever setData stored once
     * notified.
     */
    public class SecPagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the typeSec as text.
            return String.valueOf(entities.get(position).typeSec);
        }

        @Override
        public int getCount() {
            return entities != null ? entities.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsStarChooseItemView chooseItemView = new AbsStarChooseItemView(getContext());
            // The page gets its data before it is added to the container.
            chooseItemView.setData(entities.get(position).data, entities.get(position).typeSec);

            container.addView(chooseItemView);
            chooseItemView.setSelectListener(selectListener);
            // A weak reference keeps this list from holding destroyed pages in memory.
            itemViews.add(new WeakReference<>(chooseItemView));
            return chooseItemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; its weak reference stays in itemViews until the view is
            // collected.
            container.removeView((View) object);
        }
    }
}
