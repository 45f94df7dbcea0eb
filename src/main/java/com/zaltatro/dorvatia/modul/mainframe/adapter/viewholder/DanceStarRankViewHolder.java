package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.modul.mainframe.entity.StarRankEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dance star ranking card (fx_category_bang): the star rank card bound with the raw list of ranked
 * users; it keeps the title of its layout and jumps nowhere.
 */
public class DanceStarRankViewHolder extends StarRankViewHolder {

    public DanceStarRankViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(List entities) {
        StarRankEntity info = new StarRankEntity();
        info.list = new ArrayList<StarRankEntity.RankItemEntity>();
        if (entities != null) {
            for (Object object : entities) {
                if (object instanceof StarRankEntity.RankItemEntity) {
                    info.list.add((StarRankEntity.RankItemEntity) object);
                }
            }
        }
        info.jumpType = -1;
        info.title = titleView != null ? String.valueOf(titleView.getText()) : "";
        bind(info);
    }
}
