/*
 * Implements Go on the mailbox board-game framework, with each square stored as a byte: the low
 * bits hold a stone colour and the upper bits hold territory, dead-stone marks and a search flag.
 * make_move2 parses a move and copies the current state. In play it places a stone and removes
 * opponent blocks left without a liberty. Once a pass follows a move starting with PA, the state
 * switches to scoring, where clicks toggle per-player dead marks on stone blocks and territory is
 * recomputed. gfx_cont turns a square byte into drawing flags that paint_gfx_cont renders, and
 * process_mouse_events turns a click into a USERMOVE event.
 */
package ggs.ggsa._go;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.MailBoxBoardGame;
import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Bresenham;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

class GoGame extends MailBoxBoardGame {


    /**
     * The low three bits hold the stone colour; higher bits carry territory, dead marks and a
     * search flag, so colour tests mask with CONT_MASK.
     */
    protected final static byte  	CONT_MASK = 7;
    /**
     * Territory bits are set on empty points by compute_territory; a region bordering both colours
     * ends up with both bits (8|16 = 24) and is counted for neither side.
     */
    protected final static byte TERRITORY_B   = 8;  
    protected final static byte TERRITORY_W   = 16;
    protected final static byte TERRITORY_MASK= TERRITORY_B | TERRITORY_W;
    /**
     * Dead-stone marks, one per player, are set over a whole block by mark_block; once both bits
     * are present the block is erased.
     */
    protected final static byte MARKED_BY_B   = 32;
    protected final static byte MARKED_BY_W   = 64;
    protected final static byte MARKED_MASK= MARKED_BY_B | MARKED_BY_W;
    /**
     * -128 is the byte's sign bit 0x80, so s.sq[n]&KILL_FLAG tests bit 7 and &0x7f clears it; the
     * bit is only set on squares while an is_dead search runs.
     */
    protected final static byte KILL_FLAG = -128;

    /**
     * Drawing flags are a bit set separate from the square bytes; gfx_cont translates one into the
     * other and paint_gfx_cont reads them.
     */
    protected final static int GFX_BLACK = 4;
    protected final static int GFX_WHITE = 8;
    protected final static int GFX_TERRITORY_B 	= 0x10;
    protected final static int GFX_TERRITORY_W	= 0x20;
    protected final static int GFX_MARKED_BY_B 	= 0x40;
    protected final static int GFX_MARKED_BY_W 	= 0x80;
    protected final static int GFX_MOVE	= 0x100;

    protected final static int GFX_STONE_MASK	= GFX_BLACK | GFX_WHITE;
    protected final static int GFX_TERRITORY_MASK= GFX_TERRITORY_B | GFX_TERRITORY_W;
    protected final static int GFX_MARKED_MASK = GFX_MARKED_BY_B | GFX_MARKED_BY_W;

    public String get_name() { return "Go"; }
    public String get_base_name() { return "go"; }

    public BoardGame new_BoardGame() {
	return new GoGame(); 
    }

    /**
     * Seeds the go.-prefixed options, several taken from the shared BGS keys; gc and lms are read
     * back in paint_gfx_cont as the grid colour and the last-move ring colour.
     */
    public void setDefaultOptions() {
	String 	prefix = get_base_name() + ".";
	super.set_default_options();
	Global.options.put2i(prefix + "ipw", BGS + "ipw");
	Global.options.put2i(prefix + "tph", BGS + "tph");
	Global.options.put2i(prefix + "ge1", BGS + "ge1");
	Global.options.put2i(prefix + "ge2", BGS + "ge2");
	Global.options.put2i(prefix + "ge3", BGS + "ge3");
	Global.options.put2i(prefix + "pfc", BGS + "pfc");
	Global.options.put2i(prefix + "gc", BGS + "gc");
	Global.options.put(prefix + "mo", new Boolean(true));
	Global.options.put(prefix + "la", new Boolean(true));
	Global.options.put(prefix + "es0", new Integer(0x00cd853f));
	Global.options.put(prefix + "es1", new Integer(0x00cd853f));
	Global.options.put(prefix + "lms", new Integer(0x00ff0000));
	Global.options.put(prefix + "aes0", new Integer(0x00ff7256));
	Global.options.put(prefix + "aes1", new Integer(0x00ff7256));
	Global.options.put(prefix + "cm", "");
    }

    protected MailBoxGameState new_MailBoxGameState() { return new GoGameState(); }

    /**
     * Capability answers for the framework: komi, passes and a preferred colour are supported,
     * random starts and anti play are not.
     */
    public boolean has_synchro() 	{ return true; }
    public boolean has_komi()	{ return true; }
    public boolean has_rand()		{ return false; }
    public boolean has_rand_type()	{ return false; }
    public boolean has_anti()		{ return false; }
    public boolean has_pref_color()		{ return true; }
    public boolean has_pass()		{ return true; }
    public boolean never_turn()		{ return false; }
    public boolean turned_if_black()		{ return false; }
    protected boolean y_flip()		{ return true; }
    protected boolean pieces_on_grid()	{ return true; }
    protected boolean only_squares()	{ return true; }
    protected int border_width()		{ return 1; }

    /**
     * Nine board types, index i giving side 2*i+3, so sides run from 3 to 19.
     */
    public int board_type_num() { return 9; }
    public int default_board_type() { return 19; }
    public int board_type(int i) { return 2*i+3; }
    /**
     * Accepts either a plain side such as 19 or the side repeated as side*100+side such as 1919;
     * anything else, an even side, or a side outside 3..19 gives -1. For example, 1913 gives m=19
     * and l=13, so -1, while 19 gives j=(19-3)/2=8.
     */
    public int board_type_index(int i) {
	int k = i/100;
	int l = i%100;
	int m;
	if (k!=0) m = k; else m = l;
	// check input
	if (m!=l) return -1;
	// m-3&1 parses as (m-3)&1, so this rejects even sides.
	if (m<3 || (m-3&1)==1) return -1;
	int j=(m-3)/2;
	if (j>=board_type_num()) return -1;
	return j;
    }
    public String board_type_string(int i) { int m=2*i+3; return ""+m + "x" + m; }

    public int width(int i) { return i; }
    public int height(int i) { return width(i); }

    /**
     * Text board notation: X is black, O is white and . is empty; any other character throws an
     * Error.
     */
    public byte char2cont(char ch) {
        switch(ch) {
        case 'X': return PlayerColor.BLACK;
        case 'O': return PlayerColor.WHITE;
        case '.': return PlayerColor.NONE;
        default:
            throw new Error("illegal char in char2cont");
        }
    }

    public char cont2char(byte cont) {
        // Masking with CONT_MASK means territory, mark and search bits never change the character
        // written.
        switch(cont & CONT_MASK) {
        case PlayerColor.BLACK: 	return 'X';
        case PlayerColor.WHITE: 	return 'O';
        case PlayerColor.NONE: 		return '.'; 
        case TERRITORY_B: 		return '.'; 
        case TERRITORY_W: 		return '.'; 
        default: throw new Error("illegal cont in cont2char");
        }
    }

    public synchronized void input(String in) {

    }

    /**
     * Scans the queued mouse events under the mev lock for the first CLICKED one, then calls
     * reset_mev and stops. The move is sent to the handler after the lock is released, using the
     * square's text form; if there is no click, nothing is sent.
     */
    protected synchronized void process_mouse_events() {
	int square = -1;
	boolean send = false;
	MouseEvent me;

	synchronized(mev) {
	    for (Iterator it=mev.iterator(); it.hasNext(); ) {
		me = (MouseEvent)(it.next());
		if (me.type == "CLICKED") {
		    square = me.square;
		    send = true;
		    reset_mev();
		    break;
		}
	    }
        }
	if (send) {
	    handler.handle_event(new EventMsg("USERMOVE", ind2string(square)));
	}
    }


    protected synchronized boolean entire_gfx_cont(MailBoxGameState s, String move) {
	return false;
    }

    /**
     * Returns the square of the first parsed move part, or -1 when parse_move reports an error
     * with a non-null result.
     */
    protected synchronized int last_move_index(String move) {
	Vector 	move_parse;
	MovePart	mv;

	// parse move
	move_parse = new Vector();
	if (parse_move(move, move_parse)!=null) return -1;
	mv = (MovePart) move_parse.elementAt(0);
	return mv.square;
    }

    /**
     * A territory flag is produced only when exactly one territory bit is set, so a region shared
     * by both colours draws no mark; both mark flags can be produced together. Any colour other
     * than black, white or none throws.
     */
    public int gfx_cont(MailBoxGameState s, int i) {
	int ret=0;

	switch (s.sq[i] & CONT_MASK) {
	case PlayerColor.BLACK: ret |= GFX_BLACK; break;
	case PlayerColor.WHITE: ret |= GFX_WHITE; break;
	case PlayerColor.NONE:break;
	default:
	    throw new Error("unknown square contents");
	}
	if ((s.sq[i] & TERRITORY_MASK) == TERRITORY_B) ret |= GFX_TERRITORY_B;
	if ((s.sq[i] & TERRITORY_MASK) == TERRITORY_W) ret |= GFX_TERRITORY_W;
	if ((s.sq[i] & MARKED_BY_B) != 0) ret |= GFX_MARKED_BY_B;
	if ((s.sq[i] & MARKED_BY_W) != 0) ret |= GFX_MARKED_BY_W;
	return ret;
    }

    /**
     * Border squares draw nothing. Sizes are rounded down to even so (w-diam)/2 centres each
     * circle exactly: for gfx_sq_w=25, w=24 and diam=round(21.6)&~1=22, giving an offset of 1.
     */
    protected synchronized void paint_gfx_cont(Graphics g, int x0, int y0, int i, int gfx) {
	if ((gfx&GFX_BORDER)!=0) return;
	int w = gfx_sq_w&~1;
	int h = gfx_sq_h&~1;
	int diam = ((int) Math.round(w*0.9))&~1;
	String 	prefix = get_base_name() + ".";

	// The background and grid cross are drawn first, so a stone painted afterwards covers the
	// cross.
	g.setColor(this.col_empty0);
	g.fillRect(x0+1,y0+1,gfx_sq_w,gfx_sq_h);
	// draw grid cross
	g.setColor(new Color(Global.options.getInteger(prefix + "gc").intValue()));
	g.drawLine(x0+gfx_sq_w/2,y0,x0+gfx_sq_w/2,y0+gfx_sq_h);
	g.drawLine(x0,y0+gfx_sq_h/2,x0+gfx_sq_w,y0+gfx_sq_h/2);

	Color c0,c1;
	// A stone is filled in its own colour and outlined in the other.
	if ((gfx&GFX_STONE_MASK)!=0) {
	    // paint stone
	    if ((gfx&GFX_BLACK)!=0) {
		c0 = col_black; c1 = col_white;
	    } else {
		c1 = col_black; c0 = col_white;
	    }
	    int px=x0+(w-diam)/2,py=y0+(h-diam)/2;
	    g.setColor(c0);
	    Bresenham.fillCircle(g,px,py,diam);
	    g.setColor(c1);
	    Bresenham.drawCircle(g,px,py,diam);

	    // A marked stone gets a 35% hole in the empty colour, a cross, and a 20% dot in the
	    // marker's colour; because GFX_MARKED_BY_B is tested first, the dot is black when both
	    // marks are set.
	    if ((gfx&GFX_MARKED_MASK)!=0) {
		// stone marked as dead
		int markdiam = ((int) Math.round(w*0.35))&~1;
		px=x0+(w-markdiam)/2;py=y0+(h-markdiam)/2;
		g.setColor(this.col_empty0);
		Bresenham.fillCircle(g,px,py,markdiam);
		g.setColor(c1);
		Bresenham.drawCircle(g,px,py,markdiam);

		// paint cross
		g.setColor(col_black);
		g.drawLine(x0+gfx_sq_w/2,y0+gfx_sq_h/2-markdiam/2,x0+gfx_sq_w/2,y0+gfx_sq_h/2+markdiam/2);
		g.drawLine(x0+gfx_sq_w/2-markdiam/2,y0+h/2,x0+gfx_sq_w/2+markdiam/2,y0+gfx_sq_h/2);

		if ((gfx&GFX_MARKED_BY_B)!=0) {
		    c0 = col_black; c1 = col_white;
		} else {
		    c1 = col_black; c0 = col_white;
		}

		int scdiam = ((int) Math.round(w*0.2))&~1;
		px=x0+(w-scdiam)/2;py=y0+(h-scdiam)/2;
		g.setColor(c0);
		Bresenham.fillCircle(g,px,py,scdiam);
		g.setColor(c1);
		Bresenham.drawCircle(g,px,py,scdiam);
	    }
	} else if ((gfx&GFX_TERRITORY_MASK)!=0) {
	    // paint territory mark
	    if ((gfx&GFX_TERRITORY_B)!=0) {
		c0 = col_black; c1 = col_white;
	    } else {
		c1 = col_black; c0 = col_white;
	    }
	    // Territory is drawn only on points without a stone, as a 20% dot in the owner's colour.
	    int scdiam = ((int) Math.round(w*0.2))&~1;
	    int px=x0+(w-scdiam)/2;
	    int py=y0+(h-scdiam)/2;
	    g.setColor(c0);
	    Bresenham.fillCircle(g,px,py,scdiam);
	    g.setColor(c1);
	    Bresenham.drawCircle(g,px,py,scdiam);
	}
	// last move
	if ((gfx&GFX_LAST_MOVE)!=0) {
	    // The last move is ringed twice, at diam and at diam+2 shifted by one pixel, so the two
	    // rings are concentric.
	    g.setColor(new Color(Global.options.getInteger(prefix + "lms").intValue()));
	    int px=x0+(w-diam)/2,py=y0+(h-diam)/2;
	    Bresenham.drawCircle(g,px,py,diam);
	    px=x0+(w-diam-2)/2;py=y0+(h-diam-2)/2;
	    Bresenham.drawCircle(g,px,py,diam+2);
	}
	
    }

    protected void init_special_border(MailBoxGameState s) {
    }

    /**
     * In scoring, the last number is dead[1]+territory[0]-dead[0]-territory[1]: with dead={3,5}
     * and territory={20,15} the text reads P5/3 T20/15 7. Outside scoring it shows the ply
     * (index+1) and the capture counts.
     */
    public synchronized String info_string() {
	GoGameState s = (GoGameState) current_state();

	if (s.scoring) {
	    return "P"+s.dead[1]+"/"+s.dead[0]+
		" T"+s.territory[0]+"/"+s.territory[1]+
		" "+(s.dead[1]+s.territory[0]-s.dead[0]-s.territory[1]);
	} else {
	    return "ply " + (index+1) + " P"+s.dead[1]+"/"+s.dead[0];
	}
    }

    public synchronized String read_extra_info(MailBoxGameState s, StringStream st) {
	return null;
    }

    /**
     * Returns null to reject a move on a parse error, more than one part, trailing text, a scoring
     * click on an empty point, or a stone on an occupied point. All changes are made on a copy, so
     * a rejected move leaves the current state untouched.
     */
    public synchronized MailBoxGameState make_move2(String move) {
	// parse move
	Vector move_parse = new Vector();
	if (parse_move(move, move_parse)!=null) return null;
	if (move_parse.size()!=1) return null;
	MovePart mv = (MovePart) move_parse.elementAt(0);
	if (!mv.rest.equals("")) return null;

	// A square of -1 is handled below as a pass.
	int sq = mv.square;

	GoGameState s = (GoGameState) current_state().createCopy();
	if (s.scoring) {
	    if (sq!=-1) {
		// mark square
		// empty square?
		byte cont = s.sq[sq];
		if ((cont&CONT_MASK)!=PlayerColor.BLACK && (cont&CONT_MASK)!=PlayerColor.WHITE) {
		    Global.dbgmsg("scoring move on empty point");
		    return null;
		}

		// mark or unmark block
		int m;
		// The player to move toggles only their own mark: to_move 0 uses MARKED_BY_B, any other
		// value uses MARKED_BY_W.
		if (s.to_move==0)
		    m = MARKED_BY_B;
		else
		    m = MARKED_BY_W;

		// If the clicked block already carries this player's mark, the mark is removed from the
		// whole block. Otherwise the block is marked, and if the opponent had marked it too, it is
		// erased and its stones counted in dead.
		if ((s.sq[sq] & m)!=0) {
		    mark_block(s,sq,m,false);
		} else {
		    mark_block(s,sq,m,true);
		    // both players marked?
		    if ((s.sq[sq]&MARKED_MASK)==MARKED_MASK) {
			// kill block
			erase(s,sq,cont&CONT_MASK);
		    }
		}
	    } else {
		// to_move passes
	    }
	} else {
	    if (sq==-1) {
		// both players pass
		MailBoxGameState prev = prev_state();
		// A pass directly after a move whose text starts with PA, in any case, switches to
		// scoring; any other pass changes only the turn.
		if (prev!=null && prev.move.toUpperCase().startsWith("PA")) {
		    // -> enter scoring mode
		    s.scoring = true;
		}
	    } else {
		// to_move puts a stone down
		// empty square?
		if (s.sq[sq]!=PlayerColor.NONE) return null;
		// The stone's byte is the to_move value itself, so colour values and player indices
		// coincide here; captures are checked only around the new stone, against the opponent.
		s.sq[sq] = (byte) (s.to_move);
		kill(s,sq,PlayerColor.opponent(s.to_move));
	    }
	}

	// Territory is recomputed after every move made in scoring, including the pass that enters
	// scoring.
	if (s.scoring) compute_territory(s);

	// The turn flips after every accepted move, passes included.
	s.to_move = PlayerColor.opponent(s.to_move);
	return s;
    }

    /**
     * Flood-fills bit m over the connected squares that share this square's colour bits; for an
     * empty point this covers the whole empty region. The early return when the bit is already in
     * the requested state is what stops the recursion from cycling.
     */
    private void mark_block(GoGameState s, int sq, int m, boolean set) {
	int col = s.sq[sq]&CONT_MASK;
	if (col==BORDER) return;

	// stop if already in the requested state
	if (set) {
	    if ((s.sq[sq]&m)==m) return;
	    s.sq[sq] |= m;
	} else {
	    if ((s.sq[sq]&m)==0) return;
	    s.sq[sq] &= ~m;
	}
	// recursion
	for (int i=0; i<4; i++) {
	    int n = sq+D4[i];
	    if ((s.sq[n]&CONT_MASK)==col) mark_block(s,sq+D4[i],m,set);
	}
    }

    /**
     * Removes the connected block of colour who and adds one to dead[who] per stone; dead has two
     * slots, so who must be 0 or 1. Matching uses CONT_MASK, so marked stones are erased too.
     */
    private void erase(GoGameState s, int sq, int who) {
	s.dead[who]++;
	s.sq[sq]=PlayerColor.NONE;
	for (int i=0; i<4; i++) {
	    int n=sq+D4[i];
	    if ((s.sq[n]&CONT_MASK)==who) erase(s,n,who);
	}
    }
	
    /**
     * Only neighbours whose byte is exactly who, with no mark or territory bits, are tested; each
     * such block with no liberty is erased, and the result says whether anything was captured.
     */
    private boolean kill(GoGameState s, int sq, int who) {
	boolean killed=false;
	for (int i=0; i<4; i++) {
	    int n=sq+D4[i];
	    if (s.sq[n]==who) {
		if (is_dead(s,n,who)) {
		    erase(s,n,who);
		    killed=true;
		}
	    }
	}
	return killed;
    } 

    /**
     * A liberty is an unflagged neighbour that is exactly NONE. Same-colour neighbours are flagged
     * before recursing so deeper calls do not re-enter them. This call's flags (recorded in flagged)
     * are cleared on every path, including after an early liberty.
     */
    boolean is_deadR(GoGameState s, int sq, int who) {
	int n,flagged=0;
	boolean is_dead=true;
	for (int i=0; i<4; i++)
	    if ((s.sq[n=sq+D4[i]]&KILL_FLAG)==0) {
		if (s.sq[n]==PlayerColor.NONE) {
		    is_dead=false;
		    break;
		} else if ((s.sq[n]&0x7f)==who) {
		    flagged |= (1<<i);
		    s.sq[n] |= KILL_FLAG;
		}
	    }
	if (is_dead) {
	    for (int i=0; i<4; i++)
		if ((flagged&(1<<i))!=0 && !is_deadR(s,sq+D4[i],who)) {
		    is_dead=false; break;
		}
	}
	for (int i=0; i<4; i++)
	    if ((flagged&(1<<i))!=0)
		s.sq[sq+D4[i]] &= 0x7f;
	return is_dead;
    }

    /**
     * Flags the start stone before searching so that no neighbour's recursion returns into it, and
     * clears the flag afterwards so the board is left unchanged.
     */
    private boolean is_dead(GoGameState s, int sq, int who) {
	boolean is_dead;

	s.sq[sq] |= KILL_FLAG;
	is_dead = is_deadR(s,sq,who);
	s.sq[sq] &= 0x7f;
	return is_dead;
    }

    /**
     * Clears old territory bits on empty points, then marks each empty region next to a stone with
     * that stone's territory bit, then counts points holding exactly one bit: territory[0] for
     * black and territory[1] for white.
     */
    private void compute_territory(GoGameState s) {
	s.territory[0]=s.territory[1] = 0;
	for (int i=0; i<BOARD_SIZE; i++)
	    if ((s.sq[i]&CONT_MASK)==PlayerColor.NONE) s.sq[i] &= ~(TERRITORY_B|TERRITORY_W);
	for (int i=0; i<BOARD_SIZE; i++) {
	    if ((s.sq[i]&CONT_MASK)==PlayerColor.BLACK)
		mark_territory(s,i,TERRITORY_B);
	    else if ((s.sq[i]&CONT_MASK)==PlayerColor.WHITE)
		mark_territory(s,i,TERRITORY_W);
	}
	for (int i=0; i<BOARD_SIZE; i++)
	    if ((s.sq[i]&TERRITORY_MASK)==TERRITORY_B)
		s.territory[0]++;
	    else if ((s.sq[i]&TERRITORY_MASK)==TERRITORY_W)
		s.territory[1]++;
    }

    /**
     * The (s.sq[n]&m)!=m test skips regions this colour has already marked, so each region is
     * flooded at most once per colour.
     */
    private void mark_territory(GoGameState s, int sq, int m) {
	for (int i=0; i<4; i++) {
	    int n=sq+D4[i];
	    if ((s.sq[n]&CONT_MASK)==PlayerColor.NONE && (s.sq[n]&m)!=m) {
		mark_block(s,n,m,true);
	    }
	}
    }

    protected String extra_info_to_string(MailBoxGameState s) {
	return "";
    }


    public boolean paint_all(Graphics g, boolean paint_all, int[] gfx_sq,
                             int[] prev_gfx_sq, boolean turned, boolean flip) { return false; }

}
