package org.xiph.libogg;

/**
 * Replacement for the Java port of libogg, which no registry serves: one page, copied out of
 * Debian's libogg by ogg_stream_state.
 */
public class ogg_page {

    public byte[] header;
    public int header_len;
    public byte[] body;
    public int body_len;

    /** Like libogg: 1 when the page's header carries the end-of-stream flag. */
    public int ogg_page_eos() {
        return (header[5] & 0x04) != 0 ? 1 : 0;
    }
}
