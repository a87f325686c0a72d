package org.xiph.libvorbis;

import org.xiph.libogg.ogg_packet;

/**
 * Replacement for the Java port of libvorbis, which no registry serves: the encoder's state,
 * handed on to Debian's libvorbis through stubs/native/xiphvorbis.c. vorbis_analysis_buffer gives
 * a fresh buffer each time, so new samples start at pcm_current, which stays 0;
 * vorbis_analysis_wrote copies them into libvorbis.
 */
public class vorbis_dsp_state {

    static {
        System.loadLibrary("xiphvorbis");
    }

    final long handle = alloc();

    public int pcm_current;

    private float[][] buffer;

    public boolean vorbis_analysis_init(vorbis_info vi) {
        buffer = new float[vi.channels][0];
        return analysisInit(handle, vi.handle) == 0;
    }

    public void vorbis_analysis_headerout(vorbis_comment vc, ogg_packet op, ogg_packet op_comm, ogg_packet op_code) {
        headerout(handle, vc.handle, op.handle, op_comm.handle, op_code.handle);
    }

    public float[][] vorbis_analysis_buffer(int vals) {
        buffer = new float[buffer.length][vals];
        return buffer;
    }

    /** Hands the first vals samples of the last buffer to libvorbis; 0 ends the stream. */
    public void vorbis_analysis_wrote(int vals) {
        wrote(handle, buffer, vals);
    }

    public boolean vorbis_bitrate_flushpacket(ogg_packet op) {
        return flushpacket(handle, op.handle) == 1;
    }

    private static native long alloc();

    private static native int analysisInit(long vd, long vi);

    private static native void headerout(long vd, long vc, long op, long opComm, long opCode);

    private static native void wrote(long vd, float[][] buffer, int vals);

    private static native int flushpacket(long vd, long op);
}
