package org.xiph.libvorbis;

/**
 * Replacement for the Java port of libvorbis, which no registry serves: the stream's comments,
 * held by Debian's libvorbis through stubs/native/xiphvorbis.c.
 */
public class vorbis_comment {

    static {
        System.loadLibrary("xiphvorbis");
    }

    final long handle = init();

    public void vorbis_comment_add_tag(String tag, String contents) {
        addTag(handle, tag, contents);
    }

    private static native long init();

    private static native void addTag(long vc, String tag, String contents);
}
