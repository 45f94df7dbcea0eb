/*
 * Configures a category popup built on NavBarController. bindView finds its views, sets a fixed
 * tips text, hides the function button and registers the popup on the grid, so every row that
 * attaches has the long-click listener on its item text view cleared. setData drops entries with
 * cId 3003 or 3001 before the base controller sees them. destroy unregisters the grid listener
 * that bindView added.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.MaxHeightRecycleView;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.ui.NavBarController;

import java.util.Iterator;
import java.util.List;

public class ClassifyDragPopup extends NavBarController implements RecyclerView.OnChildAttachStateChangeListener {
    private MaxHeightRecycleView gridView;
    private View dragMask;

    private ImageView closeButton;
    private TextView tipsText;
    private TextView funcButton;
    private ViewGroup contentArea;

    public ClassifyDragPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindView(View parent) {
        super.bindView(parent);
        gridView = parent.findViewById(R.id.fx_drag_gridview);
        gridView.addOnChildAttachStateChangeListener(this);

        dragMask = parent.findViewById(R.id.fx_drag_top_mask);

        closeButton = parent.findViewById(R.id.fx_pop_colse);
        tipsText = parent.findViewById(R.id.fx_nagivate_func_tips);
        tipsText.setText("点击切换分类");
        funcButton = parent.findViewById(R.id.fx_navigate_func_btn);
        funcButton.setVisibility(View.GONE);
        contentArea = parent.findViewById(R.id.fx_drag_content_area);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (gridView != null) {
            gridView.removeOnChildAttachStateChangeListener(this);
        }
    }

    /**
     * Runs on every attach, recycled rows included, so a long-click listener on the item text view
     * is cleared each time a row appears.
     */
    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (view == null) {
            return;
        }
        View textView = view.findViewById(R.id.fa_drag_item_tv);
        textView.setOnLongClickListener(null);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void reset(View view) {
        super.reset(view);
        // The null check covers a reset that comes before bindView has set tipsText.
        if (tipsText != null) {
            tipsText.setText("点击切换分类");
        }
    }

    @Override
    protected void setData(List<ClassifyTabEntity> list) {
        // Removal goes through the iterator, so the caller's own list shrinks. Null entries stay,
        // and a null or empty list reaches the base unchanged. Example: cIds 3001, 10, 3003 leave
        // just 10.
        if (list != null && !list.isEmpty()) {
            Iterator<ClassifyTabEntity> iterator = list.iterator();
            while (iterator.hasNext()) {
                ClassifyTabEntity entity = iterator.next();
                if (entity != null && (entity.getcId() == 3003 || entity.getcId() == 3001)) {
                    iterator.remove();
                }
            }
        }
        super.setData(list);
    }
}
