/*
 * Holds a battle lineup: a list of ogres, a 3x2 slot grid built from their positions, and their
 * summed speed. arrange sorts the list in place, refills the grid under one of two column layouts
 * and recomputes totalSpeed, so the grid and the total go stale until it runs again after a
 * change. loadFormation builds a lineup from a stored stance string. selectTarget and findLiveSlot
 * read the grid. When they get the pattern last passed to arrange, slot number n holds the ogre
 * whose position is n.
 */
package com.galvilin.formation;

import java.util.ArrayList;
import java.util.Iterator;

public final class Formation 
{
	/**
	 * Indexed [row][column]. The row is (position-1) mod 3, so positions n and n+3 share a row,
	 * and the column depends on the arrange pattern.
	 */
	private Ogre[][]     slots = null;  //阵型
  private ArrayList    ogres = null;  
  private double    totalSpeed = 0;
  
  public Formation(ArrayList ogres, int pattern)
  {
  	slots = new Ogre[3][2];
  	
  	// Keeps the caller's list itself, not a copy, so the in-place sort in arrange reorders the
  	// caller's list too.
  	this.ogres = ogres;
  	arrange(pattern);
  }
  /**
   * Reads the stances value for the given area code; with no row, or an empty value, the lineup
   * has no ogres.
   */
  public static Formation loadFormation(int code)
  {
  	//取得阵型的信息
  	com.game.db.Database dbo = new com.game.db.Database();
		String sql = "SELECT stances FROM areapoint WHERE codes = "+code;
		dbo.open(0);
		com.game.db.QueryResult ras = dbo.query(sql);
		String stances = "";
		if(ras.next())
		{
			stances = ras.getString("stances");
		}
		// Closed before the loop, since each Ogre.loadByCode below opens and closes its own
		// connection.
		ras.close();
		dbo.close();
		
		ArrayList ogres = new ArrayList();
		// The guard is needed because splitting an empty string yields one empty entry, which
		// parseInt would reject. Entries are separated by $ and each is godcode#position, e.g.
		// "12#4$7#1" gives two ogres at positions 4 and 1.
		String[] warriors = stances.length() == 0 ? new String[0] : stances.split("\\$");
		for(int i=0; i<warriors.length; i++)
		{
			String warrior  = warriors[i];
			String[] datas  = warrior.split("#");
			// A non-numeric field throws NumberFormatException, and an entry without # throws
			// ArrayIndexOutOfBoundsException; fields after the second are ignored.
			int godcode = Integer.parseInt(datas[0]);
			int     pos = Integer.parseInt(datas[1]);
			Ogre ogre = Ogre.loadByCode(godcode);
			ogre.setPosition(pos);
			ogre.setDeployed(1);
			
			ogres.add(ogre);
		}
  	// Loaded lineups always use the non-zero layout, so lookups through pickBackSlot match the
  	// stored positions.
  	return new Formation(ogres,1);
  }
  /**
   * Layout for pattern 0: positions 1-3 sit in column 1 and 4-6 in column 0; any other i returns
   * null.
   */
  private Ogre pickSlot(int i)
  {
  	Ogre ogre = null;
  	switch(i)
  	{
	 		case 1:  ogre = slots[0][1]; break;
	 		case 2:  ogre = slots[1][1]; break;
	 		case 3:  ogre = slots[2][1]; break;
	 		case 4:  ogre = slots[0][0]; break;
	 		case 5:  ogre = slots[1][0]; break;
	 		case 6:  ogre = slots[2][0]; break;
  	}
  	
  	return ogre;
  }
  /**
   * Returns the first occupied slot in a fixed order that starts in the attacker's row: from 1
   * tries 1,4,2,5,3,6, from 2 tries 2,5,1,4,3,6, and from 3 tries 3,6,2,5,1,4. Life is not checked
   * here. Null comes back when all six slots are empty or when from or pattern is out of range.
   */
  private Ogre pickTarget(int from, int pattern)
  {
  	Ogre ogre = null;
  	switch(pattern)
  	{
  		case 0:
	    	switch(from)
	    	{
	    		case 1: 
	    			ogre = pickSlot(1);
	    			if(ogre == null)
	    			{
	    				ogre = pickSlot(4);
	    				if(ogre == null)
	    				{
	    					ogre = pickSlot(2);
		    				if(ogre == null)
		    				{
		    					ogre = pickSlot(5);
		    		  		if(ogre == null)
		    		  		{
		    		  			ogre = pickSlot(3);
		    		  			if(ogre == null)
		    		  			{
		    				  		ogre = pickSlot(6);
		    		  			}
		    		  		}
		    				}
	    				}
	    			}
	    			break;
	    		case 2:	
	    			ogre = pickSlot(2);
	    			if(ogre == null)
	    			{
	    				ogre = pickSlot(5);
	    				if(ogre == null)
	    				{
	    					ogre = pickSlot(1);
		    				if(ogre == null)
		    				{
		    					ogre = pickSlot(4);
		    		  		if(ogre == null)
		    		  		{
		    		  			ogre = pickSlot(3);
		    		  			if(ogre == null)
		    		  			{
		    				  		ogre = pickSlot(6);
		    		  			}
		    		  		}
		    				}
	    				}
	    			}
	    			break;
	    		case 3: 
	    			ogre = pickSlot(3);
	    			if(ogre == null)
	    			{
	    				ogre = pickSlot(6);
	    				if(ogre == null)
	    				{
	    					ogre = pickSlot(2);
		    				if(ogre == null)
		    				{
		    					ogre = pickSlot(5);
		    		  		if(ogre == null)
		    		  		{
		    		  			ogre = pickSlot(1);
		    		  			if(ogre == null)
		    		  			{
		    				  		ogre = pickSlot(4);
		    		  			}
		    		  		}
		    				}
	    				}
	    			}
	    			break;
	    	}
	    	break;
	    // Same orders as case 0, but read through the pattern-1 layout.
	    case 1: 
      	switch(from)
      	{
      		case 1: 
      			ogre = pickBackSlot(1);
      			if(ogre == null)
      			{
      				ogre = pickBackSlot(4);
      				if(ogre == null)
      				{
      					ogre = pickBackSlot(2);
      		  		if(ogre == null)
      		  		{
      		  			ogre = pickBackSlot(5);
      		  			if(ogre == null)
      		  			{
	      		  			ogre = pickBackSlot(3);
	      		  			if(ogre == null)
	      		  			{
	      				  		ogre = pickBackSlot(6);
	      		  			}
      		  			}
      		  		}
      				}
      			}
      			break;
      		case 2:
      			ogre = pickBackSlot(2);
      			if(ogre == null)
      			{
      				ogre = pickBackSlot(5);
      		  	if(ogre == null)
      		  	{
      		  		ogre = pickBackSlot(1);
      		  		if(ogre == null)
      		  		{
      		  			ogre = pickBackSlot(4);
      		  			if(ogre == null)
      		  			{
	      		  			ogre = pickBackSlot(3);
	      		  			if(ogre == null)
	      		  			{
	      		  				ogre = pickBackSlot(6);
	      		  			}
      		  			}
      		  		}
      		  	}
      			}
      			break;
      		case 3: 
      			ogre = pickBackSlot(3);
      			if(ogre == null)
      			{
      				ogre = pickBackSlot(6);
      		  	if(ogre == null)
      		  	{
      		  		ogre = pickBackSlot(2);
      		  		if(ogre == null)
      		  		{
      		  			ogre = pickBackSlot(5);
      		  			if(ogre == null)
      		  			{
	      		  			ogre = pickBackSlot(1);
	      		  			if(ogre == null)
	      		  			{
	      				  		ogre = pickBackSlot(4);
	      		  			}
      		  			}
      		  		}
      		  	}
      			}
      			break;
      	}
      	break;
  	}
    
  	return ogre;
  }
  /**
   * Layout for any non-zero pattern, the mirror of pickSlot: positions 1-3 in column 0 and 4-6 in
   * column 1.
   */
  private Ogre pickBackSlot(int i)
  {
  	Ogre ogre = null;
  	switch(i)
  	{
	 		case 1:  ogre = slots[0][0]; break;
	 		case 2:  ogre = slots[1][0]; break;
	 		case 3:  ogre = slots[2][0]; break;
	 		case 4:  ogre = slots[0][1]; break;
	 		case 5:  ogre = slots[1][1]; break;
	 		case 6:  ogre = slots[2][1]; break;
  	}
  	
  	return ogre;
  }
  public final double getTotalSpeed()
  {
  	return totalSpeed;
  }
  
  /**
   * Folds the attacker's position onto its row, so from 4 acts like from 1; e.g. from 5 becomes 2
   * and tries positions 2,5,1,4,3,6. Values outside 1-6 return null.
   */
  final Ogre selectTarget(int from, int pattern)
  { 
  	Ogre ogre = null;
  	switch(from)
  	{
	    case 1:
	    case 4:
	    	ogre = pickTarget(1,pattern);
	    	break;
	    case 2:
	    case 5:
	    	ogre = pickTarget(2,pattern);
	    	break;
	    case 3:
	    case 6:
	    	ogre = pickTarget(3,pattern);
	    	break;
  	}
  	
  	return ogre;
  } 
  /**
   * Returns the ogre at slot number from only if it is present with life above zero; patterns
   * other than 0 and 1 always give null.
   */
  final Ogre findLiveSlot(int from, int pattern)
  {
  	Ogre target = null;
  	switch(pattern)
  	{
	    case 0: 
	    	target = pickSlot(from);
	    	if(target == null || target.getLife()<=0)
	    	{
	    		target = null;
	    	}
	    	break;
	    case 1: 
	    	target = pickBackSlot(from);
	    	if(target == null || target.getLife()<=0)
	    	{
	    		target = null;
	    	}
	    	break;
  	}
  	return target;
  }
  public final ArrayList getOgres()
  {
  	return ogres;
  }
  /**
   * Clears every slot first, so an ogre that was removed or moved leaves no stale entry behind.
   */
  public final void arrange(int pattern)
  {
  	for(int i=0; i<3; i++)
  	{
  		for(int j=0; j<2; j++)
      {
      	slots[i][j] = null;
      }
  	}
  	
  	//排序
  	for(int j=0; j<ogres.size()-1; j++)
  	{
  		// Exchange sort on the shared list: fastest first, and among equal speeds the higher
  		// position first. Example: A(speed 10, pos 2), B(10, 5), C(12, 1) goes A,B,C to B,A,C to
  		// C,A,B to C,B,A.
  		for(int k=j+1; k<ogres.size(); k++)
  		{
  			Ogre oj = (Ogre)ogres.get(j);
  			Ogre ok = (Ogre)ogres.get(k);
  			if((oj.getSpeed()<ok.getSpeed()) || (oj.getSpeed()==ok.getSpeed() && oj.getPosition()<ok.getPosition()))
  			{
  				ogres.set(j,ok);
  				ogres.set(k,oj);
  			}
  		}
  	}
  	//布阵
  	totalSpeed = 0;
  	// Every ogre adds to totalSpeed, even one whose position is outside 1-6 and so gets no slot.
  	// If two ogres share a position, the later one in sorted order keeps that slot.
  	for(int j=0; j<ogres.size(); j++)
  	{
  		Ogre og = (Ogre)ogres.get(j);
  		totalSpeed += og.getSpeed();
  		// Pattern 0 uses the pickSlot layout; every other value uses the pickBackSlot layout.
  		if(pattern==0)
  		{
  			switch(og.getPosition())
        {
        	case 1: slots[0][1] = og; break;
        	case 2: slots[1][1] = og; break;
        	case 3: slots[2][1] = og; break;
         
        	case 4: slots[0][0] = og; break;
        	case 5: slots[1][0] = og; break;
        	case 6: slots[2][0] = og; break;
        }
  		}
  		else 
  		{
  			switch(og.getPosition())
        {
        	case 1: slots[0][0] = og; break;
        	case 2: slots[1][0] = og; break;
        	case 3: slots[2][0] = og; break;
         
        	case 4: slots[0][1] = og; break;
        	case 5: slots[1][1] = og; break;
        	case 6: slots[2][1] = og; break;
        }
  		}
  	}
  }
  /**
   * Returns a new list holding the same Ogre objects, so reordering it leaves this formation's
   * list alone, while changes such as setLife are shared.
   */
  public final ArrayList copyOgres()
  {
  	ArrayList target = new ArrayList();
  	Iterator i = ogres.iterator();
  	while(i.hasNext())
  	{
  		Ogre ogre = (Ogre)i.next();
  		target.add(ogre);
  	}
  	
  	return target;
  }
}
