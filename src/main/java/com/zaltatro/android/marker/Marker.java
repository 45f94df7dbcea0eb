package com.zaltatro.android.marker;

public interface Marker {
}
