/*
 * Shows a tabbed picker where each tab in the given entities becomes a pager page: a
 * CartoonChooseItemView holding that tab's materials and choose type. setEntities hands the list
 * to ChooseAdapter, which builds the pages and records each one by position in itemViews. Lookups
 * by type, by current page and for all selections read only that list. Clicks on the open and
 * delete views and every page change go to the single listener, and each page is given that same
 * listener when it is built.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonChooseEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonMaterialEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 结合tab使用的选择模块
 */
public class CartoonChooseView extends LinearLayout {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView deleteView;
    private View openView;
    private ChooseAdapter adapter;
    private List<CartoonChooseEntity> entities;

    /**
     * Each page receives this value when it is created, so replacing it later does not reach pages
     * already built.
     */
    private CartoonChooseItemView.MaterialListener listener;
    /**
     * Indexed by pager position, and currentItem() depends on that order. Creation pads with
     * empty references up to a page's position, then set that slot. References are weak, so every
     * lookup must skip cleared entries.
     */
    private List<WeakReference<CartoonChooseItemView>> itemViews = new ArrayList<>();

    public CartoonChooseView(Context context) {
        super(context);
        initViews();
    }

    public CartoonChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CartoonChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOpenEnabled(boolean enabled) {
        openView.setEnabled(enabled);
    }

    public void setDeleteVisibility(int visibility) {
        deleteView.setVisibility(visibility);
    }

    /**
     * The adapter is attached while entities is still null, so the pager shows zero pages until
     * setEntities runs.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.fa_abs_star_selector_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.fx_cartoon_choose_view, this, true);
        tabLayout = findViewById(R.id.fx_cartoon_title_strip);
        viewPager = findViewById(R.id.fx_cartoon_viewpager);
        deleteView = findViewById(R.id.fx_cartoon_del_iv);
        openView = findViewById(R.id.fx_cartoon_open_tv);

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current page's selection and type. Nothing is sent when no live page
                // sits at the current index.
                if (listener != null && currentItem() != null) {
                    listener.onMaterialDownloaded(getCurrentMaterial(), currentItem().getChooseType());
                }
            }
        });


        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires on every page change, and the position itself is not passed on.
                if (listener != null) {
                    listener.onEmptyClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new ChooseAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * Because getItemPosition returns POSITION_NONE, the notify call makes the pager drop and
     * rebuild every page for the new list.
     */
    public void setEntities(List<CartoonChooseEntity> entities) {
        this.entities = entities;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            // An offscreen limit equal to the page count keeps every page built, so itemViews can
            // hold all of them and type lookups or getAllMaterials can reach tabs that are off
            // screen. With 3 tabs, a limit of 3 covers any page from any position.
            viewPager.setOffscreenPageLimit(entities.size());
        }
        if (tabLayout != null) {
            // Rebinding the tab strip rebuilds its titles from getPageTitle.
            tabLayout.setViewPager(viewPager);
        }
    }

    public void showWithAnimation(boolean anim) {
        setVisibility(View.VISIBLE);
        // The slide up from below runs only when the view already has a height. On a first show
        // before layout, the height is 0 and the view simply appears.
        if (anim && getHeight() > 0) {
            setTranslationY(getHeight());
            this.animate()
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Routes the material to the page whose choose type equals material.materialType, whichever
     * tab is showing. A null material or no match does nothing.
     */
    public void updateMaterial(CartoonMaterialEntity material) {
        if (material == null) {
            return;
        }
        CartoonChooseItemView chooseItemView = findItemByType(material.materialType);
        if (chooseItemView != null) {
            chooseItemView.selectMaterial(material);
        }
    }

    public void refreshItem(int value) {
        CartoonChooseItemView chooseItemView = findItemByType(value);
        if (chooseItemView != null) {
            chooseItemView.selectDefaultMaterial();
        }
    }

    /**
     * The value goes to downloadById on the page with the fixed choose type 60100, not on the
     * current page. Without such a page nothing happens.
     */
    public void setItemValue(int value) {
        CartoonChooseItemView chooseItemView = findItemByType(60100);
        if (chooseItemView != null) {
            chooseItemView.downloadById(value);
        }
    }

    /**
     * Linear scan that returns the first live page with the type, skipping padding slots and
     * cleared references.
     */
    private CartoonChooseItemView findItemByType(int type) {
        for (WeakReference<CartoonChooseItemView> ref : itemViews) {
            if (ref.get() != null && type == ref.get().getChooseType()) {
                return ref.get();
            }
        }
        return null;
    }

    /**
     * Uses the pager index directly as an index into itemViews. A padding slot, a slot cleared by
     * destroyItem or an index past the end all give null.
     */
    private CartoonChooseItemView currentItem() {
        return viewPager != null && itemViews.size() > viewPager.getCurrentItem() ? itemViews.get(viewPager.getCurrentItem()).get() : null;
    }

    /**
     * 当前选中的类型
     */
    public int getCurrentType() {
        CartoonChooseItemView itemView = currentItem();
        // 0 is returned when there is no live current page.
        return itemView != null ? itemView.getChooseType() : 0;
    }

    /**
     * 当前选中的素材
     */
    public CartoonMaterialEntity getCurrentMaterial() {
        CartoonChooseItemView itemView = currentItem();
        return itemView != null ? itemView.getSelectedMaterial() : null;
    }

    /**
     * 获得所有item选中的数据
     */
    public List<CartoonMaterialEntity> getAllMaterials() {
        // Order follows page position. Pages without a selection, or whose view is gone, add
        // nothing, so the list can be shorter than the tab count.
        List<CartoonMaterialEntity> materialEntities = new ArrayList<>();
        for (WeakReference<CartoonChooseItemView> ref : itemViews) {
            CartoonChooseItemView itemView = ref.get();
            if (itemView != null && itemView.getSelectedMaterial() != null) {
                materialEntities.add(itemView.getSelectedMaterial());
            }
        }
        return materialEntities;
    }

    public void setItemListener(CartoonChooseItemView.MaterialListener listener) {
        this.listener = listener;
    }

    public class ChooseAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from the entity at the position.
            return entities.get(position).tabName;
        }

        @Override
        public int getCount() {
            return entities != null ? entities.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh view from the entity, and nothing held by an earlier view
            // at this position is carried over.
            CartoonChooseItemView itemView = new CartoonChooseItemView(getContext());
            itemView.setMaterials(entities.get(position).data);
            itemView.setChooseType(entities.get(position).tab);
            container.addView(itemView);
            // The listener is taken from the field as it stands at this moment.
            itemView.setListener(listener);

            // The list is padded up to this position, then the page overwrites its own slot.
            while (itemViews.size() <= position) {
                itemViews.add(new WeakReference<CartoonChooseItemView>(null));
            }
            itemViews.set(position, new WeakReference<CartoonChooseItemView>(itemView));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The identity check leaves the slot alone when it already holds a newer view for the
            // same position.
            if (position < itemViews.size() && itemViews.get(position).get() == object) {
                itemViews.set(position, new WeakReference<CartoonChooseItemView>(null));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
            // keeps the views in step with a replaced entities list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
