package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.AreaEntity;

import java.util.List;

/**
 * 排行榜地区 adapter
 */
public class AreaAdapter extends AdapterListeners {

    private OnAreaSelectedListener listener;
    /**
     * Selection highlight keyed by areaId, not by position, so it survives reordering; a missing
     * key counts as not selected, and after selectPosition exactly one key is TRUE.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    /**
     * Drives only the check icon, separately from the highlight in checkedStates; it starts at 0
     * until setSelectedAreaId is called.
     */
    private int selectedAreaId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AreaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAreaViewHolder(parent, viewType);
    }

    /**
     * A position outside 0..getItemCount()-1 (including -1 from the find methods) is ignored: no
     * state change, no refresh and no listener call.
     */
    public void selectPosition(int position, boolean isUserClick) {
        if (position >= 0 && position < getItemCount()) {
            AreaEntity item = (AreaEntity) getItem(position);
            int areaId = item.getAreaId();
            //set old false
            for (int i = 0; i < checkedStates.size(); i++) {
                int key = checkedStates.keyAt(i);
                checkedStates.put(key, Boolean.FALSE);
            }
            //set current true
            checkedStates.put(areaId, Boolean.TRUE);
            // The whole list is refreshed because the position of the previously highlighted row
            // is not tracked.
            notifyDataSetChanged();
            // The listener is called only after the state change and refresh, so it sees the new
            // selection.
            AreaAdapter.OnAreaSelectedListener l = listener;
            if (l != null) {
                l.onAreaSelected(position, item, isUserClick);
            }
        }
    }

    /**
     * 保存选中的位置id
     *
     * @param selectedAreaId 选中的位置id
     */
    public void setSelectedAreaId(int selectedAreaId) {
        // This does not refresh the list; the new check icon shows only after the next bind.
        this.selectedAreaId = selectedAreaId;
    }

    /**
     * 根据areaId找到在列表中的位置
     *
     * @param areaId areaId
     * @return 在列表中的位置
     */
    public int findPositionByAreaId(int areaId) {
        // Returns the first row whose id matches, or -1 when the data is null, empty or has no
        // match.
        List<AreaEntity> data = getData();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getAreaId() == areaId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 在地区列表找到与name匹配的地区, 名字要先做normalize
     *
     * @param name 地区名称
     * @return 地区在列表中的位置
     */
    public int findPositionByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        } else {
            // The match is by substring: the first row whose name contains the normalized input
            // wins, e.g. "广东省广州市" becomes "广东" and matches a row named "广东". An input starting
            // with "省" or "市" normalizes to "" and so matches the first row with a non-empty name.
            String clearedAreaName = normalizeAreaName(name);
            List<AreaEntity> data = getData();
            if (data != null && !data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    if (!TextUtils.isEmpty(data.get(i).getAreaName()) && data.get(i).getAreaName().contains(clearedAreaName)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * 规范地区名称为大通用名字
     */
    public static String normalizeAreaName(String areaName) {
        // A null or empty input gives "".
        if (TextUtils.isEmpty(areaName)) {
            return "";
        } else {
            // Branch order matters. "省" is checked before "市", so "广东省广州市" gives "广东"; "北京市" gives
            // "北京". The three named regions must come before the generic "自治区" branch, which alone
            // would turn "新疆维吾尔自治区" into "新疆维吾尔"; "内蒙古自治区" still gives "内蒙古".
            int index = areaName.indexOf("省");
            if (index != -1) {
                //包含"省"字, 直接去掉"省"字后面的
                areaName = areaName.substring(0, index);
            } else if ((index = areaName.indexOf("市")) != -1) {
                //包含"市"字, 直接去掉"市"字后面的
                areaName = areaName.substring(0, index);
            } else if ((index = areaName.indexOf("特别行政区")) != -1) {
                areaName = areaName.substring(0, index);
            } else if (areaName.indexOf("维吾尔自治区") != -1) {
                areaName = "新疆";
            } else if (areaName.indexOf("壮族自治区") != -1) {
                areaName = "广西";
            } else if (areaName.indexOf("回族自治区") != -1) {
                areaName = "宁夏";
            } else if ((index = areaName.indexOf("自治区")) != -1) {
                areaName = areaName.substring(0, index);
            }
            return areaName;
        }
    }

    /**
     * Create a ViewHolder for the Area.
     *
     * @param parent    The ViewGroup into which the new View will be added after it is bound
     *                  to an adapter position.
     * @param viewTypes The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type
     */
    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewTypes) {
        View inflateView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutRes.area_item, parent, false);
        AreaViewHolder holder = new AreaViewHolder(inflateView);
        // The adapter's listener is looked up at click time, so one set after the holder was
        // created still receives clicks.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AreaAdapter.this.getOnItemClickListener() != null) {
                    AreaAdapter.this.getOnItemClickListener().onItemClick(view, position);
                }
            }
        });
        return holder;
    }

    /**
     * Bind data to Area
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    public void bindViewHolder(AreaViewHolder holder, int position) {
        // The base bind runs first, then the row's own state is applied.
        super.onBindViewHolder(holder, position);
        AreaEntity item = (AreaEntity) getItem(position);
        holder.bind(item);
        int areaId = item.getAreaId();
        // A null check comes before unboxing, because areas never passed to selectPosition have no
        // entry.
        boolean selected = checkedStates.get(areaId) != null && checkedStates.get(areaId);
        holder.itemView.setSelected(selected);
        // The icon follows selectedAreaId, not the highlight, so a row can be highlighted without
        // the icon or the other way round.
        boolean showCheckIcon = areaId == selectedAreaId;
        // A resource id of 0 removes the drawable, which clears an icon left on a recycled view.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(showCheckIcon ? ResourceIds.DrawableRes.area_selected_icon : 0, 0, 0, 0);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAreaSelectedListener {

        void onAreaSelected(int position, AreaEntity item, boolean isUserClick);

    }

    /**
     * 地区 ViewHolder
     */
    public static class AreaViewHolder extends AdapterListeners.BaseRecyclerViewHolder<AreaEntity>
            implements View.OnClickListener {
        private TextView nameView;

        private int leftPadding;

        /**
         * AreaViewHolder construct, here load subViews from itemView.
         *
         * @param itemView The itemView of ViewHolder.
         */
        public AreaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.IdRes.area_name);
            itemView.setOnClickListener(this);
            // Computed once per holder, not on every bind.
            leftPadding = DisplayUtils.dip2px(itemView.getContext(), 26f);
        }

        /**
         * View Holder Binding elements of AreaEntity.
         *
         * @param entity Entity to binding.
         */
        @Override
        public void bind(AreaEntity entity) {
            if (entity == null) {
                return;
            }
            nameView.setText(entity.getAreaName());
            // Ids of 1000 and above are left-aligned with padding, matching their 3-span width in
            // AreaSpanSizeLookup. Both branches set gravity and padding so a recycled view keeps
            // nothing from its last row.
            if (entity.getAreaId() >= 1000) {
                ((RelativeLayout) itemView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                itemView.setPadding(leftPadding, 0, 0, 0);
            } else {
                ((RelativeLayout) itemView).setGravity(Gravity.CENTER);
                itemView.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public void onClick(View v) {
            if (getOnItemClickListener() != null) {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending; it is passed on as is.
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    public static class AreaSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        final AreaAdapter adapter;

        public AreaSpanSizeLookup(AreaAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // getItem must return a non-null AreaEntity for every position, or this throws during
            // layout.
            AreaEntity entity = (AreaEntity) adapter.getItem(position);
            // This threshold must stay in step with the 1000 check in bind, which lays these
            // rows out left-aligned.
            if (entity.getAreaId() >= 1000) {
                return 3;
            }
            return 1;
        }

    }

}
