/*
 * Mutable record for one sound sample, holding sample, tag and zakladka ints, a name and a long
 * flag, each with a getter and setter. New instances start with isFile false and an empty
 * filePath; those two fields are public and have no accessors.
 */
package pl.weldevo.soundsamples;

public class MusicSamples
{
	private int 	m_sample;
	private int 	m_tag;
	private int 	m_zakladka;
	private String 	m_name;
	boolean 		m_long;

	public  boolean 	isFile;
	public  String 		filePath;

	public MusicSamples(int sample, int tag, int zakladka,String name, boolean lng)
	{
		this.m_sample =sample;
		this.m_tag=tag;
		this.m_zakladka=zakladka;
		this.m_name=name;
		this.m_long=lng;
		isFile = false;
		filePath = "";
	}

	public int getSample()
	{
		return m_sample;
	}

	public void setSample(int sample)
	{
		this.m_sample =sample;
	}

	public int getTag()
	{
		return m_tag;
	}
	
	public void setTag(int tag)
	{
		this.m_tag=tag;
	}
	
	public int getZakladka()
	{
		return m_zakladka;
	}
	
	public void setZakladka(int zakladka) 
	{
		this.m_zakladka=zakladka;
	}

	public String getName() 
	{
		return m_name;
	}
	
	public void setName(String name)
	{
		this.m_name=name;
	}
	
	public boolean isLong()
	{
		return m_long;
	}
	
	public void setLong(boolean lng)
	{
		this.m_long=lng;
	}
}
