package com.zaltatro.dorvatia.streamdispatch.quality;

public class QualityConfigHolder {
    private QualityConfigHolder() {

    }

    private static QualityConfigHolder instance = new QualityConfigHolder();

    public static QualityConfigHolder getInstance() {
        return instance;
    }
}
