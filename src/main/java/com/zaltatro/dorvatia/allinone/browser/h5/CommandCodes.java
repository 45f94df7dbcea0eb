package com.zaltatro.dorvatia.allinone.browser.h5;

public interface CommandCodes {
    int[] firstCodes = new int[]{
    };

    int[] secondCodes = new int[]{
    };

    int[] thirdCodes = new int[]{
    };

    int[] fourthCodes = new int[]{
    };
}
