// Stand-in for Flutter embedding (io.flutter.embedding.android.RenderMode).
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
