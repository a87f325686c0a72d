package org.xiph.libogg;

/**
 * Replacement for the Java port of libogg, which no registry serves: one packet, held by Debian's
 * libogg and libvorbis through stubs/native/xiphvorbis.c. Its data stays valid until the call that
 * filled it is made again.
 */
public class ogg_packet {

    static {
        System.loadLibrary("xiphvorbis");
    }

    /** Address of the native ogg_packet. */
    public final long handle = alloc();

    private static native long alloc();
}
