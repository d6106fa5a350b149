/*
 * Holds one combatant's name, element, position, life and combat stats, plus the skills granted by
 * its treasures. loadByCode fills it from the ogre table and marks origin 1, turning the stored
 * treasure string into Artifacts and then Skills. loadFromRecord takes name and element from
 * godres and every stat from a TreasureSpec record, marking origin 0. After loading, only life,
 * position and the deployed flag change through setters.
 */
package com.galvilin.formation;

import java.util.ArrayList;
import java.util.Iterator;

public final class Ogre 
{
  private int       origin        = 0;
  private int       element       = 0;
  private int       counterParam  = 0;
  private String    name          = "";
  private int       deployed      = 0;
  private int       code          = 0;  //神将ID
  private int       position      = 0;
  private int       life          = 0;
	private int       physicalAttack = 0;
	private int       physicalDefense= 0;
	private int       magicAttack    = 0;
	private int       magicDefense   = 0;
	private int       speed         = 0;
	private int       hitValue      = 0;
	private int       dodgeValue    = 0;
	private int       critValue     = 0;
	private int       toughness     = 0;
	/**
	 * Holds Skill objects, one per treasure, built by Skill.loadFromArtifact; print casts each
	 * element to Skill.
	 */
	private ArrayList treasures     = null;  //法宝
	
	public Ogre()
	{
		// Starts empty so print and getTreasures work on an Ogre that was never loaded.
		treasures = new ArrayList();
	}
	
	/**
	 * When no row matches, the ogre keeps an empty name, zero stats and no skills, but still
	 * carries the requested code.
	 */
	public static Ogre loadByCode(int code)
	{
		Ogre ogre = new Ogre();
		ogre.code   = code;
		ogre.origin = 1;
		
		com.game.db.Database dbo = new com.game.db.Database();
		String sql = "SELECT ogreName,elementAttr,attrGParameter,magicCodestr,liftTop,normalAttack,normalDefense,magicAttack,magicDefense,speed,hitValue,dodgeValue,critvalue,toughnessValue FROM ogre WHERE codes = "+code;
		dbo.open(0);
		com.game.db.QueryResult ras = dbo.query(sql);
		
		ArrayList artis = new ArrayList();
		if(ras.next())
		{
			artis          = parseTreasures(ras.getString("magicCodestr"));
			
			ogre.name      = ras.getString("ogreName");
			
			ogre.element        = ras.getInt("elementAttr");
			ogre.counterParam   = ras.getInt("attrGParameter");
			
			// Numeric columns are read as long and narrowed, so a value beyond int range keeps
			// only its low 32 bits.
			ogre.life           = (int)ras.getLong("liftTop");
			ogre.physicalAttack = (int)ras.getLong("normalAttack");
			ogre.physicalDefense= (int)ras.getLong("normalDefense");
			
			ogre.magicAttack  = (int)ras.getLong("magicAttack");
			ogre.magicDefense = (int)ras.getLong("magicDefense");
			
			ogre.speed        = (int)ras.getLong("speed");
			
			ogre.hitValue     = (int)ras.getLong("hitValue");
			ogre.dodgeValue   = (int)ras.getLong("dodgeValue");
			ogre.critValue    = (int)ras.getLong("critvalue");
			ogre.toughness    = (int)ras.getLong("toughnessValue");
		}
		ras.close();
		dbo.close();
		
		// Each artifact costs one skillsres query; the resulting Skill keeps the artifact, and its
		// quality later picks the multiplier.
		ArrayList spells = new ArrayList();
		Iterator it = artis.iterator();
		while(it.hasNext())
    {
    	Artifact arti = (Artifact)it.next();
    	spells.add(Skill.loadFromArtifact(arti));
    }
		ogre.treasures = spells;
		
		return ogre;
	}
	/**
	 * Only name, element and counter parameter come from the database, keyed by the record's skill
	 * id. With no matching row they stay empty or zero, while the record's stats are still
	 * applied.
	 */
	public static Ogre loadFromRecord(TreasureSpec record)
	{
		Ogre ogre = new Ogre();
		ogre.origin = 0;
		com.game.db.Database dbo = new com.game.db.Database();
		String sql = "SELECT names,elementAttr,attrGParameter FROM godres WHERE code = "+record.getSkillId();
		dbo.open(0);
		com.game.db.QueryResult ras = dbo.query(sql);
		
		if(ras.next())
		{
			ogre.name      = ras.getString("names");
			ogre.element        = ras.getInt("elementAttr");
			ogre.counterParam   = ras.getInt("attrGParameter");
		}
		ras.close();
		dbo.close();
		
		// Stats are paired with record getters exactly as written here, e.g. position from
		// getQuality and life from getLevel, so changes to those TreasureSpec getters change these
		// combat values.
		ogre.code           = record.getSkillId();
		ogre.position       = record.getQuality();
		ogre.life           = record.getLevel();
		
		ogre.speed          = record.getPower();
		ogre.physicalAttack = record.getRange();
		ogre.physicalDefense= record.getCooldown();
		
		ogre.magicAttack  = record.getBonus();
		ogre.magicDefense = record.getExtra();
		
		ogre.hitValue     = record.getDuration();
		ogre.dodgeValue   = record.getAtkBonus();
		ogre.critValue    = record.getDefBonus();
		ogre.toughness    = record.getHpBonus();
		ArrayList artis= record.getTargets();
		
		ArrayList spells = new ArrayList();
		Iterator it = artis.iterator();
		while(it.hasNext())
    {
    	Artifact arti = (Artifact)it.next();
    	spells.add(Skill.loadFromArtifact(arti));
    }
		ogre.treasures = spells;
		
		return ogre;
	}
  /**
   * Parses a $-separated list of code#level#quality entries, with level before quality; e.g.
   * "5#3#2" gives code 5, level 3, quality 2. An empty string yields an empty list, since
   * splitting it would give one empty entry.
   */
  private static ArrayList parseTreasures(String conf)
  {
  	ArrayList arr = new ArrayList();
  	if(!conf.equals(""))
  	{
  		String[] stones = conf.split("\\$");
  		for(int i=0; i<stones.length; i++)
      {
      	String stone = stones[i];
      	// Fewer than three fields throws ArrayIndexOutOfBoundsException and non-numeric text
      	// throws NumberFormatException; extra fields are ignored.
      	String[] attrs = stone.split("#");
      	Artifact arti = new Artifact();
      	arti.setCode(Integer.parseInt(attrs[0]));
      	arti.setLevel(Integer.parseInt(attrs[1]));
      	arti.setQuality(Integer.parseInt(attrs[2]));
      	
      	arr.add(arti);
      }
  	}
  	
  	return arr;
  }
  public final int getOrigin()
  {
  	return origin;
  }
  public final int getDeployed()
  {
  	return deployed;
  }
  public final void setDeployed(int v)
  {
  	deployed = v;
  }
  /**
   * Formation.findLiveSlot skips an ogre whose life is zero or below.
   */
  public final int getLife()
  {
  	return life;
  }
  public final void setLife(int v)
  {
  	life = v;
  }
  public final int getPhysicalAttack()
  {
  	return physicalAttack;
  }
  public final void setPosition(int v)
  {
  	position = v;
  }
  public final int getPhysicalDefense()
  {
  	return physicalDefense;
  }
  public final int getMagicAttack()
  {
  	return magicAttack;
  }
  public final int getMagicDefense()
  {
  	return magicDefense;
  }
  public final int getSpeed()
  {
  	return speed;
  }
  public final int getHitValue()
  {
  	return hitValue;
  }
  public final int getDodgeValue()
  {
  	return dodgeValue;
  }
  public final int getCritValue()
  {
  	return critValue;
  }
  public final int getToughness()
  {
  	return toughness;
  }
  public final ArrayList getTreasures()
  {
  	return treasures;
  }
  public final String getName()
  {
  	return name;
  }
  public final int getElement()
  {
  	return element;
  }
  public final int getCode()
  {
  	return code;
  }
  public final int getPosition()
  {
  	return position;
  }
  /**
   * Prints the stats to standard output, then one block per skill through Skill.print, and ends
   * with a blank line.
   */
  public final void print()
  {
  	System.out.println("神将名称:"+name+" 阵位:"+position+" 属性:"+element+" 相克参数:"+counterParam);
  	System.out.println("  -->生命:"+life+" 物攻:"+physicalAttack+" 物防:"+physicalDefense+" 法攻:"+magicAttack+" 法防:"+magicDefense+" 速度:"+speed);
  	System.out.println("  -->命中:"+hitValue+" 闪避:"+dodgeValue+" 暴击:"+critValue+" 韧性:"+toughness);
  	System.out.println("法宝数量:"+treasures.size());
  	Iterator i = treasures.iterator();
  	while(i.hasNext())
  	{
  		Skill spl = (Skill)i.next();
  		spl.print();
  	}
  	System.out.println();
  }
}
