package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * The play info of a short video just published: the same fields as a dynamics short video (id,
 * kugou_id, b_link, ori_size_link, covers ...), so that it can stand in the dynamics list as one.
 */
public class ShortVideoPlayInfo extends DynamicsDetailEntity.DynamicsShortVideo {

    /** A short-video dynamics item (content type 3) that carries this video, added now. */
    public DynamicsDetailEntity.DynamicsItem convertToDynamicItem() {
        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(3);
        item.shortVideoEntity = this;
        item.id = id;
        item.kugouId = kugou_id > 0 ? kugou_id : kugouId;
        // addTime counts seconds, as the upload cache compares it.
        item.addTime = System.currentTimeMillis() / 1000;
        return item;
    }
}
