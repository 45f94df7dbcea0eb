package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.events;

public class FlowSupportEvents {
	public static String exposeEvent = "fx_recommend_supportbooking_expo";    //曝光事件
	public static String clickEvent = "fx_recommend_supportbooking_click";  // 点击事件
	public static String zoomClickEvent = "fx_recommend_supportbookingzoom_click"; //放大点击事件
}
