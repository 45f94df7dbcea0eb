package com.zaltatro.dorvatia.allinone.browser;

public interface TitleProvider {
    String getTitle();
}
