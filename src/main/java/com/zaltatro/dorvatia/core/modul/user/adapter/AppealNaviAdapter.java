/*
 * Builds rows for a list of AppealNaviEntity items in two forms: an entity whose appealType is
 * 9999 becomes a grey text header built in code, and any other item, including a null one, becomes
 * an inflated, clickable row. getItemViewType picks the form, createHolder builds the matching
 * holder, and bindHolder writes the adapter position into the row's tag before binding the
 * entity's appealName. A click reads that tag back, so a row reaches the item listener only after
 * it has been bound.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.modul.user.entity.AppealNaviEntity;

public class AppealNaviAdapter extends AdapterListeners {

    private Context context;
    private LayoutInflater inflater;

    public AppealNaviAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder createHolder returns is a BaseRecyclerViewHolder, so this cast holds for
        // holders this adapter built.
        bindHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Type 1 is what getItemViewType returns for appealType 9999; any other type value,
        // including 2, falls to the inflated row.
        if (viewType == 1) {//text
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundColor(context.getResources().getColor(R.color.fa_c_f5f5f5));
            textView.setTextColor(context.getResources().getColor(R.color.fa_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Only the left side is padded (13 dp), and the text is centred vertically in a row 30
            // dp tall.
            textView.setPadding(DisplayUtils.dpToPx(context, 13.0F), 0, 0, 0);
            ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 30.0F));
            // RecyclerView expects its own LayoutParams on item views, so the plain params are
            // wrapped, keeping full width and the 30 dp height.
            textView.setLayoutParams(new RecyclerView.LayoutParams(paras));
            return new TextHolder(textView);
        } else {
            // Inflating with no parent means the layout's root width and height from XML are not
            // applied, so the next two lines set them explicitly to full width and 50 dp.
            View itemView = inflater.inflate(R.layout.fx_young_mode_appeal_item, null, false);
            ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50.0F));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(paras));
            // Only these rows get a click listener; header rows do not report clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OnItemClickListener itemClickListener = getOnItemClickListener();
                    if (itemClickListener != null) {
                        // The tag is written in bindHolder; a view without an Integer tag drops
                        // the click rather than reporting a wrong position.
                        if(v.getTag() instanceof Integer)
                            itemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            return new AppealHolder(itemView);
        }
    }


    public void bindHolder(BaseRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The tag holds the position as of the last bind, and the click handler passes it to
        // onItemClick.
        holder.itemView.setTag(position);
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // A null entity, or any appealType other than 9999, gives type 2; for example appealType
        // 9999 gives 1 and a TextHolder, while appealType 3 gives 2 and an AppealHolder.
        AppealNaviEntity entity = (AppealNaviEntity) getItem(position);
        if (entity != null && entity.appealType == 9999) {
            return 1;
        }
        return 2;
    }

    /**
     * Binds appealName into the inflated layout's content view; for a null entity the recycled
     * view keeps whatever text it showed before.
     */
    static class AppealHolder extends BaseRecyclerViewHolder<AppealNaviEntity> {
        private TextView titleView;

        public AppealHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fx_appeal_content);
        }

        @Override
        public void bind(AppealNaviEntity itemEntity) {
            if (itemEntity != null) {
                titleView.setText(itemEntity.appealName);
            }
        }
    }

    static class TextHolder extends BaseRecyclerViewHolder<AppealNaviEntity> {

        private TextView titleView;

        public TextHolder(View itemView) {
            super(itemView);
            // The whole item view is the TextView built in createHolder, so it is cast directly
            // rather than looked up by id.
            titleView = (TextView) itemView;
        }

        @Override
        public void bind(AppealNaviEntity itemEntity) {
            if (itemEntity != null) {
                titleView.setText(itemEntity.appealName);
            }
        }
    }
}
