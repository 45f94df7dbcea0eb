/*
 * Holds an album's photo list and a maxCount, with equality that treats the photos as an unordered
 * collection and ignores maxCount. equals first checks that the two lists have the same size, then
 * that each photo in this list has some equal photo in the other. PhotoBean equality compares
 * dynamicId and url, and its hashCode hashes the same two fields. A null photo list and an empty
 * one count as equal.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserAlbumDetailEntity
        implements BaseEntity {
    private int maxCount;
    private List<PhotoBean> photos;

    public UserAlbumDetailEntity() {
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<PhotoBean> getPhotos() {
        // Never returns null: a null list yields a fresh empty list, so adding to that result does
        // not change the entity.
        return this.photos == null ? new ArrayList<PhotoBean>() : this.photos;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        UserAlbumDetailEntity that = (UserAlbumDetailEntity) o;
        // Example: this [A, A, B] against that [A, B, B] returns true, because both sizes are 3
        // and every element of this occurs somewhere in that, even though the counts differ.
        if (this.photos != null && this.photos.size() != 0) {
            if (that.photos == null || that.photos.size() == 0 || this.photos.size() != that.photos.size()) {
                return false;
            }
            for (PhotoBean a : this.photos) {
                // A null photo in this list makes the entities unequal, even when compared with an
                // identical list.
                if(a == null){
                    return false;
                }
                boolean isContainA = false;
                for (PhotoBean b : that.photos) {
                    if (a.equals(b)) {
                        isContainA = true;
                        break;
                    }
                }
                if(!isContainA){
                    return false;
                }
            }

            return true;
        }
        // This list is null or empty here, so the entities are equal only when the other list is
        // also null or empty.
        return (that.photos == null) || (that.photos.size() == 0);
    }

    public int hashCode() {
        // equals ignores maxCount and order, and a photo may match a different duplicate, so only
        // the list size is shared by every pair of equal entities.
        return getPhotos().size();
    }

    public static class PhotoBean
            implements BaseEntity {
        private long dynamicId;
        private String url;

        public PhotoBean() {
        }

        public long getDynamicId() {
            return this.dynamicId;
        }

        public void setDynamicId(long dynamicId) {
            this.dynamicId = dynamicId;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }
            PhotoBean photoBean = (PhotoBean) o;
            return (this.dynamicId == photoBean.dynamicId) && Objects.equals(this.url, photoBean.url);
        }

        public int hashCode() {
            return Objects.hash(new Object[]{Long.valueOf(this.dynamicId), this.url});
        }
    }
}
