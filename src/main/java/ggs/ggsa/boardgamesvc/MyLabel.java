/*
 * An AWT label whose preferred size is the width of its text and the height of its font, each plus
 * 4 pixels.
 */
package ggs.ggsa.boardgamesvc;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Label;

public class MyLabel extends Label 
{ public MyLabel(String s) 
	    { super(s);
	    }
	  
	  public synchronized Dimension getPreferredSize() 
	  { super.getPreferredSize();
	    
	    FontMetrics fm = this.getFontMetrics(this.getFont());
	    return new Dimension(4+fm.stringWidth(this.getText()), 
	                         4+fm.getHeight());
	  }
   
}
