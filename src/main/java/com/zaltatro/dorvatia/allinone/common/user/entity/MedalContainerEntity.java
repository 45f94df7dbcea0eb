/*
 * Groups a user's medals and a star's medals with a star flag and a song medal count. It also
 * supplies a comparator that orders medals by their medallight value and a helper that counts
 * lighted medals.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;

import java.util.Comparator;
import java.util.List;

public class MedalContainerEntity implements BaseEntity {
	public int isStar;
    public int songMedalCount;
    public List<MedalEntity> userMedalList;
    public List<MedalEntity> starMedalList;
    
    /**
     * Sorts medallight 1 first, 2 next and 0 last. For example, comparing 2 with 0 returns -1,
     * comparing 0 with 1 returns 1, and equal values return 0.
     */
    public static class LightedMedalComparator implements Comparator {

		/**
		 * Both arguments are cast to MedalEntity, so sorting any other element type with this
		 * comparator throws ClassCastException.
		 */
		public int compare(Object lhs, Object rhs) {
			return compareMedals((MedalEntity)lhs, (MedalEntity)rhs);
		}
		
		public int compareMedals(MedalEntity m1, MedalEntity m2) {
	        if(m1.medallight == m2.medallight){
	            return 0;
	        }
	        if(m1.medallight == 1){
	            return -1;
	        }else if(m1.medallight == 2){
	            if(m2.medallight == 1)
	                return 1;
	            else if(m2.medallight == 0)
	                return -1;
	        }else if(m1.medallight == 0){
	            return 1;
	        }
	        return 0;
	    }
	}
    
    /**
     * Counts by MedalEntity.isLighted() rather than by reading medallight. An empty list gives 0,
     * and a null list throws NullPointerException at the loop.
     */
    public static int getLightedMedalCount(List<MedalEntity> list) {
    	int count = 0;
    	for(MedalEntity medal : list) {
    		if(medal.isLighted()) {
    			count++;
    		}
    	}
    	return count;
    }
}
