/*
 * Turns an Ogg Vorbis byte stream into 16-bit PCM, and writes 16-bit samples behind a fixed
 * RIFF/WAVE header. converce feeds raw bytes into a SyncState, passes pages to a StreamState keyed
 * by the first page's serial number, and pulls packets out of it. The first three packets set up
 * Info and Comment; after that the DSP state and block are initialised, and every later packet is
 * synthesised into float samples that are scaled, clamped and collected little-endian.
 * writeWavFromRaw does not depend on converce and takes any short array, such as the one converce
 * returns.
 */
package com.jcraft.jorbis;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes an Ogg Vorbis stream with JOrbis, and writes decoded samples as a WAV file, for
 * Mixing's export.
 */
public class DecodeExample {

    /**
     * Bytes requested from the sync buffer and read from the input whenever the sync layer has no
     * complete page.
     */
    private static final int CHUNK = 4096;

    /**
     * Reads the whole stream and returns its 16-bit samples, interleaved as decoded.
     */
    public static short[] converce(InputStream in) throws IOException, JOrbisException {
        // These objects are reused for the whole loop. The Block is bound to vd here but is only
        // set up for decoding once all three headers are in.
        SyncState oy = new SyncState();
        StreamState os = new StreamState();
        Page og = new Page();
        Packet op = new Packet();
        Info vi = new Info();
        Comment vc = new Comment();
        DspState vd = new DspState();
        Block vb = new Block(vd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        oy.init();
        // The three header packets come first: identification, comment and codebooks.
        int headers = 0;
        // started makes the stream state and header objects be initialised from the first complete
        // page only.
        boolean started = false;
        boolean eos = false;
        // synthesis_pcmout fills pcm[0] with one float array per channel and fills index with each
        // channel's start offset. index is null until the third header, but the continue below
        // keeps pcmout from being reached before then.
        float[][][] pcm = new float[1][][];
        int[] index = null;
        while (!eos) {
            // pageout gives 1 for a complete page, 0 when it needs more bytes, and a negative
            // value when it had to skip bytes to find a page.
            int result = oy.pageout(og);
            if (result == 0) {
                int at = oy.buffer(CHUNK);
                int bytes = in.read(oy.data, at, CHUNK);
                // End of input ends the loop even without an end-of-stream page.
                if (bytes <= 0) {
                    break;
                }
                oy.wrote(bytes);
                continue;
            }
            if (result < 0) {
                // Skipped bytes are not fatal; decoding goes on with the next page found.
                continue;
            }
            if (!started) {
                os.init(og.serialno());
                vi.init();
                vc.init();
                started = true;
            }
            os.pagein(og);
            while (os.packetout(op) == 1) {
                if (headers < 3) {
                    // A packet that fails header parsing, such as a first packet that is not
                    // Vorbis, stops decoding with an exception.
                    if (vi.synthesis_headerin(vc, op) < 0) {
                        throw new JOrbisException("not a Vorbis stream");
                    }
                    if (++headers == 3) {
                        vd.synthesis_init(vi);
                        vb.init(vd);
                        // The DSP state can only be initialised after the third header, so audio
                        // starts with the first packet after it.
                        index = new int[vi.channels];
                    }
                    continue;
                }
                // A packet that fails to synthesise is not added, but samples already pending are
                // still drained below.
                if (vb.synthesis(op) == 0) {
                    vd.synthesis_blockin(vb);
                }
                int samples;
                while ((samples = vd.synthesis_pcmout(pcm, index)) > 0) {
                    for (int i = 0; i < samples; i++) {
                        for (int ch = 0; ch < vi.channels; ch++) {
                            // Floats, nominally -1 to 1, are scaled and clamped: 1.2 gives 39320,
                            // clamped to 32767, and -1.0 gives -32767. Channels are written in
                            // turn for each sample, so stereo comes out interleaved as L, R, L, R.
                            int value = (int) (pcm[0][ch][index[ch] + i] * 32767);
                            value = Math.max(-32768, Math.min(32767, value));
                            out.write(value & 0xff);
                            out.write((value >> 8) & 0xff);
                        }
                    }
                    // Reporting the consumed count moves the DSP state past these samples, so the
                    // next pcmout returns new ones.
                    vd.synthesis_read(samples);
                }
            }
            // The end-of-stream flag of the page just read stops decoding even if input bytes
            // remain.
            eos = og.eos() != 0;
        }
        // Empty input also ends here, because no page and so no header was ever read.
        if (headers < 3) {
            throw new JOrbisException("not a Vorbis stream");
        }
        byte[] bytes = out.toByteArray();
        short[] data = new short[bytes.length / 2];
        // Each value was written low byte first, so a little-endian read restores it. The byte
        // count is always even because two bytes are written per value.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data);
        return data;
    }

    /**
     * Writes a 44-byte RIFF/WAVE header (PCM, mono, 16-bit, 44100 Hz), then the samples
     * little-endian.
     */
    public void writeWavFromRaw(short[] data, File file) throws IOException {
        // DataOutputStream writes big-endian, so every header number goes through reverseBytes to
        // come out little-endian as RIFF requires.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        int dataSize = data.length * 2;
        out.writeBytes("RIFF");
        // The RIFF size counts everything after this field: the 36 remaining header bytes plus the
        // data. For example, 1000 samples give 36 + 2000 = 2036.
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(44100));
        // Byte rate is 44100 x 2 bytes for mono 16-bit, 88200. The block align after it is 2, one
        // mono 16-bit frame.
        out.writeInt(Integer.reverseBytes(44100 * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
        for (short sample : data) {
            out.writeShort(Short.reverseBytes(sample));
        }
        // Closing flushes the buffered bytes into the file.
        out.close();
    }
}
