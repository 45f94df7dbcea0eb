package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user bought products in the star's shop; the chat shows the first one and lets others buy it too.
 */
public class ChatShopBuyProductMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public List<ProductList> list = new ArrayList<>();
    }

    public static class ProductList implements BaseEntity {
        /** The buyer's kugou id. */
        public long kugouId;
        public long productId;
        /** The line shown in the chat. */
        public String msg = "";
        /** 1 for a product that others can buy from the chat line. */
        public int type;
    }
}
