/*
 * Gift resource entry that adds prices and a name; isValid is true only when both inherited file
 * lists are non-empty and their first entries are non-empty strings.
 */
package com.zaltatro.android.kuqun.kuqunchat.giftcombo;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

/**
 * 礼物资源信息
 */
public class GiftComboInfo extends GiftResourceConfig {
    public List<Float> prices;
    public String giftName;

    public boolean isValid() {
        return ListUtils.isNotEmpty(files) && ListUtils.isNotEmpty(configFiles) && !TextUtils.isEmpty(files.get(0))
                && !TextUtils.isEmpty(configFiles.get(0));
    }
}
