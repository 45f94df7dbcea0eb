/*
 * Groups download items and their gift ids with a cursor into the batch.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import java.util.List;

/***
 * 礼物批次
 */
public class GiftBatch {
    //当前游标
    public int position = 0;
    public List<DownloadResItem> gifts;
    public List<Integer> giftIds;
}
