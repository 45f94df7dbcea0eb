package com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm;

/**
 * The outcome of one step of a rate event: the error type (step), the position where it
 * happened (rate) and the return code, 0 meaning success.
 */
public class ApmRateStep {

    private final String step;
    private final String rate;
    private final int retCode;

    public ApmRateStep(String step, String rate, int retCode) {
        this.step = step;
        this.rate = rate;
        this.retCode = retCode;
    }

    public String getStep() {
        return step;
    }

    public String getRate() {
        return rate;
    }

    public int getRetCode() {
        return retCode;
    }

    public boolean isSuccess() {
        return retCode == 0;
    }

    @Override
    public String toString() {
        return "ApmRateStep{step=" + step + ", rate=" + rate + ", retCode=" + retCode + "}";
    }
}
