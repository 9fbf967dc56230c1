package com.umeng.message.codec;

public class EmptyBytesCodec {

    // Passes the bytes of an empty string through the agoo byte transform.
    public static byte[] getEncodedEmpty() {
        return org.android.agoo.proc.a_2.a("".getBytes());
    }
}
