/*
 * Backs the location picker's province or city list. The type given at construction decides
 * whether each item is bound as a ProvinceInfo or a CityInfo. selectedPosition decides which row
 * gets the selected text colour. A tap on a row's name is passed to the listener with that row's
 * current adapter position.
 */
package com.zaltatro.dorvatia.core.location.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseRecyclerAdapter;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;
import com.zaltatro.dorvatia.res.ResourceIds;

public class AreaListAdapter extends BaseRecyclerAdapter {


    private Context context;
    private int type;
    private OnItemClickListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * These match the values in WheelAreaAdapter. They are public and not final, so both sides
     * must keep them unchanged.
     */
    public static int CITY_TYPE = 1;
    public static int PROVINCE_TYPE = 0;

    public AreaListAdapter(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so that the previously highlighted row also loses its colour.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateAreaViewHolder(parent, viewType);
    }
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates AreaViewHolder.
		onBindAreaViewHolder((BaseViewHolder) holder, position);
	}

    public AreaViewHolder onCreateAreaViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.area_list_item, viewGroup, false);
		return new AreaViewHolder(view);
	}

    public void onBindAreaViewHolder(BaseViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		holder.bind((BaseEntity) getItem(position));
	}


    class AreaViewHolder extends BaseViewHolder<BaseEntity> {

        TextView nameView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.id.area_name);
        }

        @Override
        public void bind(BaseEntity item) {
            // Each item must match the adapter type, or the cast throws ClassCastException. With
            // any other type the text is left as it was on the recycled row.
            if (type == PROVINCE_TYPE) {
                ProvinceInfo info = (ProvinceInfo) item;
                nameView.setText(info.areaName);
            } else if (type == CITY_TYPE) {
                CityInfo info = (CityInfo) item;
                nameView.setText(info.cityName);
            }
            // Both colours are set explicitly because a recycled row would otherwise keep the
            // colour from its previous position.
            if (getAdapterPosition() == selectedPosition) {
                nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.color.area_selected_text));
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.color.area_normal_text));
            }

            // The position is read at click time rather than bind time, so it reflects later
            // inserts. It can be -1 (NO_POSITION) while the row is being removed.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(nameView, position);
                    }
                }
            });
        }
    }
}
