/*
 * Supplies identity type names to a wheel picker, one item per list entry. The item at the
 * selected position is wrapped in HTML so it renders in black.
 */
package com.zaltatro.dorvatia.modul.auth.identity;

import android.content.Context;
import android.text.Html;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter;
import com.zaltatro.dorvatia.modul.auth.entity.IdentityTypeEntity;

import java.util.List;

public class IdentityTypeAdapter extends AbstractWheelTextAdapter {
    /**
     * Starts at 1, so the second entry is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition = 1;
    private List<IdentityTypeEntity> identityTypes;

    public IdentityTypeAdapter(Context context) {
        super(context, R.layout.fx_common_wheel_list_item, 0);
        setItemTextResource(R.id.fa_name);
    }

    public void setIdentityTypes(List<IdentityTypeEntity> identityTypes) {
        this.identityTypes = identityTypes;
        // Invalidating the data makes the wheel rebuild its items from the new list.
        notifyDataInvalidatedEvent();
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty.
        return identityTypes != null ? identityTypes.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (selectedPosition == getPosition(index)) {
            return Html.fromHtml("<font color=\"#000000\">"
                    + identityTypes.get(getPosition(index)).getTypeName() + "</font>");
        }
        return identityTypes.get(getPosition(index)).getTypeName();
    }

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index. Unlike setIdentityTypes, it does not call
        // notifyDataInvalidatedEvent.
        this.selectedPosition = selectedPosition;
    }

    public int getPosition(int index) {
        // Wheel index and list position are the same here, so getItemText compares the selection
        // against the raw index.
        return index;
    }
}
