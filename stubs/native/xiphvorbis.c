/*
 * Replacement for the Java port of libogg and libvorbis that VorbisEncoder uses and no registry
 * serves: the native side of stubs/java/org/xiph, handing each call on to Debian's libogg,
 * libvorbis and libvorbisenc (libvorbis-dev). Each Java object holds the address of its C struct.
 * Built by pom.xml into target/native/libxiphvorbis.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <ogg/ogg.h>
#include <vorbis/codec.h>
#include <vorbis/vorbisenc.h>

#define PTR(type, handle) ((type *) (intptr_t) (handle))

JNIEXPORT jlong JNICALL Java_org_xiph_libogg_ogg_1packet_alloc(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) calloc(1, sizeof(ogg_packet));
}

JNIEXPORT jlong JNICALL Java_org_xiph_libogg_ogg_1stream_1state_init(JNIEnv *env, jclass cls, jint serialno)
{
    ogg_stream_state *os = calloc(1, sizeof(ogg_stream_state));
    ogg_stream_init(os, serialno);
    return (jlong) (intptr_t) os;
}

JNIEXPORT void JNICALL Java_org_xiph_libogg_ogg_1stream_1state_packetin(JNIEnv *env, jclass cls, jlong os, jlong op)
{
    ogg_stream_packetin(PTR(ogg_stream_state, os), PTR(ogg_packet, op));
}

static jbyteArray copy(JNIEnv *env, const unsigned char *data, long len)
{
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) data);
    return array;
}

/* One page as {header, body}, or null when libogg has none. */
JNIEXPORT jobjectArray JNICALL Java_org_xiph_libogg_ogg_1stream_1state_page(JNIEnv *env, jclass cls, jlong os, jboolean flush)
{
    ogg_page og;
    int got = flush ? ogg_stream_flush(PTR(ogg_stream_state, os), &og)
                    : ogg_stream_pageout(PTR(ogg_stream_state, os), &og);
    if (!got) {
        return NULL;
    }
    jobjectArray page = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "[B"), NULL);
    (*env)->SetObjectArrayElement(env, page, 0, copy(env, og.header, og.header_len));
    (*env)->SetObjectArrayElement(env, page, 1, copy(env, og.body, og.body_len));
    return page;
}

JNIEXPORT jlong JNICALL Java_org_xiph_libvorbis_vorbis_1info_init(JNIEnv *env, jclass cls)
{
    vorbis_info *vi = calloc(1, sizeof(vorbis_info));
    vorbis_info_init(vi);
    return (jlong) (intptr_t) vi;
}

JNIEXPORT jint JNICALL Java_org_xiph_libvorbis_vorbisenc_initVbr(JNIEnv *env, jclass cls, jlong vi,
        jint channels, jint rate, jfloat quality)
{
    return vorbis_encode_init_vbr(PTR(vorbis_info, vi), channels, rate, quality);
}

JNIEXPORT jlong JNICALL Java_org_xiph_libvorbis_vorbis_1comment_init(JNIEnv *env, jclass cls)
{
    vorbis_comment *vc = calloc(1, sizeof(vorbis_comment));
    vorbis_comment_init(vc);
    return (jlong) (intptr_t) vc;
}

JNIEXPORT void JNICALL Java_org_xiph_libvorbis_vorbis_1comment_addTag(JNIEnv *env, jclass cls, jlong vc,
        jstring tag, jstring contents)
{
    const char *t = (*env)->GetStringUTFChars(env, tag, NULL);
    const char *c = (*env)->GetStringUTFChars(env, contents, NULL);
    vorbis_comment_add_tag(PTR(vorbis_comment, vc), t, c);
    (*env)->ReleaseStringUTFChars(env, tag, t);
    (*env)->ReleaseStringUTFChars(env, contents, c);
}

JNIEXPORT jlong JNICALL Java_org_xiph_libvorbis_vorbis_1dsp_1state_alloc(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) calloc(1, sizeof(vorbis_dsp_state));
}

JNIEXPORT jint JNICALL Java_org_xiph_libvorbis_vorbis_1dsp_1state_analysisInit(JNIEnv *env, jclass cls, jlong vd, jlong vi)
{
    return vorbis_analysis_init(PTR(vorbis_dsp_state, vd), PTR(vorbis_info, vi));
}

JNIEXPORT void JNICALL Java_org_xiph_libvorbis_vorbis_1dsp_1state_headerout(JNIEnv *env, jclass cls, jlong vd,
        jlong vc, jlong op, jlong opComm, jlong opCode)
{
    vorbis_analysis_headerout(PTR(vorbis_dsp_state, vd), PTR(vorbis_comment, vc),
            PTR(ogg_packet, op), PTR(ogg_packet, opComm), PTR(ogg_packet, opCode));
}

JNIEXPORT void JNICALL Java_org_xiph_libvorbis_vorbis_1dsp_1state_wrote(JNIEnv *env, jclass cls, jlong vd,
        jobjectArray buffer, jint vals)
{
    if (vals > 0) {
        float **pcm = vorbis_analysis_buffer(PTR(vorbis_dsp_state, vd), vals);
        jsize channels = (*env)->GetArrayLength(env, buffer);
        for (jsize ch = 0; ch < channels; ch++) {
            jfloatArray samples = (*env)->GetObjectArrayElement(env, buffer, ch);
            (*env)->GetFloatArrayRegion(env, samples, 0, vals, pcm[ch]);
            (*env)->DeleteLocalRef(env, samples);
        }
    }
    vorbis_analysis_wrote(PTR(vorbis_dsp_state, vd), vals);
}

JNIEXPORT jint JNICALL Java_org_xiph_libvorbis_vorbis_1dsp_1state_flushpacket(JNIEnv *env, jclass cls, jlong vd, jlong op)
{
    return vorbis_bitrate_flushpacket(PTR(vorbis_dsp_state, vd), PTR(ogg_packet, op));
}

JNIEXPORT jlong JNICALL Java_org_xiph_libvorbis_vorbis_1block_init(JNIEnv *env, jclass cls, jlong vd)
{
    vorbis_block *vb = calloc(1, sizeof(vorbis_block));
    vorbis_block_init(PTR(vorbis_dsp_state, vd), vb);
    return (jlong) (intptr_t) vb;
}

JNIEXPORT jint JNICALL Java_org_xiph_libvorbis_vorbis_1block_blockout(JNIEnv *env, jclass cls, jlong vd, jlong vb)
{
    return vorbis_analysis_blockout(PTR(vorbis_dsp_state, vd), PTR(vorbis_block, vb));
}

JNIEXPORT void JNICALL Java_org_xiph_libvorbis_vorbis_1block_analysis(JNIEnv *env, jclass cls, jlong vb, jlong op)
{
    vorbis_analysis(PTR(vorbis_block, vb), PTR(ogg_packet, op));
}

JNIEXPORT void JNICALL Java_org_xiph_libvorbis_vorbis_1block_addblock(JNIEnv *env, jclass cls, jlong vb)
{
    vorbis_bitrate_addblock(PTR(vorbis_block, vb));
}
