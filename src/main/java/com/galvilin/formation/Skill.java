/*
 * Describes the attack granted by one artifact: name, trigger rate, style, growth, element and
 * three multipliers, loaded from skillsres by the artifact's code. The artifact is kept so that
 * getCurrentMultiplier can choose the multiplier from its quality.
 */
package com.galvilin.formation;

public final class Skill 
{
	private String   name   = "";   //名称
	private int      triggerRate = 0;    //触发几率
	private int      attackStyle = 0;  //攻击方式 
	private int      growthRate  = 0;  //攻击成长率
	private int      attackMultiplier1 = 0;  //攻击倍率1
	private int      attackMultiplier2 = 0;  //攻击倍率2
	private int      attackMultiplier3 = 0;  //攻击倍率3
	private int      element     = 0;    //属性
	private Artifact artifact    = null; //产生此技能的法宝
  
	public Skill()
	{
		// A default skill gets a fresh Artifact (code 0, quality 1), so getArtifact and
		// getCurrentMultiplier never meet null; loadFromArtifact replaces it.
		artifact = new Artifact();
	}
  public static Skill loadFromArtifact(Artifact artifact)
  {
  	Skill skill = new Skill();
  	// The caller's artifact object is stored, so a later change to its quality changes the
  	// multiplier chosen.
  	skill.artifact = artifact;
  	com.game.db.Database dbo = new com.game.db.Database();
		String sql = "SELECT names,skillTriggerLv,attackStyle,attackgrowlv,attacklv1,attacklv2,attacklv3,elementAttr FROM skillsres WHERE code = " + artifact.getCode();
		dbo.open(0);
		
		com.game.db.QueryResult ras = dbo.query(sql);
		// With no matching row the skill keeps an empty name and zero values, yet still holds the
		// artifact.
		if(ras.next())
		{
			skill.name        = ras.getString("names");
			skill.triggerRate = ras.getInt("skillTriggerLv");
			skill.attackStyle = ras.getInt("attackStyle");
			skill.growthRate  = ras.getInt("attackgrowlv");
			skill.attackMultiplier1 = ras.getInt("attacklv1");
			skill.attackMultiplier2 = ras.getInt("attacklv2");
			skill.attackMultiplier3 = ras.getInt("attacklv3");
			
			skill.element = ras.getInt("elementAttr");
		}
		ras.close();
		dbo.close();
  	return skill;
  }
  public final String getName()
  {
  	return name;
  }
  public final int getTriggerRate()
  {
  	return triggerRate;
  }
  public final int getAttackStyle()
  {
  	return attackStyle;
  }
  public final Artifact getArtifact()
  {
  	return artifact;
  }
  public final int getGrowthRate()
  {
  	return growthRate;
  }
  public final int getElement()
  {
  	return element;
  }
  public final int getCurrentMultiplier()
  {
  	int multi = 0;
  	// Quality 1, 2 or 3 selects the matching multiplier, e.g. quality 2 gives attackMultiplier2;
  	// any other quality gives 0.
  	switch(artifact.getQuality())
  	{
	  	case 1: multi = attackMultiplier1; break;
	  	case 2: multi = attackMultiplier2; break;
	  	case 3: multi = attackMultiplier3; break;
  	}
  	
  	return multi;
  }
  public final void print()
  {
  	System.out.println("法宝 编号:"+artifact.getCode()+" 品质:"+artifact.getQuality()+" 等级:"+artifact.getLevel());
  	System.out.println("  -->名称:"+name+" 属性:"+element+" 触发几率:"+triggerRate+" 攻击方式:"+attackStyle+" 攻击成长率:"+growthRate+" 攻击倍率1:"+attackMultiplier1+" 攻击倍率2:"+attackMultiplier2+" 攻击倍率3:"+attackMultiplier3);	
  }
}
