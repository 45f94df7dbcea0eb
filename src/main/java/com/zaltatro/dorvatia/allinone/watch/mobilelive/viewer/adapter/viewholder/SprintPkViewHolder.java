package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * Row telling the viewer that a sprint PK has started, as the star side shows it. A message
 * without content hides the row.
 */
public class SprintPkViewHolder extends ViewerMessageAdapter.BaseViewerHolder {

    public SprintPkViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean darkTheme, SprintPkSocketEntity entity) {
        boolean valid = entity != null && entity.content != null;
        if (nameView != null) {
            nameView.setText(valid ? "冲刺PK开始了，快来助力主播吧" : "");
            TextStyleHelper.applyTextStyle(darkTheme, nameView);
        }
        itemView.setVisibility(valid ? View.VISIBLE : View.GONE);
    }
}
