package org.xiph.libvorbis;

import org.xiph.libogg.ogg_packet;

/**
 * Replacement for the Java port of libvorbis, which no registry serves: one block of analysis,
 * handed on to Debian's libvorbis through stubs/native/xiphvorbis.c.
 */
public class vorbis_block {

    static {
        System.loadLibrary("xiphvorbis");
    }

    private final long handle;

    public vorbis_block(vorbis_dsp_state vd) {
        handle = init(vd.handle);
    }

    public boolean vorbis_analysis_blockout(vorbis_dsp_state vd) {
        return blockout(vd.handle, handle) == 1;
    }

    /** With a packet it fills it; with null the packet goes on to the bitrate manager. */
    public void vorbis_analysis(ogg_packet op) {
        analysis(handle, op == null ? 0 : op.handle);
    }

    public void vorbis_bitrate_addblock() {
        addblock(handle);
    }

    private static native long init(long vd);

    private static native int blockout(long vd, long vb);

    private static native void analysis(long vb, long op);

    private static native void addblock(long vb);
}
