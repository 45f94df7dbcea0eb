/*
 * Holds the user's dress props and one tip. Each prop carries a name, an image, an id, an int
 * isNew and a category; the tip carries content, button text, a link and a type. All lists, the
 * tip and all strings start non-null.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KuqunMydressEntity implements BaseEntity {

    public List<Prop> propList = new ArrayList<>() ;
    /**
     * One of these is what KuqunSlideBarEntity.mydress holds.
     */
    public Tip tip = new Tip();

    public static class Tip implements BaseEntity{
        public String content = "";
        public String buttonMsg = "";
        public String link="";
        public int type;
    }

    public static class Prop implements BaseEntity{

        public String name ="";
        public String image ="";
        public int id;
        public int isNew;
        public int cateType;

    }

}
