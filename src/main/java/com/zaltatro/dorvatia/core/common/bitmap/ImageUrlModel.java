package com.zaltatro.dorvatia.core.common.bitmap;

/**
 * An http(s) image address as a Glide model, loaded through {@link ImageUrlModelLoader}. Two models
 * of the same address are equal, so they share cache entries.
 */
public class ImageUrlModel {
    private final String url;

    public ImageUrlModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageUrlModel)) {
            return false;
        }
        String other = ((ImageUrlModel) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
