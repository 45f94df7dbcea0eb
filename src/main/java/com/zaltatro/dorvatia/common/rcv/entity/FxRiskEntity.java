package com.zaltatro.dorvatia.common.rcv.entity;

import java.io.Serializable;

/**
 * The risk-control data the server attaches to a refused fx request: type says which check the
 * user must pass (RcvHelper.washFxRisk picks the dialog text and button from it).
 */
public class FxRiskEntity implements Serializable {

    public static final int TYPE_ANSWER_QUESTION = 1;
    public static final int TYPE_SCAN_FACE = 2;
    public static final int TYPE_REAL_NAME = 3;
    public static final int TYPE_IDENTITY = 4;

    public int type;

    @Override
    public String toString() {
        return "FxRiskEntity{type=" + type + "}";
    }
}
