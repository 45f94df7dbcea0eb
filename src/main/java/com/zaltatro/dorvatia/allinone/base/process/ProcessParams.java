/*
 * Wraps a Bundle so request parameters can be written with one put call and cross a process
 * boundary as one Parcel entry; writeToParcel writes the Bundle and the Creator rebuilds a
 * ProcessParams from it.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 跨进程请求参数，内部以Bundle保存，可随请求一起写入Parcel
 */
public class ProcessParams implements Parcelable {
    private final Bundle bundle;

    public ProcessParams() {
        this(new Bundle());
    }

    public ProcessParams(Bundle bundle) {
        // A null bundle is replaced by an empty one, so getBundle never returns null.
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    protected ProcessParams(Parcel in) {
        // Reading with this class's loader lets Parcelable values of types that loader sees be
        // unmarshalled; a missing Bundle becomes an empty one.
        Bundle read = in.readBundle(getClass().getClassLoader());
        this.bundle = read != null ? read : new Bundle();
    }

    /**
     * A null value removes the key. Types are tried in this order, so a Bundle is stored as a
     * nested Bundle rather than as a Parcelable, and a value that is both Parcelable and
     * Serializable is stored as Parcelable. An Integer such as 5 is stored as an int, not a long.
     * Any other type throws IllegalArgumentException.
     */
    public ProcessParams put(String key, Object value) {
        if (value == null) {
            bundle.remove(key);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof IBinder) {
            bundle.putBinder(key, (IBinder) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("ProcessParams unsupported value type for key " + key + ": " + value.getClass().getName());
        }
        return this;
    }

    public Object get(String key) {
        return bundle.get(key);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Returns 0 when the key is absent or holds another type, so a Long written by put is not read
     * back through getInt.
     */
    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public Parcelable getParcelable(String key) {
        return bundle.getParcelable(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are declared.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<ProcessParams> CREATOR = new Creator<ProcessParams>() {
        @Override
        public ProcessParams createFromParcel(Parcel in) {
            return new ProcessParams(in);
        }

        @Override
        public ProcessParams[] newArray(int size) {
            return new ProcessParams[size];
        }
    };
}
