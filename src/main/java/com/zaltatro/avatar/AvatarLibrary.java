/*
 * Wraps a set of native avatar-rendering methods behind Java methods that first check whether the
 * native library loaded. The constructor calls NativeVideoEffect.loadLibrary once and stores the
 * result in available. When loading failed, every public method skips the native call and returns
 * a neutral value: render returns its input texture, loadResource returns 0, removeResource
 * returns false, and the others return nothing. The nested source-retained annotations supply the
 * int codes passed as types, genders, and pinch kinds.
 */
package com.zaltatro.avatar;

import com.zaltatro.beauty.NativeVideoEffect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AvatarLibrary {

    /**
     * Written only by the constructor and never changed afterwards, so one failed load disables
     * the instance for its whole lifetime.
     */
    private boolean available = false;

    public AvatarLibrary() {
        // Loading is attempted per instance, and its boolean result is the only gate in front of
        // every native call below.
        available = NativeVideoEffect.loadLibrary();
    }

    public boolean isAvailable() {
        return available;
    }


    public void init(String dir, int camera_type, int width, int height, @AvatarType int avatarType) {
        if (!available) return;
        initJni(dir, camera_type, width, height, avatarType);
    }

    public void destroy() {
        if (!available) return;
        desdroyJni();
    }

    public void resize(int width, int height) {
        if (!available) return;
        resizeJni(width, height);
    }

    public int render(int texture) {
        // Passing the input texture through unchanged lets a caller keep drawing the original
        // frame when the native code is missing.
        if (!available) return texture;
        return renderJni(texture);
    }

    public void setAvatarGender(@AvatarGender int gender) {
        if (!available) return;
        setAvatarGenderJni(gender);
    }

    public int loadResource(String path, boolean bBase_model, @ResoureType String resourceType) {
        // When the library is unavailable, 0 comes back in place of a resource id.
        if (!available) return 0;
        return loadResourceJni(path, bBase_model, resourceType);
    }

    public boolean removeResource(int removeId) {
        if (!available) return false;
        return removeResourceJni(removeId);
    }

    public void updateHeadPose(float qat1, float qat2, float mouth_value) {
        if (!available) return;
        updateHeadPoseJni(qat1,qat2,mouth_value);
    }

    public void updateExpression(float[] expression) {
        if (!available) return;
        updateExpressionJni(expression);
    }

    public void rotate(float qat1, float qat2, float qat3) {
        if (!available) return;
        rotateJni(qat1, qat2, qat3);
    }

    public void moveCamera(float qat1, float qat2, float qat3, float qat4) {
        if (!available) return;
        moveCameraJni(qat1, qat2, qat3, qat4);
    }

    public void changeColor(int color_id, int color_value) {
        if (!available) return;
        changeColorJni(color_id, color_value);
    }

    public void pinch(@PinchType int type, float value) {
        if (!available) return;
        pinchJni(type, value);
    }

    public void updateHeadPosePnp(float[] faceLandmark, int width, int height, float fov, float near, float far) {
        if (!available) return;
        updateHeadPosePnpJni(faceLandmark, width, height, fov, near, far);
    }

    public void loadSTPinchProfile(String path) {
        if (!available) return;
        loadSTPinchProfileJni(path);
    }


    /**
     * These private native methods must match JNI symbols exported by the loaded library, and
     * calling one before the library loads would throw UnsatisfiedLinkError, which the available
     * checks prevent.
     */
    private native void initJni(String dir, int camera_type,int width,int height, @AvatarType int avatarType);
    private native void desdroyJni();
    private native void resizeJni(int width, int height);
    private native int renderJni(int texture);
    private native void setAvatarGenderJni(@AvatarGender int gender);
    private native int loadResourceJni(String path, boolean bBase_model, @ResoureType String resourceType);
    private native boolean removeResourceJni(int removeId);
    private native void updateHeadPoseJni(float qat1,float qat2,float mouth_value);
    private native void updateExpressionJni(float[] expression);
    private native void rotateJni(float qat1,float qat2,float qat3);
    private native void moveCameraJni(float qat1,float qat2,float qat3, float qat4);
    private native void changeColorJni(int color_id, int color_value);
    private native void pinchJni(int type, float value);
    private native void updateHeadPosePnpJni(float[] faceLandmark, int width, int height, float fov, float near, float far);
    private native void loadSTPinchProfileJni(String path);

    /**
     * SOURCE retention means these annotations exist only for compile-time and lint checks; at
     * runtime the parameters are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvatarType {
        int AVATAR = 0;
        int VRHEAD =1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AvatarGender {
        /**
         * Gender codes start at 1, so 0 is not a valid value.
         */
        int BOY = 1;
        int GIRL = 2;
    }

    /**
     * Declaration order does not match numeric order (Nevus is 10, Painting 11, Pupilla 12), and
     * only the numeric value reaches native code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResoureType {
        int BaseModel = 1;
        int Clothes = 2;
        int Pants = 3;
        int Shoes = 4;
        int Hair = 5;
        int HeadWear = 6;
        int Glasses = 7;
        int Blush = 8;
        int Lipstick = 9;
        int Pupilla = 12;
        int Painting = 11;
        int Nevus = 10;
        int Eyebrow = 13;
        int Eyelash = 14;
        int Beard = 15;
        int Animation = 16;
        int BackGround = 17;
        int PinchProfile = 18;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PinchType {
        int BODY_SIZE = 0;
        int CHEST_SIZE = 1;
        int WAIST_SIZE = 2;
        int HIP_SIZE = 3;
        int HEAD_WIDTH = 4;
        int HEAD_LENGTH = 5;
        int EYEBROW_LEFTRIGHT = 7;
        /**
         * EYEBROW_UPDOWN is 6 and EYEBROW_LEFTRIGHT is 7, even though they are declared in the
         * reverse order.
         */
        int EYEBROW_UPDOWN = 6;
        int EYE_WIDTH = 8;
        int EYE_LENGTH = 9;
        int EYE_UPDOWN = 10;
        int EYE_LEFTRIGHT = 11;
    }

}
