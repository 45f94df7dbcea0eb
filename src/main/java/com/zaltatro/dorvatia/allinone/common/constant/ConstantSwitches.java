package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * Switches of the module factory, read from the online config on every call: 1 turns a switch on.
 */
public class ConstantSwitches {

    private static final FAConstantKey USE_SURFACE_CONNECT_MIC = new FAConstantKey("fx_connect_mic_use_surface", 0);
    private static final FAConstantKey USE_PRIMARY_MIC_ADAPTER = new FAConstantKey("fx_mp_mic_use_primary_adapter", 0);

    /** Whether the connect mic draws on a SurfaceView (else on a TextureView). */
    public static boolean useSurfaceConnectMic() {
        return FAConstant.getIntConfig(USE_SURFACE_CONNECT_MIC) == 1;
    }

    /** Whether a mini program's mic runs through the primary (live room) mic adapter. */
    public static boolean usePrimaryMicAdapter() {
        return FAConstant.getIntConfig(USE_PRIMARY_MIC_ADAPTER) == 1;
    }
}
