/*
 * Encodes a raw PCM file into an Ogg Vorbis file with the Java port of libogg and libvorbis.
 * encodeOGG sets up a two-channel, 44100 Hz VBR encoder at quality 0.4 and writes the three header
 * packets. It then reads the input in chunks, converts them to floats, and passes them through the
 * analysis, block, bitrate and page stages until a page carries the end-of-stream flag. All
 * encoder state lives in static fields, so each call replaces the state left by the previous one.
 */
package pl.weldevo.bestanimalworld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.xiph.libogg.ogg_packet;
import org.xiph.libogg.ogg_page;
import org.xiph.libogg.ogg_stream_state;
import org.xiph.libvorbis.vorbis_block;
import org.xiph.libvorbis.vorbis_comment;
import org.xiph.libvorbis.vorbis_dsp_state;
import org.xiph.libvorbis.vorbis_info;
import org.xiph.libvorbis.vorbisenc;

public class VorbisEncoder {

	static vorbis_block vb;
	static ogg_stream_state os;
	static ogg_page og;
	static ogg_packet op;

	static vorbis_info vi;
	static vorbisenc encoder;
	static vorbis_dsp_state vd;
	static vorbis_comment vc;

	static int READ = 1024;
	/**
	 * Each read asks for READ * 4 bytes, that is READ frames of two 16-bit samples.
	 */
	static byte[] readbuffer = new byte[READ * 4 + 44];

	static int block_count;  
    static int page_count;
	
	/**
	 * Treats every input byte from the start as interleaved 16-bit little-endian stereo, so any
	 * leading header bytes are encoded as sound.
	 */
	public static void encodeOGG(File from, File to) throws IOException
    {  
		String inFileName = from.getAbsolutePath();
		String outFileName = to.getAbsolutePath();

        FileInputStream fis = null;  
        FileOutputStream fos = null;  
         
        vi = new vorbis_info();  
         
        encoder = new vorbisenc();  
        boolean ret = encoder.vorbis_encode_init_vbr(vi, 2, 44100, 0.4f);  
         
        // If setup fails, the method returns without an exception and before the output file is
        // created.
        if(!ret)  
        {         
            return;  
        }  
         
        vc = new vorbis_comment();  
        vc.vorbis_comment_add_tag("ENCODER", "Java Vorbis Encoder");  
         
        vd = new vorbis_dsp_state();  
        ret = vd.vorbis_analysis_init(vi);  
         
        if(!ret)  
        {         
            return;  
        }  
         
        vb = new vorbis_block(vd);  
                 
        Random generator = new Random();  
        // The stream serial number falls in 0..255.
        int serial = generator.nextInt(256);  
        os = new ogg_stream_state(serial);  
                 
        ogg_packet header = new ogg_packet();  
        ogg_packet header_comm = new ogg_packet();  
        ogg_packet header_code = new ogg_packet();  
         
        vd.vorbis_analysis_headerout(vc, header, header_comm, header_code);  
         
        os.ogg_stream_packetin(header); // automatically placed in its own page  
        os.ogg_stream_packetin(header_comm);  
        os.ogg_stream_packetin(header_code);  
                 
        og = new ogg_page(); 
        op = new ogg_packet(); 
        
        try  
        {       
            fos = new FileOutputStream(outFileName);  
            // Flushing pushes the queued header packets out as pages before any audio, so they
            // come first in the file.
            while(os.ogg_stream_flush(og))  
            {  
                fos.write(og.header,0, og.header_len);  
                fos.write(og.body,0,og.body_len);  
            }  
            
            fis = new FileInputStream(inFileName);

             
            boolean eos = false;  
             
            while(!eos)  
            {  
                int bytesread = 0;  
                // At end of file, read returns -1, and -1/4 is 0 in Java. The copy loop is then
                // skipped, and vorbis_analysis_wrote(0) marks the end of input.
                bytesread = fis.read(readbuffer, 0, READ * 4);  
                 
                if(bytesread == 0)  
                {  
                    vd.vorbis_analysis_wrote(0);  
                }  
                else  
                {  
                    float[][] buffer = vd.vorbis_analysis_buffer(READ);  
                    
                    int i;
                    for(i=0;i<(bytesread/4);i++)  
                    {  
                        // Each 4-byte frame holds left low, left high, right low and right high
                        // bytes. The high byte keeps its sign and the low byte is masked. Example:
                        // 0x00, 0x40 gives 16384, and 16384/32768 = 0.5.
                        buffer[0][vd.pcm_current+i] = ((readbuffer[2*2*i+1]<<8)| (0x00ff&readbuffer[2*2*i]))/32768.f;  
                        buffer[1][vd.pcm_current+i] = ((readbuffer[2*2*i+3]<<8)| (0x00ff&readbuffer[2*2*i+2]))/32768.f;  
                    }  
                    
                    // Reports how many frames were placed after pcm_current.
                    vd.vorbis_analysis_wrote(i);  
                }  
                 
                // Drains every block the analysis has ready, then every packet the bitrate stage
                // releases.
                while(vb.vorbis_analysis_blockout(vd))  
                {       
                    vb.vorbis_analysis(null); 
                    vb.vorbis_bitrate_addblock();  
                                         
                    while(vd.vorbis_bitrate_flushpacket(op))  
                    {  
                        os.ogg_stream_packetin(op);  
                         
                        // Writes complete pages until none is ready. The page marked end of stream
                        // sets eos, which also ends the outer read loop.
                        while(!eos)  
                        {  
                            if(os.ogg_stream_pageout(og) == false)  
                            {  
                                break;  
                            }  
                                                                 
                            fos.write(og.header,0,og.header_len);  
                            fos.write(og.body,0,og.body_len);  
                             
                            if(og.ogg_page_eos()>0)  
                            {  
                                eos = true;  
                                   
                            }  
                        }  
                    }   
                }    
            }  
        }  
        catch(Exception e)  
        {  
            // Passed on, so the caller does not take a failed encoding for a written file.
            e.printStackTrace(System.out);  
            throw new IOException(e);
        }    
        finally
        {
            // Both streams are closed whether encoding finished or threw.
            if (fis != null) fis.close();
            if (fos != null) fos.close();
        }
    }
}
