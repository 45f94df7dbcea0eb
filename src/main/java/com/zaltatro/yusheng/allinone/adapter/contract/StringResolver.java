package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * 字符串数据接口
 */
public interface StringResolver {

    /** 获取配置值 */
    String getValueByKey(String key);

    /** 获取默认值 */
    String getDefaultText();

    /** 格式化值 */
    String formatValue(String rawValue);

    /** 分割字符串 */
    String[] splitKeys(String input);

    /** 获取数量限制 */
    int getCount();

    /** 获取长度限制 */
    int getLimit();
}
