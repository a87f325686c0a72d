/*
 * Builds a looped audio track from six sound samples and saves it as WAV, OGG or MP3. getSounds
 * reads the six sample choices from the "apprater" preferences. prepareSounds turns each one into
 * exp0.wav to exp5.wav in the app's internal composer_output folder. multimix2 reads those files
 * back and mixes them with mixTrack2 on a 16-step pattern at a tempo, both also read from
 * preferences. The result goes to the public Music/composer_output folder. The MP3 byte counts
 * pass from the encoder calls to multimix2 through the encResult and flushResult fields, so they
 * must run in order: encode, write, flush, write.
 */
package pl.weldevo.bestanimalworld;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.common.io.LittleEndianDataInputStream;
import com.jcraft.jorbis.DecodeExample;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.converter.Converter;
import javazoom.jl.decoder.JavaLayerException;

import pl.weldevo.freecompositor.R;
import pl.weldevo.soundsamples.MusicSamples;

public class Mixing {

    /**
     * Length in shorts of the longest stream read by createMusicArray, counting its header shorts;
     * mixTrack2 resets it before reading the six samples.
     */
    private long max_sound_size = 0;
    private Context mContext;
    private int maxi =0;
    /**
     * Byte counts returned by the encoder's encode and flush calls; multimix2 uses them as write
     * lengths, so each is read right after the call that sets it.
     */
    private int encResult,flushResult;

    static {
        // Runs once when the class is first initialised; if the native library is missing, that
        // initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }

    Mixing(Context ctx) {
        // Only the public output folder is made here; the internal composer_output folder is made
        // later by prepareSound.
        mContext=ctx;
        makeOutputDir();
    }

    private byte[] intToBytes( final int i )
    {
        // ByteBuffer is big-endian by default, so 199992 (0x00030D38) becomes 00 03 0D 38.
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(i);
        return bb.array();
    }

    private short bytesToShort( final byte[] bb)
    {
        ByteBuffer bb2 = ByteBuffer.allocate(2);

        bb2.put(bb);
        bb2.flip();//need flip

        // The flip resets the position to 0; without it the position stays at 2 and getShort
        // throws BufferUnderflowException.
        return bb2.getShort();
    }

    private byte[] getBytes(final short[] data)
    {
        // Writes each short low byte first, so -2 (0xFFFE) becomes FE FF, the byte order of the
        // WAV data.
        byte[] rezult = new byte[2*data.length];
        int rInd=0;

        for(int i=0; i<data.length;++i)
        {
            byte[] temp=new byte[2];
            temp[0]=(byte)(data[i]&0x00FF);
            temp[1]=(byte)((data[i]>>8)& 0x00FF);

            rezult[rInd] = temp[0];
            rezult[rInd+1] = temp[1];

            rInd+=2;

        }

        return rezult;
    }

    private byte[] get2OggBytes(final short[] data)
    {

        // The first 26 shorts take 2 bytes each and every later one takes 4. For 30 shorts that is
        // 60 + 8 = 68 bytes: 52 for the first 26, then 16 for the last four.
        byte[] rezult = new byte[2*data.length + 2*(data.length - 26)];
        int rInd=0;

        for(int i=0; i<data.length;++i)
        {
            byte[] temp=new byte[2];
            temp[0]=(byte)(data[i]&0x00FF);
            temp[1]=(byte)((data[i]>>8)& 0x00FF);

            rezult[rInd] = temp[0];
            rezult[rInd+1] = temp[1];

            // samples after the header are written twice
            if (i > 25) {
                rezult[rInd + 2] = temp[0];
                rezult[rInd + 3] = temp[1];
                rInd+=4;
            } else {
                    rInd+=2;
            }
        }
        return rezult;
    }

    private void appendSound2(final short[] targetTrack,List<Short> sample,int pointer)
    {
        int s_index=0;
        int s;
        // Writes sample.size() shorts from pointer on. The last step starts at
        // tactLen*(16*repCount-1), and every sample is shorter than max_sound_size, so the write
        // stays inside the trackSize array.
        for (s=pointer;s<pointer+sample.size();++s)
        {
            // The sum is always divided by 1.6, so a lone sample drops to 62.5%: 0 + 800 gives
            // 500. Each overlap scales the earlier mix down again. Two loud samples can still pass
            // the short range, so the sum is clamped to it instead of wrapping its sign.
            targetTrack[s]=(short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (targetTrack[s]+sample.get(s_index))/1.6f));
            ++s_index;
        }
        if (maxi<s) maxi=s;
    }

    private short[] mixTrack2(final int tactLen,final InputStream[] listOfSounds
            ,final TactStamp[] musicTimeStump,final int repCount,final int format) throws Exception,MemoryLowExceprion
    {

        // Returns null, not an exception, when the streams are not exactly six or the pattern is
        // not 16 steps; multimix2 turns that null into false.
        if(trackDataCheck(listOfSounds,musicTimeStump))
        {
            /*Convert InputStream to music array*/
            List<Short>[] snd = new List[6];            //player array list
            max_sound_size=0;
            List<Short> specHeader = null;
            for(int x=0;x<6;++x) {
                snd[x] = createMusicArray(listOfSounds[x]);
                if (x == 3) {
                    //short header copy
                    specHeader = new ArrayList<Short>(snd[x].subList(0,22));
                }
                // Drops the first 22 shorts (44 bytes) of each sample so only what follows is
                // mixed. A stream shorter than 22 shorts makes subList throw
                // IndexOutOfBoundsException.
                snd[x] = new ArrayList<Short>(snd[x].subList(22, snd[x].size()));
            }

            // Room for every step plus the longest sample, so a sample started on the last step
            // fits. At 60 BPM with 2 repeats and a longest sample of 50000 shorts, this is
            // 21785*32 + 50000 = 747120.
            int trackSize=tactLen*16*repCount+(int)max_sound_size;

            short[] targetTrack=null;
            try {
                targetTrack = new short[trackSize];
            } catch (Exception ex)
            {
                ex.printStackTrace();
            } catch (OutOfMemoryError err)  {
                // Turns running out of memory into the checked MemoryLowExceprion, which multimix2
                // passes on to its caller instead of catching.
                throw  new MemoryLowExceprion();
            }
            int pointer=0;

            /*Multiplication TimeStump list*/
            for(int mw=0;mw<repCount;++mw)
            {
                for (int t=0;t<16;++t)
                {

                    /*Inner iterators of targetTrack and timeStump list*/
                    for (int i=0;i<6;++i)
                    {
                        // When several flags are set on one step, their samples are all added at
                        // the same pointer, each through the scaled sum in appendSound2.
                        if (musicTimeStump[t].stamps[i])
                        {
                            /*object recent sound to target track*/
                            appendSound2(targetTrack,snd[i],pointer);
                        }
                    }
                    // The pointer moves one step length whether or not any sample played, so empty
                    // steps become silence.
                    pointer=pointer+tactLen;
                }
            }

            //setup header body
            if (format==0 || format == 1 ) {
                // Data size is the whole byte length minus the 44 header bytes. For 100000 shorts
                // that is 200000 - 44 = 199956.
                short[] chunkData = makeChunkBuff(2*targetTrack.length-44);
                specHeader.set(20, chunkData[0]);
                specHeader.set(21, chunkData[1]);
                short[] hr = setupHeder();
                for(int index=0;index<hr.length;++index)
                {
                    // The 22 header shorts overwrite the start of the mix itself. The MP3 format
                    // skips this block, so there those shorts stay audio.
                    targetTrack[index]=hr[index];
                }
                // Sizes in bytes, low half first: RIFF size in shorts 2 and 3, data size in 20 and 21.
                short[] riffData = makeChunkBuff(2*targetTrack.length-8);
                // makeChunkBuff returns the high half first, so the halves are swapped here. For
                // 100000 shorts the RIFF size 199992 (0x00030D38) puts 0x0D38 in short 2 and
                // 0x0003 in short 3. getBytes then writes 38 0D 03 00, which is 199992 read
                // little-endian.
                targetTrack[2]=riffData[1];
                targetTrack[3]=riffData[0];
                targetTrack[20]=chunkData[1];
                targetTrack[21]=chunkData[0];
            }

            return targetTrack;

        }
        else return null;
    }

    /*Mix the six prepared samples into one track and write it out; false when that failed*/
    public boolean multimix2(String newSoundName,int repCount,int format) throws MemoryLowExceprion
    {

        // Format 0 gives WAV and 1 gives OGG; every other value falls through to MP3.
        String fileEXT;
        //check for file format - wav, ogg or mp3
        if(format==0) fileEXT=".wav";
        else if(format==1) fileEXT=".ogg";
        else fileEXT=".mp3";

        // These are the files prepareSound writes. If one is missing, FileInputStream throws
        // before the target is opened, so the catch returns false with fo2 still null and deletes
        // nothing.
        File expSample0 = new File(mContext.getFilesDir() + "/composer_output", "exp0.wav"),
                expSample1 =  new File(mContext.getFilesDir() + "/composer_output", "exp1.wav"),
                expSample2 =  new File(mContext.getFilesDir() + "/composer_output", "exp2.wav"),
                expSample3 =  new File(mContext.getFilesDir() + "/composer_output", "exp3.wav"),
                expSample4 =  new File(mContext.getFilesDir() + "/composer_output", "exp4.wav"),
                expSample5 =  new File(mContext.getFilesDir() + "/composer_output", "exp5.wav");

        File theDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(), "/composer_output");

        File file_sound_target = new File(theDir, newSoundName +fileEXT);

        /*Stream array*/
        InputStream[] sample_streams  = new InputStream[6];

        /*Timestump and tact length conf*/
        TactStamp[] musicTimeStump = getTactData();
        // Step length in shorts, by integer division: at the default 60 BPM, 5228520/240 gives
        // 21785. This line is outside the try, so anything it throws leaves multimix2 uncaught.
        int tactLen = 5228520 /(getTempoBPM()*4);

        FileOutputStream fo2 = null;
        try {
            sample_streams[0]=new BufferedInputStream(new FileInputStream(expSample0));
            sample_streams[1]=new BufferedInputStream(new FileInputStream(expSample1));
            sample_streams[2]=new BufferedInputStream(new FileInputStream(expSample2));
            sample_streams[3]=new BufferedInputStream(new FileInputStream(expSample3));
            sample_streams[4]=new BufferedInputStream(new FileInputStream(expSample4));
            sample_streams[5]=new BufferedInputStream(new FileInputStream(expSample5));


            short[] targetTrack = mixTrack2(tactLen,sample_streams,musicTimeStump,repCount,format);
            // Null when the stored pattern is missing or incomplete.
            if (targetTrack == null) return false;

            // The target is created or truncated only after mixing succeeded.
            fo2 =  new FileOutputStream(file_sound_target);

            if(format==0) {
                byte[] outMusic = getBytes(targetTrack);
                fo2.write(outMusic,0,outMusic.length);
                fo2.close(); // close file
                System.gc();
            } else if(format==1) {
                // Closing at once leaves the target empty until encodeOGG writes it from
                // spec_file.wav. spec_file.wav holds the samples after the first 26 twice, as
                // get2OggBytes writes them.
                fo2.close();
                File specFile_sound_target = new File(mContext.getFilesDir() + "/composer_output", "spec_file.wav");
                try (FileOutputStream fspc = new FileOutputStream(specFile_sound_target)) {
                    byte[] outMusic = get2OggBytes(targetTrack);
                    fspc.write(outMusic,0,outMusic.length);
                }
                convertWavToOgg(specFile_sound_target,file_sound_target);
                System.gc();
            }
            else {

                // Only the first encResult bytes of the returned buffer are encoded output.
                byte[] outMusic = encodeMP3(targetTrack);

                fo2.write(outMusic, 0, encResult);

                byte[] mp3buf;

                // The flush writes into the same buffer, so the encoded bytes must be written to
                // the file before this call.
                if ((mp3buf = flusher(outMusic)) == null) {
                    mp3buf = new byte[0];
                }

                fo2.write(mp3buf, 0, flushResult);
                System.gc();
            }

            // For WAV and OGG the stream is already closed, and closing a FileOutputStream again
            // has no effect; for MP3 this is its only close.
            fo2.close(); // close file

        }  catch (Exception ex) {
            ex.printStackTrace();
            // A failed export leaves no partial or empty file under its name.
            closeQuietly(fo2);
            if (fo2 != null) file_sound_target.delete();
            return false;
        } finally {
            // Runs on every path, including the early return false, and closeQuietly skips the
            // null entries of streams that were never opened.
            for (InputStream sample_stream : sample_streams) {
                closeQuietly(sample_stream);
            }
        }
        return true;
    }

    private void closeQuietly(Closeable stream)
    {
        try {
            // Null is skipped and an IOException from close is dropped, so cleanup in catch and
            // finally blocks cannot throw.
            if (stream != null) stream.close();
        } catch (IOException ignored) {
        }
    }

    /*RIFF/WAVE header: mono, 16-bit PCM, 44100 Hz*/
    private short[] setupHeder()
    {
        // Shorts 2 and 3 and shorts 20 and 21 are replaced in mixTrack2 with the computed sizes;
        // the other values are copied unchanged.
        return new short[] {18770, 17990, -16348,
                1,16727, 17750, 28006,
                8308,16,  0,1,
                1,  -21436,     0,-30632,
                1, 2, 16, 24932,
                24948,  4369, 4369};
    }

    private boolean trackDataCheck(InputStream[] tracks,TactStamp[] timestump)
    {
        boolean writable=true;
        if(tracks.length!=6) writable=false;
        if(timestump==null || timestump.length!=16) writable=false;

        return writable;
    }

    /*Convert InputStream to music array*/
    private List<Short> createMusicArray(InputStream in) throws IOException
    {
        // readShort takes the low byte first, so the bytes 10 27 become 10000. Reading stops at
        // the EOFException thrown at end of stream.
        LittleEndianDataInputStream ledis = new LittleEndianDataInputStream(in);
        List<Short> list = new ArrayList<Short>();
        /*One shot variable(per sample)*/
        long size=0;

        while (true) {
            try {
                list.add(ledis.readShort());
            } catch(EOFException e) {
                // size counts the shorts read, so max_sound_size ends as the longest of the six
                // streams.
                if(max_sound_size<size) max_sound_size=size;
                return list;
            }
            ++size;
        }

    }

    private byte[] encodeMP3(final short[] track)
    {
        // Output buffer of one byte per sample plus 7200 bytes.
        byte[] mp3buf = new byte[track.length+3600*2];
        SimpleLame.init(44100, 1, 44100, 32);
        encResult = SimpleLame.encode(track, track, track.length, mp3buf);
        return mp3buf;
    }

    private byte[] flusher(byte[] chunk)
    {
        // Negative results give null, which multimix2 replaces with an empty array.
        flushResult=SimpleLame.flush(chunk);
        if (flushResult<0)
        {
            return null;
        }

        return chunk;
    }




    private void convertWavToOgg(File in, File out) throws IOException
    {
        VorbisEncoder.encodeOGG(in,out);

    }


    private void convertMp3ToWav(File in, File out)
    {
        Converter decMp3 = new Converter();
        try{
            // A JavaLayerException is dropped, so failure shows only as a missing output file.
            decMp3.convert(in.getAbsolutePath(),out.getAbsolutePath());
        } catch (JavaLayerException ex){
        }
    }

    private void convertOGGtoWav(File in, File out)
    {
        DecodeExample decogg = new DecodeExample();
        try (InputStream oggInStream = new BufferedInputStream(new FileInputStream(in))) {
            // Any exception in decoding or writing is dropped, leaving the output file missing or
            // partly written.
            short [] waveDATA = DecodeExample.converce(oggInStream);
            decogg.writeWavFromRaw(waveDATA,out);
        }  catch (Exception e) {
        }
    }

    private void prepareSound(int index,MusicSamples samples)
    {
        File tempDir = makeExporterDir();
        if(tempDir!=null && tempDir.isDirectory())
        {
            // The last export's prepared sample goes first, so a sample that fails to prepare
            // now is missing from the mix, which then fails, instead of the old one standing in.
            new File(tempDir, "exp" + index + ".wav").delete();
            // IOExceptions from the copies below are dropped by the catch, so a failed sample
            // shows up only as a missing exp file.
            try {
                String fpth= samples.filePath;
                if (!samples.isFile) {
                    // For non-file samples this is a raw resource id; its bytes are copied to
                    // cpy<index>.ogg and decoded from there.
                    int source = samples.getSample();
                    File file = new File(mContext.getFilesDir() + "/composer_output", "cpy" + index + ".ogg");
                    try (InputStream iopener = mContext.getResources().openRawResource(source);
                         OutputStream oop = new BufferedOutputStream(new FileOutputStream(file))) {
                        byte[] rb=new byte[2048];
                        int wp;
                        while (  (wp = iopener.read(rb))>0) {
                            oop.write(rb,0,wp);
                        }
                    }
                    File expSample = new File(mContext.getFilesDir() + "/composer_output", "exp" + index + ".wav");
                    convertOGGtoWav(file,expSample);
                }
                else
                {
                    String extFile=GetFileExt(fpth);
                    File expSample = new File(mContext.getFilesDir() + "/composer_output", "exp" + index + ".wav");
                    File sampleFile=new File(samples.filePath);

                    // Matching is case-sensitive, so "MP3" matches none of these. An unmatched
                    // extension writes no exp file, and multimix2 then fails to open it.
                    if (extFile.compareTo("mp3")==0 || extFile.compareTo("mp4")==0 || extFile.compareTo("mpeg")==0 )
                    {
                        convertMp3ToWav(sampleFile, expSample);
                    }
                    else if (extFile.compareTo("ogg")==0)
                    {
                        convertOGGtoWav(sampleFile,expSample);
                    }
                    else if (extFile.compareTo("wav")==0)
                    {
                        copy(sampleFile,expSample);
                    }
                }
            } catch (IOException ioe) {
            }
        }
    }

    public void prepareSounds(List<MusicSamples> samples)
    {
        for(int i=0;i<6;++i)
        {
            // Uses only the first six entries; a list with fewer throws IndexOutOfBoundsException.
            prepareSound(i,samples.get(i));
        }
    }

    public List<MusicSamples> getSounds()
    {
        SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // An int source of -1 marks a sample taken from a file path instead of a raw resource.
        int  source0 = preferences.getInt("sample1source", R.raw.acou_closed_hihat),
            source1 = preferences.getInt("sample2source", R.raw.acou_kick),
            source2 = preferences.getInt("sample3source", R.raw.acou_snare),
            source3 = preferences.getInt("sample4source", R.raw.sax_c_short),
            source4 = preferences.getInt("sample5source", R.raw.sax_cis_short),
            source5 = preferences.getInt("sample6source", R.raw.synth_claves);

        // Paths default to empty; they are used only when the matching source is -1.
        String path0= preferences.getString("sample1path", ""),
                path1= preferences.getString("sample2path", ""),
                path2 =preferences.getString("sample3path", ""),
                path3 =preferences.getString("sample4path", ""),
                path4 =preferences.getString("sample5path", ""),
                path5 =preferences.getString("sample6path", "");

        List<MusicSamples> musicSamplesList = new ArrayList<MusicSamples>();

        MusicSamples mus_smp_0 = new MusicSamples(source0,0, 0,"n",false);
        mus_smp_0.filePath=path0;
        mus_smp_0.isFile=(source0==-1);
        musicSamplesList.add(mus_smp_0);

        MusicSamples mus_smp_1 = new MusicSamples(source1,0, 0,"n",false);
        mus_smp_1.filePath=path1;
        mus_smp_1.isFile=(source1==-1);
        musicSamplesList.add(mus_smp_1);

        MusicSamples mus_smp_2 = new MusicSamples(source2,0, 0,"n",false);
        mus_smp_2.filePath=path2;
        mus_smp_2.isFile=(source2==-1);
        musicSamplesList.add(mus_smp_2);

        MusicSamples mus_smp_3 = new MusicSamples(source3,0, 0,"n",false);
        mus_smp_3.filePath=path3;
        mus_smp_3.isFile=source3==-1;
        musicSamplesList.add(mus_smp_3);

        MusicSamples mus_smp_4 = new MusicSamples(source4,0, 0,"n",false);
        mus_smp_4.filePath=path4;
        mus_smp_4.isFile=(source4==-1);
        musicSamplesList.add(mus_smp_4);

        MusicSamples mus_smp_5 = new MusicSamples(source5,0, 0,"n",false);
        mus_smp_5.filePath=path5;
        mus_smp_5.isFile=(source5==-1);
        musicSamplesList.add(mus_smp_5);

        return musicSamplesList;
    }


    private TactStamp[] getTactData()
    {
        TactStamp[] musicTS=new TactStamp[16];
        SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        String trackState = preferences.getString("trackstate", "");

        // An empty stored string splits into one element, so a missing pattern returns null below.
        String[] stateArray = trackState.split(";");
        // Six flags for each of the 16 steps.
        if(stateArray.length<96) return null;

        int artic=0;
        for(int i=0;i<16;++i)
        {
            // artic walks the fields in order, six per step, so field 6*t+i is sample i on step t:
            // fields 6 to 11 fill step 1. Fields after the 96th are ignored.
            musicTS[i]=(new  TactStamp( getNuteVal(stateArray[artic++]),
                    getNuteVal(stateArray[artic++]),
                    getNuteVal(stateArray[artic++]),
                    getNuteVal(stateArray[artic++]),
                    getNuteVal(stateArray[artic++]),
                    getNuteVal(stateArray[artic++])));

        }


        return musicTS;
    }

    private int getTempoBPM()
    {
        SharedPreferences preferences = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Defaults to 60 BPM when no tempo is stored. A stored 0 makes the step-length division in
        // multimix2 throw ArithmeticException.
        return preferences.getInt("tracktempo", 60);
    }

    private boolean getNuteVal(String data)
    {
        // True only for exactly "1"; "01", " 1" and "true" all give false.
        return (data.compareTo("1")!=0)?false:true;
    }


    private File makeExporterDir()
    {
        File targetDir=null;
        try{
            targetDir = new File(mContext.getFilesDir(),"/composer_output");
            // check for directory
            targetDir.mkdirs();
            // mkdirs returns false for a folder that already exists, so the result is checked with
            // isDirectory instead.
            if (!targetDir.isDirectory()) {
                throw new IOException(mContext.getString(R.string.msg_directoryerror));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells prepareSound to skip preparing the sample.
            return null;
        }
        return targetDir;
    }

    private void makeOutputDir()
    {
        File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        File theDir = null;
        try {
            theDir = new File(sdcard, "/composer_output");
            // check for directory
            theDir.mkdirs();
            if (!theDir.isDirectory()) {
                throw new IOException(mContext.getString(R.string.msg_directoryerror));
            }
        } catch (IOException e) {
            // Failure here is only printed; multimix2 later fails when it opens the target in this
            // folder.
            e.printStackTrace();
        }

    }

    private String GetFileExt(String fpth)
    {
        // Takes the text after the last dot: "/sdcard/a.b/song.ogg" gives "ogg". A path without a
        // dot is returned whole, because lastIndexOf gives -1.
        return fpth.substring(fpth.lastIndexOf(".")+1,fpth.length());
    }

    public void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    private short[] makeChunkBuff(int intChunkSize)
    {
        short[] out=new short[2];
        byte[] buff = new byte[2];
        byte[] prb = intToBytes(intChunkSize);
        buff[0]=prb[0];buff[1]=prb[1];
        // out[0] holds the high 16 bits and out[1] the low 16 bits. For 199956 (0x00030D14) that
        // gives 0x0003 and 0x0D14.
        out[0]=bytesToShort(buff);
        buff[0]=prb[2];buff[1]=prb[3];
        out[1]=bytesToShort(buff);

        return out;
    }

}
