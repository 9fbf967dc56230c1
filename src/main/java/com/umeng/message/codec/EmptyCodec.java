package com.umeng.message.codec;

public class EmptyCodec {
    // Passes an empty byte array through the agoo helper and returns its result.
    public static byte[] encodeEmpty() {
        return org.android.agoo.proc.a_2.a("".getBytes());
    }
}
