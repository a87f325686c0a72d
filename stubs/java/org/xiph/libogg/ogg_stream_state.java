package org.xiph.libogg;

/**
 * Replacement for the Java port of libogg, which no registry serves: a logical stream, handed on
 * to Debian's libogg through stubs/native/xiphvorbis.c.
 */
public class ogg_stream_state {

    static {
        System.loadLibrary("xiphvorbis");
    }

    private final long handle;

    public ogg_stream_state(int serialno) {
        handle = init(serialno);
    }

    public void ogg_stream_packetin(ogg_packet op) {
        packetin(handle, op.handle);
    }

    /** Forces the packets so far onto a page; false when there is none. */
    public boolean ogg_stream_flush(ogg_page og) {
        return fill(og, page(handle, true));
    }

    /** Takes a full page; false when none is ready. */
    public boolean ogg_stream_pageout(ogg_page og) {
        return fill(og, page(handle, false));
    }

    private static boolean fill(ogg_page og, byte[][] page) {
        if (page == null) {
            return false;
        }
        og.header = page[0];
        og.header_len = page[0].length;
        og.body = page[1];
        og.body_len = page[1].length;
        return true;
    }

    private static native long init(int serialno);

    private static native void packetin(long os, long op);

    private static native byte[][] page(long os, boolean flush);
}
