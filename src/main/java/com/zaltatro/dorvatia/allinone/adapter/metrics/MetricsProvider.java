/*
 * Declares four int getters that take no arguments.
 */
package com.zaltatro.dorvatia.allinone.adapter.metrics;

public interface MetricsProvider {
    int getFirstValue();

    int getFourthValue();

    int getSecondValue();

    int getThirdValue();
}
