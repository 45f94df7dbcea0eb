/*
 * Declares the operations an APM reporter offers. Values keyed by ApmDataEnum can be added, set,
 * raised to a maximum, timed, read back, checked, cleared, or stored as strings and flags.
 * Separate setters take ApmStatEnum keys. Further calls accept network-quality entities and
 * register an ApmStatisticsMgr.SendListener.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

public interface ApmReporter {

	/**
	 * Returns whether the given data type is enabled, as a boolean the implementation decides.
	 */
	public boolean isEnabled(ApmDataEnum dataType);

	/**
	 * 增加数值
	 */
	public void addLongData(ApmDataEnum dataType, long value);

	/**
	 * 设置数值
	 */
	public void setLongData(ApmDataEnum dataType, long value);

	/**
	 * 设置数值为最大数
	 */
	public void setMaxData(ApmDataEnum dataType, long value);

	/**
	 * 重新打开计时器
	 */
	public void resetTimer(ApmDataEnum dataType);

	/**
	 * 设置并设置计时器
	 */
	public void setTimer(ApmDataEnum dataType, long value);

	/**
	 * 取得数据
	 */
	public long getLongData(ApmDataEnum dataType);

	/**
	 * 是否上报过
	 */
	public boolean isReported(ApmDataEnum dataType);

	/**
	 * 设置字符数据
	 */
	public void setStringData(ApmDataEnum dataType, String key, String value);

	/**
	 * 设置数值
	 */
	public void setBooleanData(ApmDataEnum dataType, boolean flag);

	/**
	 * 网络质量上报
	 */
	public void setNetQuality(NetQualityEntity entity);

	/**
	 * 增加数值
	 */
	public void addLongStat(ApmStatEnum dataType, long value);

	/**
	 * 设置数值
	 */
	public void setLongStat(ApmStatEnum dataType, long value);

	/**
	 * 设置字符数据
	 */
	public void setStringStat(ApmStatEnum dataType, String key, String value);

	/**
	 * 设置数值
	 */
	public void setBooleanStat(ApmStatEnum dataType, boolean flag);

	/**
	 * 设置监听
	 */
	public void setListener(ApmStatisticsMgr.SendListener l);

	/**
	 * Takes a data type and a long value. It is declared separately from addLongData and
	 * setLongData, so an implementation may handle it differently from both.
	 */
	public void incrementData(ApmDataEnum dataType, long value);

	/**
	 * 是否有数值
	 */
	public boolean hasValue(ApmDataEnum dataType);

	/**
	 * 清除数据
	 */
	public void clearData(ApmDataEnum dataType);

}
