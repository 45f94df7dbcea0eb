/*
 * Shows one editor section either as a four-column thumbnail grid or, for the custom-face section,
 * as a vertical list of labelled sliders. setData picks the form and builds the views, replacing
 * whatever an earlier call built. The material list is held, not copied, so the select flags set
 * by taps, updateMaterial and setItemsChecked land on the caller's entities, and the adapter reads
 * them back on each bind. Taps go through onItemClicked, which updates the flags and then tells
 * the listener. Slider moves write into the face params and hand the whole list to the listener.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a second-level tab of the avatar editor (AbsStarChooseSecView): the materials of one
 * send type (typeSec) as a grid of thumbnails. Tapping a material marks it as the section's choice
 * (the virtual action sections 700 to 1000 check and uncheck each item instead) and hands it to the
 * listener. The custom-face section 431 has no materials: it shows one slider per face param and
 * hands the edited params on.
 */
public class AbsStarChooseItemView extends FrameLayout {

    /**
     * Grid column count; it also divides the parent width to size each cell.
     */
    private static final int COLUMNS = 4;
    /**
     * Section shown as sliders instead of a grid.
     */
    private static final int TYPE_SEC_FACE_CUSTOM = 431;

    public interface OnItemListener {
        void onMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview);

        void onFaceCustomChanged(List<AbsStarFaceCustomEntity> entity);

        void onMaterialIdSelected(String materialId);

        void onMaterialClick(AbsMaterialEntity materialEntity);

        void onTabChanged();
    }

    /**
     * The caller's list itself. Entries may be null: lookups skip them and the grid shows them as
     * empty cells.
     */
    private List<AbsMaterialEntity> materials;
    private int typeSec;
    private OnItemListener selectListener;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Filled only in slider mode; the same list object is passed to onFaceCustomChanged on every
     * move.
     */
    private List<AbsStarFaceCustomEntity> faceParams;

    public AbsStarChooseItemView(Context context) {
        super(context);
    }

    public void setSelectListener(OnItemListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setData(List<AbsMaterialEntity> data, int typeSec) {
        this.materials = data;
        this.typeSec = typeSec;
        // Drops the grid or sliders of an earlier call so the page shows only the new section.
        removeAllViews();
        if (typeSec == TYPE_SEC_FACE_CUSTOM) {
            buildFaceSliders();
            return;
        }
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getTypeSec() {
        return typeSec;
    }

    /**
     * The material chosen in this section, or null when none is.
     */
    public AbsMaterialEntity getMaterial() {
        // Returns the first selected entry in list order. In multi-check sections several may be
        // selected, but only the first comes back.
        if (materials != null) {
            for (AbsMaterialEntity material : materials) {
                if (material != null && material.isSelect()) {
                    return material;
                }
            }
        }
        return null;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the given material this section's choice: it is marked and the others are cleared.
     */
    public void updateMaterial(AbsMaterialEntity materialEntity) {
        // A null list or argument leaves all flags unchanged.
        if (materials == null || materialEntity == null) {
            return;
        }
        for (AbsMaterialEntity material : materials) {
            if (material != null) {
                // An entry counts as the same material when it is that object or has an equal id,
                // so a copy from elsewhere still marks the entry; every other entry is cleared.
                material.setSelect(material == materialEntity || material.getMaterialId() == materialEntity.getMaterialId());
            }
        }
        refresh();
    }

    /**
     * Redraws the item of the given material (its download state changed).
     */
    public void refreshMaterial(AbsMaterialEntity materialEntity) {
        if (materials == null || adapter == null || materialEntity == null) {
            return;
        }
        for (int i = 0; i < materials.size(); i++) {
            AbsMaterialEntity material = materials.get(i);
            // Every matching position is redrawn, so all entries that share one id update.
            if (material != null && (material == materialEntity || material.getMaterialId() == materialEntity.getMaterialId())) {
                // A matching copy takes over the new download status so the redraw shows it.
                if (material != materialEntity) {
                    material.setDownloadStatus(materialEntity.getDownloadStatus());
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Marks or clears every entry at once and redraws the grid.
     */
    public void setItemsChecked(boolean checked) {
        if (materials != null) {
            for (AbsMaterialEntity material : materials) {
                if (material != null) {
                    material.setSelect(checked);
                }
            }
        }
        refresh();
    }

    private boolean isMultiCheck() {
        // Sections 700, 800, 900 and 1000 let several items be checked at once.
        return typeSec == 700 || typeSec == 800 || typeSec == 900 || typeSec == 1000;
    }

    private void onItemClicked(AbsMaterialEntity material) {
        if (isMultiCheck()) {
            // Toggles only this item; the others keep their flags.
            material.setSelect(!material.isSelect());
            refresh();
        } else {
            // Single-choice sections: this item becomes the only selected one.
            updateMaterial(material);
        }
        // The listener hears the click first and the selection second, always with needPreview
        // true.
        if (selectListener != null) {
            selectListener.onMaterialClick(material);
            selectListener.onMaterialSelected(material, true);
        }
    }

    private void buildFaceSliders() {
        faceParams = AbsStarResourceHelper.getFaceCustomParams();
        // When isKgAvatarMode is true, values are kept as whole numbers from 0 to 100; otherwise
        // they are kept as fractions from 0 to 1.
        final boolean percent = AbsStarAvatarHelper.isKgAvatarMode();
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        for (final AbsStarFaceCustomEntity face : faceParams) {
            if (face == null) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(face.getAttrName());
            label.setTextColor(Color.WHITE);
            container.addView(label);
            SeekBar seekBar = new SeekBar(getContext());
            seekBar.setMax(100);
            // The bar starts at the stored value, converted by toProgress.
            seekBar.setProgress(toProgress(face.paramValue, percent));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only user drags write back; changes made by the program leave the param
                    // alone.
                    if (!fromUser) {
                        return;
                    }
                    // Example: progress 37 stores "37" in percent mode and "0.37" otherwise.
                    face.paramValue = percent ? String.valueOf(progress) : String.valueOf(progress / 100f);
                    if (selectListener != null) {
                        selectListener.onFaceCustomChanged(faceParams);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            container.addView(seekBar);
        }
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: "37" in percent mode and "0.37" otherwise both give 37. A null or unparseable value
     * starts the bar at 50, and SeekBar holds results outside 0 to 100 at its ends.
     */
    private static int toProgress(String value, boolean percent) {
        try {
            float v = Float.parseFloat(value);
            return Math.round(percent ? v : v * 100f);
        } catch (Exception e) {
            return 50;
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Cells are a quarter of the parent width once it is measured, so 1080 px gives 270 px
            // squares. Before measuring they fall back to 72 dp.
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / COLUMNS
                    : (int) (72 * parent.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            int padding = (int) (4 * parent.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ItemHolder(imageView);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final AbsMaterialEntity material = materials.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // Holders are reused, so a null entry clears the image, outline and click listener
            // left from an earlier bind.
            if (material == null) {
                imageView.setImageDrawable(null);
                imageView.setBackground(null);
                imageView.setOnClickListener(null);
                return;
            }
            ImageLoader.with(imageView.getContext()).load(material.getBriefPicUrl()).into(imageView);
            // Not downloaded yet (1) or downloading (2) shows dimmed.
            imageView.setAlpha(material.getDownloadStatus() == 3 ? 1f : 0.5f);
            // Selected items get a 2 dp white outline; the others lose any outline left from
            // reuse.
            if (material.isSelect()) {
                GradientDrawable border = new GradientDrawable();
                border.setStroke((int) (2 * imageView.getResources().getDisplayMetrics().density), Color.WHITE);
                imageView.setBackground(border);
            } else {
                imageView.setBackground(null);
            }
            // The listener captures this bind's material, so a reused holder reports the entry at
            // its current position.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(material);
                }
            });
        }

        @Override
        public int getItemCount() {
            // With no list yet, the grid is empty.
            return materials != null ? materials.size() : 0;
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
