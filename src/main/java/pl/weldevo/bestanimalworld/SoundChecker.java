/*
 * Decides whether a sound file matches one of two accepted header byte patterns, with the check
 * chosen by the extension string given to the constructor. "mpeg", "ogg" and "wav" each select a
 * check, and any other string gives false. Each check reads up to 50 bytes from the start of the
 * file. It compares a channel byte and two adjacent bytes at fixed offsets with two fixed triples,
 * and either match returns true. The wav and ogg checks share the same constants at different
 * offsets.
 */
package pl.weldevo.bestanimalworld;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundChecker {

	File testObject;
	String ext;
	
	private final byte w_2chanels = 2;
	private final byte w_1chanels = 1;
	private final byte w_4sample1 = 68;
	private final byte w_4sample2 = -84;
	private final byte w_2sample1 = 34;
	private final byte w_2sample2 = 86;
	
	private final byte m_2sample1 = -5;
	private final byte m_2sample2 = -112;
	private final byte m_4sample1 = -13;
	private final byte m_4sample2 = -64;
	private final byte m_1chanels = 12;
	private final byte m_2chanels = -60;
	//WAV
	private final int w_chan_pos = 22;
	private final int w_sample1_pos = 24;
	private final int w_sample2_pos = 25;
	//OGG
	private final int o_chan_pos = 39;
	private final int o_sample1_pos = 40;
	private final int o_sample2_pos = 41;
	//MPEG
	private final int m_chan_pos = 3;
	private final int m_sample1_pos = 1;
	private final int m_sample2_pos = 2;
	
	
	/**
	 * Only stores the arguments. The file is first opened by checkSound.
	 */
	public SoundChecker(String actualExt, File file){
		testObject = file;
		ext = actualExt;
	}
	
	/**
	 * Returns the text after the last dot. Example: "a.b.wav" gives "wav", and "file." gives
	 * "file" because split drops trailing empty strings.
	 */
	private String getExtention(String fileName){
		String[] splits = fileName.split("\\.");
		return splits[splits.length-1];
	}
	
	/**
	 * The comparison is exact and case-sensitive, so "WAV" gives false. A file that cannot be
	 * opened throws instead of returning false.
	 */
	public boolean checkSound() throws IOException{
		
		if(ext.compareTo("mpeg") == 0)
			return checkMpeg();
		else if(ext.compareTo("ogg") == 0)
			return checkOgg();
		else if(ext.compareTo("wav") == 0) //WAV
			return checkWav();
		else
		return false;
	}
		
	private boolean checkWav() throws IOException{
		// Only the first 50 bytes are read. The largest offset any check uses is 41, so all
		// compared bytes lie within that range.
		byte[] check = new byte[256];
		
		InputStream dis = new BufferedInputStream(new FileInputStream(testObject));
		
		dis.read(check, 0, 50);
		dis.close();
		
		if (     (check[w_chan_pos] == w_1chanels) && 
				 (check[w_sample1_pos] == w_4sample1) && 
				 (check[w_sample2_pos] == w_4sample2) 
		){    															//Mono 44100HZ
			return true;
		}else if((check[w_chan_pos] == w_2chanels) && 
				 (check[w_sample1_pos] == w_2sample1) && 
				 (check[w_sample2_pos] == w_2sample2) 
		) {          //Stereo 22050Hz
			return true;
		}else{
			return false;
		}
	}
	
	private boolean checkOgg() throws IOException{
		
		byte[] check = new byte[256];
		
		InputStream dis = new BufferedInputStream(new FileInputStream(testObject));
		
		dis.read(check, 0, 50);
		dis.close();
		
		
		if (     (check[o_chan_pos] == w_1chanels) && 
				 (check[o_sample1_pos] == w_4sample1) && 
				 (check[o_sample2_pos] == w_4sample2) 
		){    															//Mono 44100HZ
			return true;
		}else if((check[o_chan_pos] == w_2chanels) && 
				 (check[o_sample1_pos] == w_2sample1) && 
				 (check[o_sample2_pos] == w_2sample2) 
		) {          //Stereo 22050Hz
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Uses its own m_ constants at offsets 3, 1 and 2.
	 */
	private boolean checkMpeg() throws IOException{
		byte[] check = new byte[256];
		
		InputStream dis = new BufferedInputStream(new FileInputStream(testObject));
		
		dis.read(check, 0, 50);
		dis.close();
		
		
		if (     (check[m_chan_pos] == m_1chanels) && 
				 (check[m_sample1_pos] == m_4sample1) && 
				 (check[m_sample2_pos] == m_4sample2) 
		){
			return true;
		}else if((check[m_chan_pos] == m_2chanels) && 
				 (check[m_sample1_pos] == m_2sample1) && 
				 (check[m_sample2_pos] == m_2sample2) 
		) {
			return true;
		}else{
			return false;
		}
	}
		
}
