package org.xiph.libvorbis;

/**
 * Replacement for the Java port of libvorbis, which no registry serves: VBR set-up, handed on to
 * Debian's libvorbisenc through stubs/native/xiphvorbis.c.
 */
public class vorbisenc {

    static {
        System.loadLibrary("xiphvorbis");
    }

    public boolean vorbis_encode_init_vbr(vorbis_info vi, int channels, int rate, float quality) {
        vi.channels = channels;
        return initVbr(vi.handle, channels, rate, quality) == 0;
    }

    private static native int initVbr(long vi, int channels, int rate, float quality);
}
