/*
 * Value holder for a treasure's code, quality and level. A new one starts at code 0, quality 1 and
 * level 1, and the setters accept any int unchecked.
 */
package com.galvilin.formation;

public final class Artifact 
{
  private int code;
  private int quality;
  private int level;
  
  public Artifact()
  {
  	code    = 0;
  	quality = 1;
  	level   = 1;
  }
  public final int getCode()
  {
  	return code;
  }
  public final void setCode(int v)
  {
  	this.code = v;
  }
	public final int getQuality()
	{
		return quality;
	}
	public final void setQuality(int quality)
	{
		this.quality = quality;
	}
  public final int getLevel()
	{
		return level;
	}
	public final void setLevel(int level)
	{
		this.level = level;
	}
}
