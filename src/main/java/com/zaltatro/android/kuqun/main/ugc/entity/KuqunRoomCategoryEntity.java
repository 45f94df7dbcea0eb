/*
 * Data model for room categories parsed from a server response. Top-level categories hold
 * sub-categories, which carry tags, an extra game id and custom patterns whose options form
 * single-choice selectors. Fields default to empty strings and lists, so readers rarely need null
 * checks. getSingleSelectOptions filters a pattern's options and makes sure one of them is marked
 * selected.
 */
package com.zaltatro.android.kuqun.main.ugc.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KuqunRoomCategoryEntity implements BaseEntity {
    public List<Category> categories = new ArrayList<>();

    /**
     * Treats null and size zero alike; the option filtering below relies on it.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static class Category implements BaseEntity {
        public long categoryId;
        public String name = "";
        public String iconUrl="";
        public List<SubCategory> subCategories = new ArrayList<>();
    }

    public static class SubCategory implements BaseEntity {
        /**
         * A mutable static, so isFellowRoom compares against whatever value it holds at call time.
         */
        public static int FELLOW_CATEGORY_ID = 213;
        public int categoryId;
        public String name = "";
        public String iconUrl = "";
        public String jumpUrl = "";
        public List<Tag> tags = new ArrayList<>();
        public Extra extra;

        public boolean isFellowRoom(){
            return categoryId == FELLOW_CATEGORY_ID;
        }
        public int livePattern;
        public List<CustomPattern> customPatterns = new ArrayList<>();
    }

    public static class CustomPattern implements BaseEntity {
        public String label = "";
        public int type = 0;//0=单选
        public String keyName = "";
        public List<Option> options = new ArrayList<>();

        /**
         * Returns an empty list unless the pattern has a label, a key name, type 0 and options.
         * Otherwise it keeps only non-null options with a non-empty label and value. Example:
         * options A(isSelect 0), null, B(isSelect 0) give [A, B] and set A's isSelect to 1. The
         * option objects are changed in place.
         */
        public List<Option> getSingleSelectOptions() {
            List<Option> singles = new ArrayList<>();
            if (!TextUtils.isEmpty(label) && type == 0 && !TextUtils.isEmpty(keyName) && !isEmpty(options)) {
                boolean hasSelect = false;
                for (Option option : options) {
                    if (option != null && !TextUtils.isEmpty(option.label) && !TextUtils.isEmpty(option.value)) {
                        if (!hasSelect && option.isSelect == 1) {
                            hasSelect = true;
                        }
                        singles.add(option);
                    }
                }
                /**
                 * 接口没有返回选中项时，默认选中第一项
                 */
                if (!hasSelect && !isEmpty(singles)) {
                    Option first = singles.get(0);
                    if (first != null) {
                        first.isSelect = 1;
                    }
                }
            }
            return singles;
        }
    }

    public static class Option implements BaseEntity {
        public String label = ""; //选项名 label不能为空
        public String value = "";//选项值 value不能为空
        public int isSelect = 0;//选项默认是否选中
        /**
         * Compares by label only; it returns false when either label is empty or the argument is
         * null, so two unlabelled options never match.
         */
        public boolean isMySelf(Option option) {
            if (TextUtils.isEmpty(label) || option == null || TextUtils.isEmpty(option.label)) {
                return false;
            } else {
                return label.equals(option.label);
            }
        }
    }

    public static class Tag implements BaseEntity {
        public int tagId;
        public String tagName = "";
        public String intro = "";
        public int linkType = 0;
        public String linkValue = "";
        public boolean isSlected;
    }

    public static class Extra implements BaseEntity {
        public int gameId;
    }
}
