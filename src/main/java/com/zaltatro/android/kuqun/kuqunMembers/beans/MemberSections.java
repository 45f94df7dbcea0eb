/*
 * Adds a nested SectionItem type to MemberBase, and the outer class itself declares nothing more.
 * Items compare by their index string, and an item indexed "#" goes after all others. SectionItem
 * exposes getters only.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans;

public class MemberSections extends MemberBase
{

    public static class SectionItem
        implements Comparable
    {

        private String name;
        private String pinyin;
        private boolean selected;
        private String index;
        private boolean pinned;
        private boolean hidden;

        @Override
        public int compareTo(Object obj)
        {
            // Casts to SectionItem and calls the typed overload, so comparing with any other type
            // throws ClassCastException.
            return compareTo((SectionItem)obj);
        }

        public String getName()
        {
            return name;
        }

        public String getPinyin()
        {
            return pinyin;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public String getIndex()
        {
            return index;
        }

        public boolean isPinned()
        {
            return pinned;
        }

        public boolean isHidden()
        {
            return hidden;
        }

        // Items indexed "#" sort after all others.
        public int compareTo(SectionItem sectionitem)
        {
            // Both items need a non-null index, because these equals calls throw otherwise.
            if(sectionitem.getIndex().equals("#") && getIndex().equals("#"))
                return 0;
            if(sectionitem.getIndex().equals("#"))
                return -1;
            if(getIndex().equals("#"))
                return 1;
            // Plain String ordering otherwise: "A" sorts before "B", and "B" sorts before "#"
            // through the checks above.
            return getIndex().compareTo(sectionitem.getIndex());
        }

        public SectionItem()
        {
        }
    }


    public MemberSections()
    {
    }
}
