/*
 * Tracks one player's time under an initial-time, increment and extension scheme, with all amounts
 * held in microseconds. The *_set fields hold the configured settings, and now, inc and ext are
 * working copies that reset() restores from them. init() and fromString() change the settings.
 * Callers pair start() with stop(): start() records a wall-clock mark, and stop() charges the
 * elapsed time, credits the increment and, on the first overrun, moves the extension into the
 * remaining time. toString(boolean) writes the values in the same slash-separated order that
 * fromString() reads them.
 */
package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.ggsa.main.HHMMSS;
import ggs.ggsa.main.USEC;

import java.util.Vector;

//  A GameClock is a data structure for keeping track of 3 clocks: initial time, 
//  increase, and an extension time.

public class GameClock implements Cloneable
{ private boolean using_extension;
    // now: what was left, plus increase, minus elapsed
    private USEC now, inc, ext;
    /**
     * Configured settings; reset() recopies now, inc and ext from these.
     */
    private USEC ini_set, inc_set, ext_set;
    /**
     * Wall-clock time of the last start() or reset(); stop() uses it when it has to measure the
     * elapsed time itself.
     */
    private java.util.Date mark;
    private boolean ticking;
    public GameClock()
    	{init();
    	}
    public void init()
    	{
    		// 15 minutes in microseconds
    		ini_set = new USEC( (long) (15 * 60) * (1000000));
    		inc_set = new USEC(0L);
    		// 2 minutes of extension
    		ext_set = new USEC( (long) (2 * 60) * (1000000));
    		reset();
    		}
    
    public void reset()
		{using_extension = false;
		ticking = false;
		mark = new java.util.Date();
		
		// The working values are copies rather than shared references, so stop() can change them
		// without altering the settings.
		now = ini_set.createCopy();
		inc = inc_set.createCopy();
		ext = ext_set.createCopy();
		}

    public GameClock(GameClock source) 
    	{this();
    	copyOf(source);
    	}
    	
    public GameClock createCopy()
    	{return new GameClock(this);
    	}
    /**
     * Copies the extension flag and all six values into this clock's existing USEC objects; the
     * running flag and the mark keep their own values.
     */
    public void copyOf(GameClock source)
    	{using_extension = source.using_extension;
        
        now.copyOf(source.now);
	    inc.copyOf(source.inc);
	    ext.copyOf(source.ext);

	    ini_set.copyOf(source.ini_set);
	    inc_set.copyOf(source.inc_set);
	    ext_set.copyOf(source.ext_set);
    	}
    	
    /**
     * Only the three settings are compared, so two clocks with the same setup but different time
     * left count as equal.
     */
    public boolean equals(GameClock other)
    	{if (other==null)
    		return false;
    	if (other == this)
    		return true;
        if (!ini_set.equals(other.ini_set))
        	return false;
        if (!inc_set.equals(other.inc_set))
        	return false;
        if (!ext_set.equals(other.ext_set))
        	return false;
        
        return true;
    	}
    	
    /**
     * A second call while the clock is running is ignored, so the mark keeps the first start time.
     */
    public void start()
    	{if (ticking)
    		return;
    	ticking = true;
    	mark = new java.util.Date();
    	}

    /**
     * A negative offset_usec asks the clock to measure the elapsed time itself; the amount
     * actually charged is returned so the caller can reuse it.
     */
    public long stop(long offset_usec)
    	{if (offset_usec <0)
    		{offset_usec = (new java.util.Date().getTime()-mark.getTime())*1000; 
    		}
     	
    	ticking = false;
    	// Example: 10 s left, no increment and 12 s used gives -2 s; with an unused 2 min
    	// extension, the block below raises this to 118 s and sets ext to 0. A second overrun
    	// finds using_extension already set and leaves now negative.
    	now.uadd(inc.usec() - offset_usec);
    	if ( (now.usec()<0L) &&
    		 (!using_extension)
    		)
    		{using_extension = true;
     		now.uadd(ext.usec());
     		ext.uset(0L);
    		}
     	return offset_usec;
    	}
    
    public boolean running() {return ticking;}
    public boolean in_extension() {return using_extension;}
    /**
     * With first set to true, it returns the configured initial time instead of the current
     * remainder.
     */
    public long time_left(boolean first) 
    	{ if (first)
    		return ini_set.usec(); 
        return now.usec(); 
    	}
      
    /**
     * Splits w on the separator and keeps the separator tokens so that empty fields survive. For
     * example, "5//3" gives "5", "", "3", and "/5" gives "", "5". A trailing separator adds
     * nothing, so "5/" gives just "5". The equals test only matches when seps is a single
     * character.
     */
    public Vector<String> parse(String w, String seps)
    	{java.util.StringTokenizer t = new java.util.StringTokenizer(w,seps,true);
	 	Vector<String> fields = new Vector<>();
	 	boolean empty = true;
	 	
	 	while (t.hasMoreTokens())
	        { String s = t.nextToken();
	 	      if (s.equals(seps))
	 	    	  {if (empty)
	 	    		  fields.addElement(""); //empty string, before separator
	 	    	   empty = true;
	 	    	  }
	 	      else
	 	    	  {fields.addElement(s);
	 	    	   empty = false;
	 	    	  }
	        }
	    return fields;
    	}
    /**
     * Reads "initial/increase/extension". Each part may carry comma-separated fields, but only the
     * first is used. Missing or empty parts keep the defaults set by init(). Returns false at the
     * first part that fails to parse; any earlier parts have already been stored by then.
     */
    public boolean fromString(String w) 
    	{init();
    	Vector slashes = parse(w, "/");
    	// Pads the list to three entries so the get() calls below cannot go out of range.
    	while (slashes.size()<3)
    		slashes.addElement("");
    	
    	String ini = (String)slashes.get(0);
    	String inc = (String)slashes.get(1);
    	String ext = (String)slashes.get(2);
    	
    	Vector ini_v = parse(ini, ","), inc_v = parse(inc, ","),
    	       ext_v = parse(ext, ",");
    	
    	while (ini_v.size()<2)
    		ini_v.add("");
    	while (inc_v.size()<2)
    		inc_v.add("");
    	while (ext_v.size()<2)
    		ext_v.add("");
    	
    	String initial = (String)ini_v.get(0);
    	String increase = (String)inc_v.get(0);
    	String extension = (String)ext_v.get(0);
    	
    	if (!initial.equals(""))
    		if (!ini_set.fromString(initial))
    			return false;
    	if (!increase.equals(""))
    		if (!inc_set.fromString(increase))
    			return false;
    	if (!extension.equals(""))
    		if (!ext_set.fromString(extension))
    			return false;
    	return true;
    	}
    	
    public String toString()
    	{Global.dbgmsg("GameClock.toString: arg?");
    	System.exit(20);
    	return "foo"; //for the compiler
    	}
    //	setup - true: show initial, false: show current
    public String toString(boolean setup)
    	{String res;
    	// Each value is given to HHMMSS as seconds and joined with "/" in the order fromString()
    	// expects.
    	if (setup)
    		res = (new HHMMSS(
   		     		ini_set.sec()
   		  		).toString(5)	
   		  		)+"/"+
   		  		(new HHMMSS(
    		     		inc_set.sec()
    		  			).toString(5)	
    		  			)+"/"+
    		  			
    		  		(new HHMMSS(
     		     		ext_set.sec()
     		  			).toString(5)	
     		  			);
    	else
    			{
    			res = (new HHMMSS(
       		     		now.sec()
       		  			).toString(5)	
       		  			)+"/"+
       		  			(new HHMMSS(
        		     		inc.sec()
        		  			).toString(5)	
        		  		)+"/"+
        		  			
        		  			(new HHMMSS(
         		     		ext.sec()
         		  		).toString(5)	
        		  			);
    			}
    	return res;
    	}
}
