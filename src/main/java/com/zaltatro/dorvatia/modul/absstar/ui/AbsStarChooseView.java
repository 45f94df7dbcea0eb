/*
 * Presents a two-level picker: a title strip over a ViewPager with one AbsStarChooseSecView page
 * per AbsStarChooseEntity, plus random, save-only and confirm buttons. Pages are registered as
 * weak references in secViews when built and dropped when destroyed, and the find, update, refresh
 * and check methods fan out to the live pages whose category type matches. Item events from every
 * page reach itemListener and are forwarded to the ChooseListener set through setListener.
 * onPageSelected keeps type and typeSec in step with the visible page and its selected tab, and
 * the random button acts on that pair. Selection state lives on the entities, so
 * getSelectedMaterials and randomSelect read and write the data model directly.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AbsStarChooseView extends LinearLayout implements View.OnClickListener {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TextView randomButton;
    private TextView confirmButton;
    private TextView saveOnlyButton;
    private ChoosePagerAdapter pagerAdapter;
    private List<AbsStarChooseEntity> entities;
    /**
     * Tab index inside the current page at the last onPageSelected call.
     */
    private int selectedIndex;
    /**
     * Together with typeSec, the pair last reported through onPageChanged; both stay 0 until a
     * page is selected while a listener is set.
     */
    private int type;
    private int typeSec;
    /**
     * Weak references to built pages, added in instantiateItem and pruned in destroyItem.
     */
    private List<WeakReference<AbsStarChooseSecView>> secViews = new ArrayList<>();

    /**
     * Read from the first styleable attribute; 0 picks the standard layout, any other value the
     * virtual one.
     */
    private int mode;
    /**
     * Set only through onPageSelected, that is by title clicks, setCurrentPage and tab changes
     * inside a page, not by swiping.
     */
    private int currentPage;

    /**
     * Handed to every page and, through it, to every item page, so all item events funnel through
     * here to the single ChooseListener.
     */
    AbsStarChooseItemView.OnItemListener itemListener = new AbsStarChooseItemView.OnItemListener() {
        @Override
        public void onMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview) {
            if (listener != null) {
                // The same event goes to a different callback depending on whether the avatar
                // helper is enabled.
                if (AbsStarAvatarHelper.isEnabled()) {
                    listener.onAvatarMaterialSelected(materialEntity, needPreview);
                } else {
                    listener.onMaterialSelected(materialEntity, needPreview);
                }
            }
        }

        @Override
        public void onFaceCustomChanged(List<AbsStarFaceCustomEntity> entity) {
            if (listener != null) {
                listener.onFaceCustomChanged(entity);
            }
        }

        @Override
        public void onMaterialIdSelected(String materialId) {
            if (listener != null) {
                listener.onMaterialIdSelected(materialId);
            }
        }

        @Override
        public void onMaterialClick(AbsMaterialEntity materialEntity) {
            if (listener != null) {
                listener.onMaterialClick(materialEntity);
            }
        }

        @Override
        public void onTabChanged() {
            // A tab change inside a page re-runs page selection for the current page so the
            // listener receives the new typeSec.
            onPageSelected(currentPage);
        }
    };

    public AbsStarChooseView(Context context) {
        this(context, null);
    }

    public AbsStarChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsStarChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors funnel into this one, so the layout is always inflated during
        // construction.
        initAttrs(context, attrs);
    }

    public void setEntities(List<AbsStarChooseEntity> entities) {
        this.entities = entities;
        if (viewPager != null) {
            // Returning to page 0 before notifying keeps the pager from pointing past the end of a
            // shorter list.
            viewPager.setCurrentItem(0);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            // A limit equal to the page count keeps all pages instantiated, so secViews holds
            // every category.
            viewPager.setOffscreenPageLimit(entities.size());
        }
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Builds a new list on each call by walking entity, sec entity and material in order, skipping
     * null entries and null sublists at every level and keeping those marked selected.
     */
    public List<? extends AbsMaterialEntity> getSelectedMaterials() {
        List<AbsMaterialEntity> selectedMaterials = new ArrayList<>();
        if (entities != null) {
            for (AbsStarChooseEntity entity : entities) {
                if (entity != null) {
                    if (entity.data != null) {
                        for (AbsStarChooseEntity.AbsStarChooseSecEntity secEntity : entity.data) {
                            if (secEntity != null) {
                                if (secEntity.data != null) {
                                    for (AbsMaterialEntity materialEntity : secEntity.data) {
                                        if (materialEntity != null) {
                                            if (materialEntity.isSelect()) {
                                                selectedMaterials.add(materialEntity);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return selectedMaterials;
    }

    /**
     * Asks only the first live page whose type matches and returns its answer, even when that is
     * null, without trying later pages of the same type.
     */
    public AbsMaterialEntity findMaterial(int type, int sendType) {
        for (WeakReference<AbsStarChooseSecView> secView : secViews) {
            AbsStarChooseSecView item = secView.get();
            if (item != null) {
                if (item.getType() == type) {
                    return item.findMaterialByType(sendType);
                }
            }
        }
        return null;
    }

    public void updateMaterial(AbsMaterialEntity material) {
        for (WeakReference<AbsStarChooseSecView> secView : secViews) {
            AbsStarChooseSecView item = secView.get();
            if (item != null) {
                // Because && binds tighter than ||, a material of type 400 reaches pages of type
                // 400 and 401, while any other type reaches only pages of equal type.
                if (item.getType() == material.getMaterialType() || item.getType() == 401 && material.getMaterialType() == 400) {
                    item.updateMaterial(material);
                }
            }
        }
    }

    /**
     * Reads the data model rather than the pages, so it works for categories whose page was never
     * built. The first sec entity with the given typeSec decides: its first material, or null if
     * its list is empty. No matching type or typeSec also yields null.
     */
    public AbsMaterialEntity getFirstMaterial(int type, int typeSec) {
        if (entities == null) {
            return null;
        }
        for (AbsStarChooseEntity entity : entities) {
            if (entity.type == type) {
                for (AbsStarChooseEntity.AbsStarChooseSecEntity secEntity : entity.data) {
                    if (secEntity.typeSec == typeSec) {
                        return secEntity.data.isEmpty() ? null : secEntity.data.get(0);
                    }
                }
            }
        }
        return null;
    }

    public void refreshMaterial(AbsMaterialEntity material) {
        for (WeakReference<AbsStarChooseSecView> secView : secViews) {
            AbsStarChooseSecView item = secView.get();
            if (item != null) {
                // Routes by the same type rule as updateMaterial.
                if (item.getType() == material.getMaterialType() || item.getType() == 401 && material.getMaterialType() == 400) {
                    item.refreshMaterial(material);
                }
            }
        }
    }

    /**
     * 是否选中类型700的所有item
     */
    public void setVirtualChecked(boolean check) {
        for (WeakReference<AbsStarChooseSecView> secView : secViews) {
            AbsStarChooseSecView item = secView.get();
            if (item != null) {
                if (item.getType() == 700) {
                    item.setItemsChecked(check);
                }
            }
        }
    }

    public void setButtonsVisible(boolean visible) {
        if (confirmButton != null) {
            // The confirm button follows the flag, while the save-only button below depends only
            // on the preset config.
            confirmButton.setVisibility(visible ? VISIBLE : GONE);
        }
        if (saveOnlyButton != null) {
            saveOnlyButton.setVisibility(AbsStarAvatarHelper.getConfig().isPreSet() ? GONE : VISIBLE);
        }
        if (!visible) {
            if (saveOnlyButton != null) {
                // The cast requires the save-only button's parent to be a RelativeLayout; the 25dp
                // margin set while hidden is not set back by this method when visible is true.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) saveOnlyButton.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 25.0F);
                saveOnlyButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Negative positions are ignored and positions at or past the page count fall back to page 0;
     * with 3 pages, 5 selects page 0. onPageSelected is called directly because selection state is
     * only updated through it.
     */
    public void setCurrentPage(int position) {
        if (pagerAdapter != null && position >= 0) {
            if (position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(position);
                onPageSelected(position);
            } else {
                viewPager.setCurrentItem(0);
                onPageSelected(0);
            }
        }
    }

    public int getCurrentPage() {
        // Returns -1 when the pager was not found in the layout.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbsStarChooseView);
        // The attribute set is recycled right after reading, so it must not be read again below.
        mode = typedArray.getInt(0, 0);
        typedArray.recycle();
        setOrientation(VERTICAL);
        if (mode == 0) {
            LayoutInflater.from(context).inflate(R.layout.fx_abs_star_choose_view, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.fx_virtual_choose_view, this, true);
        }
        setBackgroundResource(R.drawable.fa_abs_star_selector_bg);
        // Both layouts must provide these ids, since the views are used below without null checks.
        viewPager = findViewById(R.id.fx_absstar_viewpager);
        tabLayout = findViewById(R.id.fx_absstar_title_strip);
        randomButton = findViewById(R.id.fx_absstar_random_tv);
        confirmButton = findViewById(R.id.fx_abs_star_choose_view_btn);
        saveOnlyButton = findViewById(R.id.fx_absstar_only_save_tv);
        Drawable mDrawable = getResources().getDrawable(R.drawable.fx_virtual_setupboard_icon_randommodel);
        // MULTIPLY tints the random icon with the primary color.
        mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.fa_fx3_default_primary_color), PorterDuff.Mode.MULTIPLY));
        randomButton.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
        randomButton.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 5.0F));
        pagerAdapter = new ChoosePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // A title click reports the new page and the tab already selected inside it.
                onPageSelected(position);
            }
        });
        randomButton.setOnClickListener(this);
        saveOnlyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void onPageSelected(int position) {
        this.currentPage = position;
        // Takes the pager's child at that index and casts it, which assumes every child of the
        // pager is a page view.
        AbsStarChooseSecView view = (AbsStarChooseSecView) viewPager.getChildAt(position);
        if (view != null) {
            this.selectedIndex = view.getSelectedTab();
            if (listener != null) {
                AbsStarChooseEntity entity = entities.get(currentPage);
                // selectedIndex indexes entity.data, the same list the page's setData may have
                // prefixed with the 431 entry, so tab indexes line up; an index past the end
                // leaves type and typeSec unchanged and sends no callback.
                if (selectedIndex < entity.data.size()) {
                    this.type = entity.type;
                    this.typeSec = entity.data.get(selectedIndex).typeSec;
                    listener.onPageChanged(type, typeSec);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fx_absstar_random_tv:
                // On the 431 tab the random button does nothing.
                if (typeSec == 431) {
                    return;
                }
                // For type 700 the random button clears checked items instead of picking at
                // random.
                if (type == 700) {// 虚拟
                    cancelDynamic();
                } else {
                    randomSelect();
                }
                break;
            case R.id.fx_absstar_only_save_tv:
                notifySave();
                break;
            case R.id.fx_abs_star_choose_view_btn:
                if (listener != null) {
                    listener.onConfirmClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 随机选择
     */
    public void randomSelect() {
        List<? extends AbsMaterialEntity> selectedItems = getSelectedMaterials();
        for (AbsMaterialEntity selectedItem : selectedItems) {
            // Materials marked as actions keep their selection through a random pick.
            if (!selectedItem.isAction()) {
                selectedItem.setSelect(false);
            }
        }
        for (AbsStarChooseEntity entity : entities) {
            // Type 300 categories and sec entries 509 and 510 get no new pick, so any non-action
            // selection they had was cleared above and stays cleared.
            if (entity.type == 300) {
                continue;
            }
            for (AbsStarChooseEntity.AbsStarChooseSecEntity secEntity : entity.data) {
                if (secEntity.typeSec == 510 || secEntity.typeSec == 509) {
                    continue;
                }
                // At most one material per sec entry is selected; an entry with nothing eligible
                // gets none.
                AbsMaterialEntity materialEntity = pickRandom(secEntity.data);
                if (materialEntity != null) {
                    materialEntity.setSelect(true);
                }
            }
        }
        // Pages draw from the model, so each live page redraws after the model changed.
        for (WeakReference<AbsStarChooseSecView> view : secViews) {
            AbsStarChooseSecView item = view.get();
            if (item != null) {
                item.refreshItems();
            }
        }
        if (listener != null) {
            listener.onRandomSelected();
        }
    }

    /**
     * 取消动作
     */
    public void cancelDynamic() {
        for (WeakReference<AbsStarChooseSecView> view : secViews) {
            AbsStarChooseSecView item = view.get();
            if (item != null) {
                if (item.getType() == 700) {
                    item.setItemsChecked(false);
                }
            }
        }
    }

    /**
     * Shuffles a copy so the model's order is untouched, then returns the first entry that is
     * non-null and whose id is not -999. Returns null for a null or empty list, or when every
     * entry is excluded.
     */
    private AbsMaterialEntity pickRandom(List<AbsMaterialEntity> materialEntities) {
        if (materialEntities != null && !materialEntities.isEmpty()) {
            List<AbsMaterialEntity> pickList = new ArrayList<>(materialEntities);
            Collections.shuffle(pickList);
            for (AbsMaterialEntity absMaterialEntity : pickList) {
                if (absMaterialEntity != null && absMaterialEntity.getMaterialId() != -999) {
                    return absMaterialEntity;
                }
            }
        }
        return null;
    }

    private void notifySave() {
        if (listener != null) {
            listener.onSaveClick();
        }
    }

    public void show(boolean animate) {
        // Cancelling stops a running hide so its end action does not set the view GONE after it
        // was shown.
        animate().cancel();
        setTranslationY(0.0F);
        setVisibility(VISIBLE);
        if (animate) {
            // When the height is still 0 the view appears at once without sliding.
            if (getHeight() > 0) {
                setTranslationY(getHeight());
                animate().translationY(0.0F).setDuration(300).start();
            }
        }
    }

    public void hide(boolean animate) {
        if (animate && getHeight() > 0) {
            // The view becomes GONE only when the slide ends; without animation or with height 0
            // it is hidden at once.
            animate().translationYBy(0).translationY(getHeight()).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    public class ChoosePagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Pages whose entity is still in the list move to its index; others get POSITION_NONE,
            // so after notifyDataSetChanged the pager destroys and rebuilds them.
            if (entities != null) {
                if (object instanceof AbsStarChooseSecView) {
                    AbsStarChooseSecView view = (AbsStarChooseSecView) object;
                    int index = entities.indexOf(view.getEntity());
                    Logger.log("VirtualLogic", "AbsStarChooseAdapter getItemPosition index:" + index);
                    if (index >= 0) {
                        return index;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is looked up from the category type.
            return AbsStarResourceHelper.getTitle(entities.get(position).type);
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
            AbsStarChooseSecView chooseSecView = new AbsStarChooseSecView(getContext());
            // The page receives the entity, its sec list and its type; with the avatar helper
            // enabled a type 400 list may gain a 431 entry at its front here.
            chooseSecView.setData(entities.get(position), entities.get(position).data, entities.get(position).type);

            container.addView(chooseSecView);
            secViews.add(new WeakReference<>(chooseSecView));
            chooseSecView.setSelectListener(itemListener);
            return chooseSecView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Drops the destroyed page's reference and any that were already cleared.
            for (Iterator<WeakReference<AbsStarChooseSecView>> iterator = secViews.iterator(); iterator.hasNext(); ) {
                WeakReference<AbsStarChooseSecView> weakReference = iterator.next();
                AbsStarChooseSecView view = weakReference.get();
                if (view == null || view == object) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * While null, every forwarded event and button action is dropped.
     */
    private ChooseListener listener;

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks through which this view reports user actions and item events to its owner.
     */
    public interface ChooseListener {
        /**
         * material selected while the avatar helper is enabled
         */
        void onAvatarMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview);

        /**
         * material selected while the avatar helper is disabled
         */
        void onMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview);

        /**
         * Forwarded unchanged from item pages through itemListener.
         */
        void onMaterialClick(AbsMaterialEntity materialEntity);

        /**
         * Forwarded unchanged from item pages through itemListener.
         */
        void onFaceCustomChanged(List<AbsStarFaceCustomEntity> entity);

        /**
         * click confirm
         */
        void onConfirmClick();

        /**
         * click save
         */
        void onSaveClick();

        /**
         * current pos
         */
        void onPageChanged(int type, int typeSec);

        /**
         * Forwarded unchanged from item pages through itemListener.
         */
        void onMaterialIdSelected(String materialId);

        /**
         * on random
         */
        void onRandomSelected();
    }
}
