/*
 * Sets the device model and CPU ABI for each case and checks the ABI type DeviceAbiChecker reports
 * and whether DeviceSupportChecker accepts the device.
 */
package com.zaltatro.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceSupportCheckerTest {

    /**
     * Build.CPU_ABI is a static final field with no ShadowBuild setter, so it is overwritten
     * through reflection; each case sets both values before reading.
     */
    private static void device(String model, String abi) {
        ShadowBuild.setModel(model);
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    @Test
    public void x86AndListedModelsAreSupportedWhateverTheirAbi() {
        // Spaces and upper case around the ABI still give type 4, and the device passes.
        device("Pixel", " X86 ");
        assertEquals(4, DeviceAbiChecker.getDeviceType());
        assertTrue(DeviceSupportChecker.isSupported());

        // A listed model passes with an arm ABI, so the model is checked apart from the ABI.
        device("X80HD(G2N5)", "armeabi-v7a");
        assertTrue(DeviceSupportChecker.isSupported());
    }

    @Test
    public void armAndUnknownAbisAreTypedAndNotSupported() {
        device("Pixel", "arm64-v8a");
        assertEquals(6, DeviceAbiChecker.getDeviceType());
        assertFalse(DeviceSupportChecker.isSupported());

        device("Pixel", "armeabi-v7a");
        assertEquals(3, DeviceAbiChecker.getDeviceType());

        // An ABI the checker does not know gives -1.
        device("Pixel", "riscv64");
        assertEquals(-1, DeviceAbiChecker.getDeviceType());
    }
}
