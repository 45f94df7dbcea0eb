package com.zaltatro.dorvatia.allinone.watch.gamereport.control

/**
 * 直接继承 [ReportHeartbeat]，无额外逻辑。
 */
class SimpleReportHeartbeat : ReportHeartbeat()
