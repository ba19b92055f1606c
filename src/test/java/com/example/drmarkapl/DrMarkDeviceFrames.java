package com.example.drmarkapl;

import com.example.drmarkapl.standin.DrMarkDevice;

/** Reads the record numbers the app asked the stand-in for with RECORD_GET. */
final class DrMarkDeviceFrames {
    private DrMarkDeviceFrames() {
    }

    private static int[] recordsAsked(DrMarkDevice device) {
        // Bytes 1 and 2 form an unsigned little-endian number, for example 0x05, 0x01 gives 261;
        // 0xFFFF is dropped.
        return device.received.stream().filter(f -> f[0] == 0x43).mapToInt(f -> (f[1] & 0xFF) | (f[2] & 0xFF) << 8).filter(n -> n != 0xFFFF).toArray();
    }

    static int lowestRecordAsked(DrMarkDevice device) {
        // Gives -1 when no such request was received.
        return java.util.Arrays.stream(recordsAsked(device)).min().orElse(-1);
    }

    static int highestRecordAsked(DrMarkDevice device) {
        return java.util.Arrays.stream(recordsAsked(device)).max().orElse(-1);
    }
}
