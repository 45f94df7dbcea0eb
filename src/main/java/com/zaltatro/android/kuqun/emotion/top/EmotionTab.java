/*
 * Describes one emotion tab: its id, name, icon and image strings, version, and its wealth, rich
 * grade and level values. Identity is the id alone: equals and hashCode both use it, so two tabs
 * with the same id are equal whatever their other fields hold. toJson writes the fields under
 * short keys, and clone makes a field-by-field copy.
 */
package com.zaltatro.android.kuqun.emotion.top;

import org.json.JSONObject;

public class EmotionTab implements Cloneable {
    /**
     * Stays -1 until set, so tabs built with the no-argument constructor share this id and compare
     * equal.
     */
    private int id = -1;
    private String name;
    private String icon;
    private String imageUrl;
    private int version;

    @Deprecated
    private int wealthLevel;
    private String wealthIcon;
    /**
     * The sort adapter passes a non-zero level to setImageResource, so there it holds a drawable
     * resource ID. toJson does not write it.
     */
    private int level;

    private int richGrade;

    
    public EmotionTab() {
        super();
    }
    
    public EmotionTab(int id, String name, int level) {
        super();
        this.id = id;
        this.name = name;
        this.level = level;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // org.json drops a key whose value is null, so a null name, icon, image URL or wealth
            // icon is absent from the result rather than written as null.
            json.put("tabid", id);
            json.put("name", name);
            json.put("icon", icon);
            json.put("img_s", imageUrl);
            json.put("ver", version);
            json.put("wealth_level", wealthLevel);
            json.put("wealth_icon", wealthIcon);
            json.put("rich_grade", richGrade);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Object clone() {
        EmotionTab obj = null;
        try {
            // Object.clone copies each field shallowly. Because the class implements Cloneable,
            // the null return in the catch is not expected.
            obj = (EmotionTab) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj; 
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmotionTab) {
            EmotionTab other = (EmotionTab) o;
            if (id == other.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getWealthIcon() {
        return wealthIcon;
    }

    public void setWealthIcon(String wealthIcon) {
        this.wealthIcon = wealthIcon;
    }

    public int getRichGrade() {
        return richGrade;
    }

    public void setRichGrade(int richGrade) {
        this.richGrade = richGrade;
    }
}
