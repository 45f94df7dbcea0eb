/*
 * Response model for a paged list of live previews, holding the anchor nickname, the page's items,
 * a total and an int flag for further pages. Each item carries its text, booking state, counts,
 * start and end timestamps, and a notice time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提前开播订阅列表response
 *
 */
public class LiveForecastListEntity implements BaseEntity {
	
	public String starNickName="";		//	主播昵称
	public List<LiveForecastEntity> list = new ArrayList<LiveForecastEntity>();
	public int total;
	public int hasNext;
	
	public static class LiveForecastEntity implements BaseEntity{
		public String content = "";
		public String timeText="";				//	时间文本
		public int isAppoint;			//	当前用户是否预约，1已预约
		public String appointId = "";			//	预约id
		public int  totalAppointNum;		//	总预约数
		public List<String> appointUserLogoList = new ArrayList<String>();	//	头像链接
		public int status;				//	状态
		public int totalLeaveMsg;				//	留言数
		
		public int dataType = 2;	//	日期数据
		public long startTime;	//	开始时间戳
		public long endTime;	//	结束时间戳
		public int noticeTime;	//	定时通知时间
		
		/**
		 * Only the exact value 1 counts as booked; 0 or any other value reads as not booked.
		 */
		public boolean isAppointed(){
			return isAppoint == 1;
		}
	}
}
