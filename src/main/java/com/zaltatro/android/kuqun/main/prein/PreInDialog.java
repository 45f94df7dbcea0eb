/*
 * Bottom-panel dialog that shows category labels in a grid and reports the label the user picks.
 * The constructor hides the confirm button, divider, hint and tip, then wires a PreInGridAdapter
 * and its click listener. Picking an item forwards it to the ItemSelectedListener and closes the
 * dialog. setItems fills the grid and sizes the panel on its first non-empty call, and updateView
 * recolours the header and the adapter's highlight for the live or non-live state.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.main.category.CategoryResult.SubCategory;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.util.collection.CollectionUtils;

import java.util.List;

public class PreInDialog extends VolumeKeyDialog {

    private GridView gridView;
    private ItemSelectedListener listener;
    private PreInGridAdapter adapter;
    private View contentView;
    private boolean loaded = false;
    private View headerView;
    private int roomId;

    public PreInDialog(Context context, int roomId, boolean isLiving, List<String> imgList, ItemSelectedListener listener) {
        super(context);
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(true);
        this.roomId = roomId;

        headerView = findViewById(KuqunResources.IdRes.prein_label_panel_header);
        gridView = (GridView) findViewById(KuqunResources.IdRes.prein_label_panel_grid);
        // A fully transparent selector stops the grid from drawing its own press highlight over
        // the item backgrounds.
        gridView.setSelector(new ColorDrawable(0x00000000));
        adapter = new PreInGridAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setHorizontalSpacing(SystemUtils.dpToPx(10.0F));
        gridView.setVerticalSpacing(SystemUtils.dpToPx(10.0F));
        // roomId is passed as the listener's entry type; the listener only compares it with 1 to
        // choose the statistics value it sends.
        gridView.setOnItemClickListener(new PreInGridAdapter.ItemClickListener(roomId, new PreInGridAdapter.ItemClickListener.ItemCallback() {
            @Override
            public void onCallback(SubCategory subCategory) {
                onItemPicked(subCategory);
            }
        }));

        this.listener = listener;

        // Passing true means the adapter only builds its highlight drawable and skips
        // notifyDataSetChanged, because the grid has no data yet.
        updateView(isLiving, imgList, true);

    }


    /**
     * A null pick is ignored and the dialog stays open; otherwise the listener is optional, but
     * the dialog always dismisses.
     */
    private void onItemPicked(SubCategory subCategory) {
        if (subCategory != null) {
            if (listener != null) {
                listener.onItemSelected(subCategory);
            }
            this.dismiss();
        }
    }


    @Override
    protected View[] createBottomViews() {
        // setItems later changes this view's layout params, so it depends on contentView having
        // been inflated here.
        contentView = getLayoutInflater().inflate(KuqunResources.LayoutRes.prein_label_panel, null);
        return new View[]{contentView};
    }

    public void setItems(List<SubCategory> subCategories) {
        if (CollectionUtils.isNotEmpty(subCategories)) {
            if (adapter != null) {
                adapter.setData(subCategories);
                adapter.notifyDataSetChanged();
            }
            // The height is computed only once, so later calls with a different item count keep
            // the first height.
            if (!loaded) {
                loaded = true;
                int size = subCategories.size();
                int rows = size / 4;
                if (size % 4 != 0) {
                    rows = rows + 1;
                }
                // 每行 32dp，行间距 10dp，另加 96dp
                int height = rows * 32 + 96 + (rows - 1) * 10;
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                lp.height = SystemUtils.dpToPx((float) height);
            }
        }
    }


    public interface ItemSelectedListener {
        void onItemSelected(SubCategory subCategory);
    }


    public void updateView(boolean isLiving,List<String> imgList, boolean updateGrid) {


        int y = SystemUtils.dpToPx(10.0F);

        int[] colors;
        // While living, the header gets a two-colour gradient; otherwise both stops are the same
        // colour, which gives a flat fill.
        if (isLiving) {
            colors = new int[]{0xFF00597E, 0xFF077B85};
        } else {
            colors = new int[]{0xFF161824, 0xFF161824};
        }

        headerView.setBackground(LevelStyleHelper.createGradientRadii(1,colors,
                new float[]{y,y,y,y,0,0,0,0}));

        adapter.updateBackground(isLiving,updateGrid);

    }



}
