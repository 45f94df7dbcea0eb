/*
 * Carries a socket message with one area entry. Content exposes a country check and an area name
 * cut at its first parenthesis; content itself starts null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

public class RushHourListMsg extends MobileSocketEntity {
	public Content content;
	
	public static class Content implements BaseEntity{
		private static final int IS_INCOUNTRY= 1;
		public String nickName;
		public int areaId;
		public String areaName;
		public int diffPreCoin;
		public int inCountry;
		
		/**
		 * Only the value 1 counts as in country; 0 or any other number gives false.
		 */
		public boolean isInCountry(){
			return inCountry == IS_INCOUNTRY;
		}
		
		/**
		 * Keeps the text before the first "(", for example "Area(North)" gives "Area". A name that
		 * starts with "(" yields "". A name with no parenthesis is returned whole, and null or
		 * empty gives "".
		 */
		public String converAreaName(){
			String converedName = "";
			if(!StringUtils2.isEmpty((CharSequence) areaName)){
				int index = areaName.indexOf("(");
				if(index >= 0){
					converedName = areaName.substring(0, index);
					if(StringUtils2.isEmpty((CharSequence) converedName)){
						converedName = "";
					}
				}else{
					converedName = areaName;
				}
			}
			return converedName;
		}
	}
}
