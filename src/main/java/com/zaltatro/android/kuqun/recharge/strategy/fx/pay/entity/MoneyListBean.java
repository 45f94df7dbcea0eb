/*
 * Wraps a list of recharge amount options; each MoneyBean carries an amount, a tip text, int
 * flags, the boolean isXingBi, a position and a from value, and both classes print their fields
 * through toString.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx.pay.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class MoneyListBean implements BaseEntity {

    /**
     * May be null when nothing was set; toString then prints amountList=null.
     */
    public List<MoneyBean> amountList;


    @Override
    public String toString() {
        return "MoneyListBean{" +
                "amountList=" + amountList +
                '}';
    }

    public static class MoneyBean  implements BaseEntity{

        public int amount;
        public String tip;
        public int tipEnabled;
        public int isDefault;
        public boolean isXingBi;
        public int position;

        public int from;


        @Override
        public String toString() {
            return "MoneyBean{" +
                    "amount=" + amount +
                    ", tip='" + tip + '\'' +
                    ", tipEnabled=" + tipEnabled +
                    ", isDefault=" + isDefault +
                    ", position=" + position +
                    ", from=" + from +
                    '}';
        }

    }
}
