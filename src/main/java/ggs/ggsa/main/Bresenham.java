package ggs.ggsa.main;

import java.awt.Graphics;

public class Bresenham {
	
	/**
	 * Zeichnet einen Kreis in g mit xo/yo als linker oberer Ecke des umgebenden Quadrats und dem Durchmesser size.
	 * @param g Das Grafikobjekt
	 * @param xo Der x-Wert der linken oberen Ecke
	 * @param yo Der y-Wert der linken oberen Ecke
	 * @param size Der Durchmesser
	 */
	public static void drawCircle(Graphics g, int xo, int yo, int size) {
		// Odd sizes lose one pixel, so size 7 gives r = 3 and the circle spans 7 pixels from xo to
		// xo+6.
		int r = size/2;
		xo += r; yo += r; //Translation in der Mittelpunkt zu setzen.
		
		int x = 0;
		int y = r;
		// Decision variable of the midpoint test; for r = 10 it starts at -18.
		int d = 2 * (1 - r);
		int x1, y1, x2, y2, x3, y3, x4, y4;
		x1 = x2 = xo;
		y1 = yo + y;
		y2 = yo - y;
		x3 = xo + y;
		x4 = xo - y;
		y3 = y4 = yo;
		
		// Only one octant is walked, from the top point until x passes y; the other seven are
		// mirrored.
		while (y >= x) {
			//Kreissymmetrie: Jeder Punkt in (x,y) ist Ausgangspunkt für 8 Punkte die einen Kreis formen:
			//Punkte in der Form (x,y)
			g.drawLine(x1, y1, x1, y1);
			g.drawLine(x1, y2, x1, y2);
			g.drawLine(x2, y1, x2, y1);
			g.drawLine(x2, y2, x2, y2);
			//Punkte in der Form (y,x):
			g.drawLine(x3, y3, x3, y3);
			g.drawLine(x3, y4, x3, y4);
			g.drawLine(x4, y3, x4, y3);
			g.drawLine(x4, y4, x4, y4);
			
			
			// Steps y first, then re-tests with the updated d, so a diagonal step moves both x and
			// y in one pass.
			if ( (d + y) > 0) {
				y--;
				d -= (2*y+1);
				// The mirrored coordinates are kept in step with x and y instead of being
				// recomputed each pass.
				y1--;
				y2++;
				x3--;
				x4++;
	        }
	        if (x > d) {
	        	x++;
	        	d += (2*x+1);
	        	x1++;
	        	x2--;
	        	y3++;
	        	y4--;
	        }
	    }
	}
	
	/**
	 * Zeichnet einen gefüllten Kreis in g mit xo/yo als linker oberer Ecke des umgebenden Quadrats und dem Durchmesser size.
	 * @param g Das Grafikobjekt
	 * @param xo Der x-Wert der linken oberen Ecke
	 * @param yo Der y-Wert der linken oberen Ecke
	 * @param size Der Durchmesser
	 */
	public static void fillCircle(Graphics g, int xo, int yo, int size) {
		int r = size/2;
		xo += r; yo += r; //Translation in der Mittelpunkt zu setzen.
		
		int x = 0;
		int y = r;
		int d = 2 * (1 - r);
		int x1, y1, x2, y2, x3, y3, x4, y4;
		x1 = x2 = xo;
		y1 = yo + y;
		y2 = yo - y;
		x3 = xo + y;
		x4 = xo - y;
		y3 = y4 = yo;
		
		while (y >= x) {
			//Kreissymmetrie: Jeder Punkt in (x,y) ist Ausgangspunkt für 8 Punkte die einen Kreis formen:
			//Verbindungsstrecken in der Form (x,y)
			g.drawLine(x1, y1, x1, y2);
			g.drawLine(x2, y1, x2, y2);
			//Verbindungsstrecken in der Form (y,x):
			g.drawLine(x3, y3, x3, y4);
			g.drawLine(x4, y3, x4, y4);
			
			if ( (d + y) > 0) {
				y--;
				d -= (2*y+1);
				y1--;
				y2++;
				x3--;
				x4++;
	        }
	        if (x > d) {
	        	x++;
	        	d += (2*x+1);
	        	x1++;
	        	x2--;
	        	y3++;
	        	y4--;
	        }
	    }
	}
}
