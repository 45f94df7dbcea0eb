package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.filter;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.list.MaterialListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Completes a pick for a template with more slots than picked materials: the picked items are
 * repeated (copies) until the slots are full, then kept in order or mixed (the config's shuffle).
 */
public class MaterialSelectionFilter extends Delegate {
    private final MaterialListPresenter presenter;
    private final SelectedCollection selection;
    private boolean shuffle;

    public MaterialSelectionFilter(MaterialListPresenter presenter, SelectedCollection selection) {
        super(presenter.getActivity());
        this.presenter = presenter;
        this.selection = selection;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /** Something was picked, but fewer than the template's slots. */
    public boolean shouldSupplement(List<MaterialItem> picked) {
        return picked != null && !picked.isEmpty() && picked.size() < SelectionSpec.getInstance().maxSelectable;
    }

    /** The picked items, repeated in order up to imageCount + missing items. */
    public List<MaterialItem> supplement(List<MaterialItem> picked, int imageCount, int missing) {
        List<MaterialItem> result = new ArrayList<>(picked);
        int target = Math.max(picked.size(), imageCount + missing);
        for (int i = 0; result.size() < target && !picked.isEmpty(); i++) {
            result.add(picked.get(i % picked.size()).clone());
        }
        return result;
    }

    /** The items in their order, or mixed. */
    public List<MaterialItem> arrange(List<MaterialItem> items, boolean shuffle) {
        List<MaterialItem> result = new ArrayList<>(items);
        if (shuffle) {
            Collections.shuffle(result);
        }
        return result;
    }
}
