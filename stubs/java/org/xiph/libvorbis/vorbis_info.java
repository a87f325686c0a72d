package org.xiph.libvorbis;

/**
 * Replacement for the Java port of libvorbis, which no registry serves: the encoder's settings,
 * held by Debian's libvorbis through stubs/native/xiphvorbis.c.
 */
public class vorbis_info {

    static {
        System.loadLibrary("xiphvorbis");
    }

    final long handle = init();

    int channels;

    private static native long init();
}
