/*
 * Holds a list of gifts, each with an id, name, price, image and selection flag; the list starts
 * empty rather than null.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class DynamicGetAllGiftListEntity implements BaseEntity {
	
	public List<GiftEntity> gifts;

	public DynamicGetAllGiftListEntity()
	{
		gifts = new ArrayList<GiftEntity>();
	}
	
	public class GiftEntity implements BaseEntity{

		
		public int giftId;
		public String giftName;
		public Boolean isSelect;
		public int giftPrice;
		public String giftMobileImage;
		
		public GiftEntity()
		{
			this.giftName = "";
			this.isSelect = false;
			this.giftMobileImage = "";
		}
		
		/**
		 * Unboxes isSelect, so it must not be set to null; the constructor starts it at false.
		 */
		public boolean isSelected()
		{
			return this.isSelect;
		}

	}
}
