package com.zaltatro.dorvatia.taskcenter2cash;

/**
 * The ways a cash record can have been handled that the record page shows: paid out as cash and
 * exchanged for a gift (the two exchanges of the task center's cash page).
 */
public class CashConductUtil {

    public static final int CONDUCT_CASH_OUT = 1;
    public static final int CONDUCT_GIFT_EXCHANGE = 2;

    public static boolean isSupportedConduct(int conduct) {
        return conduct == CONDUCT_CASH_OUT || conduct == CONDUCT_GIFT_EXCHANGE;
    }
}
