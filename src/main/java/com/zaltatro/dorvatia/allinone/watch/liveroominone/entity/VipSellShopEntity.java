/*
 * A VIP shop entry: whether it shows, a logo and a product list, each product with an id, icon URL
 * and message.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class VipSellShopEntity implements BaseEntity {
    public boolean show;
    /**
     * Not initialised here, so it can be null.
     */
    public java.util.List<ProductEntity> productList;
    public String logo;

    public static class ProductEntity implements BaseEntity {
        public String productId;
        public String iconUrl;
        public String msg;
    }
}
