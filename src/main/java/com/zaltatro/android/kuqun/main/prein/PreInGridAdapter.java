/*
 * Grid adapter and static helpers for choosing a category label. getView highlights the item whose
 * id equals the static KuqunPreInKuqunLiveFragment.currentLabelId and adds an arrow to the item
 * whose id equals selectedType. collectItems flattens a CategoryResult into a list without
 * duplicates. limitItems puts the selected label first and cuts the list to three labels plus a
 * synthetic "更多" entry. ItemClickListener toggles the shared current label id, redraws the grid
 * and passes the tapped item to its callback, so the current label id is state shared across the
 * adapter, the listener and the fragment.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.main.category.CategoryResult;
import com.zaltatro.android.kuqun.main.category.CategoryResult.SubCategory;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.util.collection.CollectionUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreInGridAdapter extends BaseListAdapter<SubCategory> {

    /**
     * The id given to the synthetic entry that limitItems creates. Because it is negative, clicks
     * on that entry skip the toggle in ItemClickListener but still reach the callback.
     */
    public static int selectedType=-999;
    private Context context;
    private Drawable arrowDrawable;
    private Drawable bg;
    private Drawable normalBackground;


    public PreInGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each inflated row keeps its ItemViewHolder as its tag, so a recycled view reuses its
        // lookups and ItemClickListener can read the bound item back from the view.
        ItemViewHolder holder = null;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.prein_label_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        SubCategory categoryName = getItem(position);
        holder.item = categoryName;

        holder.titleView.setText(categoryName.name);
        if (categoryName.id == KuqunPreInKuqunLiveFragment.currentLabelId) {
            holder.titleView.setTextColor(0xFFFFFFFF);
            // bg is only set by updateBackground; PreInDialog calls it in its constructor before
            // any data is set.
            holder.itemView.setBackground(bg);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.prein_label_text));
            holder.itemView.setBackground(getNormalBackground());
        }
        if (categoryName.id==selectedType){
            holder.titleView.setCompoundDrawables(null,null,getArrowDrawable(),null);
        }else {
            holder.titleView.setCompoundDrawables(null,null,null,null);
        }
        return convertView;
    }

    /**
     * sunType selects one of two highlight colours. When setMutate is true, no notify is sent, so
     * only rows bound later use the new drawable.
     */
    public void updateBackground(boolean sunType,boolean setMutate){
        bg = LevelStyleHelper.createSolidDrawable(sunType? 0xFF39BFBC:0xFFE73978,19.0F);
        if (!setMutate)
            notifyDataSetChanged();
    }

    /**
     * One lazily created drawable instance is shared by every non-highlighted row.
     */
    private Drawable getNormalBackground(){
        if (normalBackground==null)
           normalBackground = LevelStyleHelper.createSolidDrawable(0x26D8D8D8,16.0F);
        return normalBackground;
    }
    private Drawable getArrowDrawable() {
        if (arrowDrawable == null) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            arrowDrawable = context.getResources().getDrawable(KuqunResources.DrawableRes.prein_label_more_arrow);
            arrowDrawable.mutate();
            arrowDrawable.setColorFilter(0x80FFFFFF, PorterDuff.Mode.SRC_IN);
            // Bounds must be set by hand because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws with the drawable's current bounds.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        }
        return arrowDrawable;
    }

    /**
     * Output order follows the map's iteration order. Duplicates are detected with List.contains,
     * so SubCategory's equals decides them, and each check scans the list built so far.
     */
    public static ArrayList<SubCategory> collectItems(CategoryResult result) {
        ArrayList<SubCategory> categories = new ArrayList<>();
        Iterator<Map.Entry<String, ArrayList<SubCategory>>> iterator = result.childrenByName.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SubCategory>> next = iterator.next();
            ArrayList<SubCategory> value = next.getValue();
            for (SubCategory subCategory : value) {
                if (!categories.contains(subCategory)) {
                    categories.add(subCategory);
                }
            }
        }
        return categories;
    }

    /**
     * Returns a new list and leaves data unchanged. Example: with 6 labels and selectedid matching
     * the fifth, that label moves to index 0, and the result is the first three plus the extra
     * entry. A list of exactly 4 is returned whole, and selectedid 0 skips the move.
     */
    public static List<SubCategory> limitItems(List<SubCategory> data, int selectedid) {
        List<SubCategory> temp = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(data)) {
            temp.addAll(data);

            if(selectedid!=0) {
                SubCategory selected=null;
                Iterator<SubCategory> iterator = temp.iterator();
                while (iterator.hasNext()){
                    SubCategory next = iterator.next();
                    if (next!=null&&next.id==selectedid){
                        iterator.remove();
                        selected = next;
                        break;
                    }
                }
                if (selected != null) {
                    temp.add(0, selected);
                }
            }

            if (temp.size() > 4) {
                // The result is a subList view of temp, so adding the extra entry through it also
                // inserts into temp at index 3.
                List<SubCategory> subCategories = temp.subList(0, 3);
                SubCategory more = new SubCategory();
                more.name = "更多";
                more.id=PreInGridAdapter.selectedType;
                subCategories.add(more);
                return subCategories;
            }
        }
        return temp;
    }



    public static class ItemViewHolder {
        View itemView;
        TextView titleView;
        SubCategory item;

        public ItemViewHolder(View view) {
            itemView = view.findViewById(KuqunResources.IdRes.prein_label_item_bg);
            titleView = (TextView) view.findViewById(KuqunResources.IdRes.prein_label_item_title);
        }

    }

    public static class ItemClickListener implements AdapterView.OnItemClickListener {

        private  ItemCallback callback;
        private int type;//入口类型，1 为进入聊天
        
        /**
         * type is compared only with 1 when choosing the statistics value.
         */
        public ItemClickListener(int type,ItemCallback callback) {
            this.type=type;
            this.callback = callback;
        }

        public interface ItemCallback {
            void onCallback(SubCategory subCategory);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder != null) {
                // Only positive ids count as real labels. This excludes the synthetic entry's -999
                // and any id 0, which also serves as "no label" in the toggle below.
                if (holder.item.id > 0) {
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13325).setValue(type==1?"进入聊天":"开始直播"));
                    int currentLabelId = KuqunPreInKuqunLiveFragment.currentLabelId;
                    // Tapping the current label again clears the selection to 0; tapping another
                    // label selects it.
                    if (currentLabelId != holder.item.id) {
                        currentLabelId = holder.item.id;
                    } else {
                        currentLabelId = 0;
                    }
                    KuqunPreInKuqunLiveFragment.currentLabelId = currentLabelId;

                    // A refresh is needed so getView redraws both the old and the new highlighted
                    // row.
                    if (parent != null && parent.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    }
                }
                // The callback fires for every tapped row with a holder, including the synthetic
                // entry.
                if (this.callback != null) {
                    this.callback.onCallback(holder.item);
                }
            }


        }
    }

}
