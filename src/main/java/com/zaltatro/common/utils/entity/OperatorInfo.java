package com.zaltatro.common.utils.entity;

/**
 * The SIM cards of the device: how many (simType 0, 1 or 2), the operator code of each slot, and a
 * flag per slot ("" when not set).
 */
public class OperatorInfo {
    private final int simType;
    private final String primaryOperator;
    private final String secondaryOperator;
    private final String primaryFlag;
    private final String secondaryFlag;

    public OperatorInfo(int simType, String primaryOperator, String secondaryOperator, String primaryFlag, String secondaryFlag) {
        this.simType = simType;
        this.primaryOperator = primaryOperator;
        this.secondaryOperator = secondaryOperator;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }

    public int getSimType() {
        return simType;
    }

    public String getPrimaryOperator() {
        return primaryOperator;
    }

    public String getSecondaryOperator() {
        return secondaryOperator;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public String getSecondaryFlag() {
        return secondaryFlag;
    }
}
