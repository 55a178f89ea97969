/*
 * Implements Amazons on the mailbox board-game framework: square contents, square board sizes,
 * text encoding, move checking, mouse input and drawing. make_move2 parses a three-square move
 * string, checks it against the current state and returns a changed copy, or null if any check
 * fails. process_mouse_events reduces the shared mev event list to a pressed, released and clicked
 * square and sends them as a USERMOVE event. entire_gfx_cont turns a state and any pending mouse
 * events into bit flags in gfx_sq, which paint_gfx_cont then draws square by square; both
 * mouse-aware methods lock mev while reading it.
 */
package ggs.ggsa._amazons;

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
import java.util.Vector;

class AmazonsGame
extends MailBoxBoardGame
{
  //
  // Piece contents:
  // 0 = black amazon, 1 = white amazon, 2 = empty, 4 = hit square.
  //

  public static final int HIT = 4;  // part of square contents flags

  /**
   * Each flag is a distinct power of two, so one gfx_sq entry can combine a disc, a move marker, a
   * ghost ring and the last-move marker.
   */
  public static final int GFX_BLACK_DISC =     4;
  public static final int GFX_WHITE_DISC =     8;
  public static final int GFX_HIT =           16;
  public static final int GFX_BLACK_MOVE =    32;
  public static final int GFX_WHITE_MOVE =    64;
  public static final int GFX_BLACK_GHOST1=  128;
  public static final int GFX_WHITE_GHOST1=  256;
  public static final int GFX_BLACK_GHOST2=  512;
  public static final int GFX_WHITE_GHOST2= 1024;
  
  /**
   * Either disc bit means the square shows an amazon; entire_gfx_cont uses the mask to strip the
   * disc once its piece is picked up.
   */
  public static final int GFX_DISC_MASK = GFX_BLACK_DISC | GFX_WHITE_DISC;

  //
  // Abstract methods:
  //

  public String get_name() { return "Amazons"; }
  public String get_base_name() { return "ams"; }
  public BoardGame new_BoardGame() { return new AmazonsGame(); }

  /**
   * Keys are prefixed with get_base_name() and a dot, so ipw becomes "ams.ipw". The first six are
   * registered through put2i against the matching BGS keys, and the rest get fixed defaults; hs is
   * read back in paint_gfx_cont as the RGB fill of hit squares.
   */
  public void setDefaultOptions()
  {
    String gname = get_base_name() + ".";
    set_default_options();
    Global.options.put2i(gname + "ipw", BGS + "ipw");
    Global.options.put2i(gname + "tph", BGS + "tph");
    Global.options.put2i(gname + "ge1", BGS + "ge1");
    Global.options.put2i(gname + "ge2", BGS + "ge2");
    Global.options.put2i(gname + "ge3", BGS + "ge3");
    Global.options.put2i(gname + "gc", BGS + "gc");
    Global.options.put(gname + "mo", new Boolean(true));
    Global.options.put(gname + "la", new Boolean(true));
    Global.options.put(gname + "es0",   new Integer(0x1E90FF ));
    Global.options.put(gname + "es1",   new Integer(0x00BFFF ));
    Global.options.put(gname + "hs",    new Integer(0xFFA07A ));
    Global.options.put(gname + "aes0",  new Integer(0xFF7256));
    Global.options.put(gname + "aes1",  new Integer(0xFF7256));
    Global.options.put(gname + "cm",  "");
  }

  protected MailBoxGameState new_MailBoxGameState()
  {
    return new AmazonsGameState();
  }
  public boolean has_synchro() { return true; }
  public boolean has_komi() { return true; }
  public boolean has_rand() { return true; }
  public boolean has_rand_type() { return false; }
  public boolean has_anti() { return false; }
  public boolean has_pref_color() { return true; }
  public boolean has_pass() { return false; }
  public boolean never_turn() { return false; }

  public boolean turned_if_black() { return false; }

  protected boolean y_flip() { return true; }

  protected boolean pieces_on_grid() { return false; }
  protected boolean only_squares() { return true; }
  protected int border_width() { return 1; }
  public int board_type_num() { return 6; }
  public int default_board_type() { return 10; }
  /**
   * Maps indexes 0 to 5 onto board widths 4 to 14 in steps of two and returns -1 outside that
   * range; board_type_index is its inverse, so width 10, the value default_board_type returns,
   * gives index 3.
   */
  public int board_type(int i) {
    switch (i) {
    case 0:  return 4;
    case 1:  return 6;
    case 2:  return 8;
    case 3:  return 10;
    case 4:  return 12;
    case 5:  return 14;
    }
    return -1;
  }
  public int board_type_index(int wth)
  {
    switch (wth) {
    case 4:  return 0;
    case 6:  return 1;
    case 8:  return 2;
    case 10: return 3;
    case 12: return 4;
    case 14: return 5;
    }
    return -1;
  }
  public String board_type_string(int i) {
    switch (i) {
    case 0:  return "4x4";
    case 1:  return "6x6";
    case 2:  return "8x8";
    case 3:  return "10x10";
    case 4:  return "12x12";
    case 5:  return "14x14";
    }
    return "?";
  }
  /**
   * The board type is the side length and height repeats it, so every board is square: type 8
   * gives 8 by 8.
   */
  public int width(int bt) { return bt; }
  public int height(int bt) { return width(bt); }

  /**
   * Text form of a square: '*' black amazon, 'O' white amazon, '-' EMPTY and '+' HIT. Any other
   * character throws an Error rather than an exception, and cont2char below is the inverse and
   * throws likewise for codes such as BORDER.
   */
  public byte char2cont(char ch)
   {
    switch (ch) {
    case '*': return 0;
    case '+': return HIT;
    case '-': return EMPTY;
    case 'O': return 1;
    default:
      throw new Error("illegal char in Amazons.char2cont");
    }
  }
  public char cont2char(byte pc)
  {
    switch (pc) {
    case 0: return '*';
    case 1: return 'O';
    case EMPTY: return '-';
    case HIT: return '+';
    }
    throw new Error("illegal cont in Amazons.cont2char");
  }

  //
  // Specific methods:
  //

  private boolean on_same_line(int mfrom, int mto)
  {
    // True on a shared column, row or diagonal: (2,3) and (5,6) differ by 3 on both axes and
    // qualify, while (2,3) and (4,6) do not. Equal squares also pass, which empty_line rejects
    // separately.
    int xf = ind2x(mfrom), yf = ind2y(mfrom);
    int xt = ind2x(mto),   yt = ind2y(mto);
    return xf == xt || yf == yt || Math.abs(xf-xt) == Math.abs(yf-yt);
  }

  private static int sign(int n)
  {
    return n > 0 ? 1 : (n < 0 ? -1 : 0);
  }
  
  private int nbr_conts(AmazonsGameState pos, int cnt)
  {
    int sq, num=0;
    // Scans every index up to BOARD_SIZE, not just the WIDTH by HEIGHT playable squares.
    for (sq = 0; sq < BOARD_SIZE; sq++) {
      if (pos.sq[sq] == cnt) num++;
    }
    return num;
  }

  private boolean empty_line(AmazonsGameState pos, int mfrom, int mto)
  {
    // Requires two distinct squares on one line with every square strictly between them EMPTY; the
    // endpoints themselves are not checked here.
    if (mfrom == mto) return false;
    if (!on_same_line(mfrom, mto)) return false;
    int xf = ind2x(mfrom), yf = ind2y(mfrom);
    int xt = ind2x(mto),  yt = ind2y(mto);
    int dx = sign(xt-xf), dy = sign(yt-yf);
    // d is the index offset of one step toward mto, with DX as the row stride; from (1,1) to (4,4)
    // the loop visits (2,2) and (3,3), and since on_same_line passed, the steps land exactly on
    // mto.
    int d = dx + dy * DX;
    int sq;
    for (sq = mfrom + d; sq != mto; sq = sq + d) {
      if (pos.sq[sq] != EMPTY) return false;
    }
    return true;
  }

  private boolean no_moves(AmazonsGameState tmp, int col)
  {
    // An amazon with any EMPTY neighbour in the eight directions of D can move at least one
    // square, so the side counts as stuck only when none of its pieces has one; hit squares and
    // other pieces both block.
    int sq, dir;
    for (sq = 0; sq < BOARD_SIZE; sq++) {
      if (tmp.sq[sq] == col) {
	for (dir = 0; dir < 8; dir++) {
	  if (tmp.sq[sq + D[dir]] == EMPTY) return false;
	}
      }
    }
    return true;
  }

  public MailBoxGameState make_move2(String s)
  {
    int mfrom, mto, mhit;
    Vector<MovePart> parts = new Vector<MovePart>();
    // A parse error, a count other than three squares, or trailing text after any square makes the
    // move illegal and null is returned.
    String ret = parse_move(s, parts);
    if (ret != null) return null;
    if (parts.size() != 3) return null;
    MovePart part = parts.elementAt(0);
    if (!part.rest.equals("")) return null;
    mfrom = part.square;
    part = parts.elementAt(1);
    if (!part.rest.equals("")) return null;
    mto = part.square;
    part = parts.elementAt(2);
    if (!part.rest.equals("")) return null;
    mhit = part.square;
    AmazonsGameState pos = (AmazonsGameState)current_state();
    // Piece contents 0 and 1 double as colours, so the from square must hold the side to move.
    if (pos.sq[mfrom] != pos.to_move) return null;
    if (pos.sq[mto] != EMPTY) return null;
    // The arrow may land on mfrom because the amazon has just left it.
    if ((mfrom != mhit && pos.sq[mhit] != EMPTY)) return null;
    if (!on_same_line(mfrom, mto)) return null;
    if (!on_same_line(mto, mhit)) return null;
    if (!empty_line(pos, mfrom, mto)) return null;
    // Working on a copy leaves the current state untouched when the arrow is rejected; clearing
    // mfrom before the second line test lets the arrow pass through or land on the vacated square.
    AmazonsGameState tmp = (AmazonsGameState)pos.createCopy();
    tmp.sq[mto] = (byte)tmp.to_move;
    tmp.sq[mfrom] = EMPTY;
    if (!empty_line(tmp, mto, mhit)) return null;
    tmp.sq[mhit] = HIT;
    int opp = PlayerColor.opponent(tmp.to_move);
    // If the opponent is stuck the mover plays again, and white_passes rises by one after a black
    // move and falls by one after a white move; otherwise the turn passes.
    if (no_moves(tmp, opp)) {
      tmp.white_passes += tmp.to_move == 0 ? 1 : -1;
    } else {
      tmp.to_move = opp;
    }
    return tmp;
  }

  public void input(String s)
  {
    return;
  }
  
  //
  // Handling mouse events:
  //

  protected void process_mouse_events()
  {
    // The three loops keep, in order, the first PRESSED, the next RELEASED after it and the next
    // CLICKED after that, removing the events between them, so entries 0, 1 and 2 become the from,
    // to and hit squares; with no PRESSED the list ends empty.
    int done = 0;
    int mfrom = -1, mto = -1, mhit = -1;    
    int i;
    synchronized (mev) {
      
      // Search for a PRESSED.
      // ----------------------------
      
      for (i = 0; i < mev.size(); i++) { 
	if (mev.elementAt(i).type == "PRESSED") break;
	mev.removeElementAt(i--);
      }

      // Search for a RELEASED.
      // ----------------------------
      
      for (i++; i < mev.size(); i++) {
	if (mev.elementAt(i).type == "RELEASED") break;
	mev.removeElementAt(i--);
      }
      
      // Search for a CLICKED.
      // ----------------------------
      
      for (i++; i < mev.size(); i++) {
	if (mev.elementAt(i).type == "CLICKED") break;
	mev.removeElementAt(i--);
      }

      if (mev.size() == 0) return;
      AmazonsGameState pos = (AmazonsGameState)current_state();
      if (mev.size() >= 1) {
	// A first square without the mover's amazon, or a second square that is not EMPTY, discards
	// all pending events; the hit square is not checked here.
	mfrom = mev.elementAt(0).square;      
	if (pos.sq[mfrom] != pos.to_move)
        {
          reset_mev();
          return;
        }
      }
      if (mev.size() >= 2) {
	mto = mev.elementAt(1).square;      
	if (pos.sq[mto] != EMPTY)
        {
          reset_mev();
          return;
        }
      }
      if (mev.size() >= 3) {
	mhit = mev.elementAt(2).square;
	done = 1;
      }
    }
    // The event is sent outside the lock on mev, and the list is cleared afterwards so the next
    // move starts afresh.
    if (done != 0) {
      handler.handle_event(new EventMsg("USERMOVE", ind2string(mfrom) + "-" +
					ind2string(mto) + "-" + ind2string(mhit)));
      reset_mev();
    }
  }

  //
  // Painting:
  //

  protected boolean entire_gfx_cont(MailBoxGameState state, String lmstr)
  {
    // Each square first gets one base flag from its contents; last-move and in-progress flags are
    // then OR-ed on top, and true is returned in every case.
    AmazonsGameState pos = (AmazonsGameState) state;
    int sq, drc;
    for (sq = 0; sq < BOARD_SIZE; sq++) {
      if (pos.sq[sq] == BORDER) {
	gfx_sq[sq] = GFX_BORDER;
      } else if (pos.sq[sq] == HIT) {
	gfx_sq[sq] = GFX_HIT;
      } else if (pos.sq[sq] == 0) {
	gfx_sq[sq] = GFX_BLACK_DISC;
      } else if (pos.sq[sq] == 1) {
	gfx_sq[sq] = GFX_WHITE_DISC;
      } else {
	gfx_sq[sq] = GFX_EMPTY;
      }
    }
    if (show_last_move) {
      Vector<MovePart> parts = new Vector<MovePart>();
      // The last-move marker goes on the destination and arrow squares, parts 1 and 2, and is
      // skipped when lmstr does not parse.
      if (parse_move(lmstr, parts) == null) {
	gfx_sq[parts.elementAt(1).square] |= GFX_LAST_MOVE;
	gfx_sq[parts.elementAt(2).square] |= GFX_LAST_MOVE;
      }
    }
    int my_moves = pos.to_move == 0 ? GFX_BLACK_MOVE : GFX_WHITE_MOVE;
    // Pieces that can move get a marker in the contrasting color.
    int mark = pos.to_move == 0 ? GFX_WHITE_MOVE : GFX_BLACK_MOVE;
    int my_ghost1 = pos.to_move == 0 ? GFX_BLACK_GHOST1 : GFX_WHITE_GHOST1;      
    int my_ghost2 = pos.to_move == 0 ? GFX_BLACK_GHOST2 : GFX_WHITE_GHOST2;      

    synchronized (mev) {
      if (mev.size() == 0) {
        if (show_moves) {
          for (sq = 0; sq < BOARD_SIZE; sq++) {
            if (pos.sq[sq] == pos.to_move) {
              for (drc = 0; drc < 8; drc++) {
                if (pos.sq[sq + D[drc]] == EMPTY) {
                  gfx_sq[sq] |= mark;
                  break;
                }
              }
            }
          }
        }
      } else if (mev.size() == 1) {
        int mfrom = mev.elementAt(0).square;
        if (show_moves) {
          // Each ray runs until the first square that is not EMPTY, which includes BORDER and HIT
          // squares, so only reachable destinations are marked; mfrom's flags are then replaced by
          // the ghost ring, dropping its disc.
          for (drc = 0; drc < 8; drc++) {
            sq = mfrom + D[drc];
            while (pos.sq[sq] == EMPTY) {
              gfx_sq[sq] |= my_moves;
              sq = sq + D[drc];
            }
          }
        }
        gfx_sq[mfrom] = my_ghost1;
      } else if (mev.size() == 2) {
	int mfrom = mev.elementAt(0).square;
	int mto   = mev.elementAt(1).square;
        if (show_moves) {
          int step;
          for (drc = 0; drc < 8; drc++) {
            step = D[drc];
            sq = mto + step;
            // Arrow rays from mto treat mfrom as free since the amazon has left it, so mfrom
            // itself is marked as a possible hit square.
            while (pos.sq[sq] == EMPTY || sq == mfrom) {
              gfx_sq[sq] |= my_moves;
              sq = sq + step;
            }
          }
        }
        // mfrom loses its disc and ghost ring but keeps any other flag, and mto gets the double
        // ring.
        gfx_sq[mfrom] = (gfx_sq[mfrom] & ~my_ghost1 & ~GFX_DISC_MASK);
        gfx_sq[mto] |= my_ghost2;
      }
    }
    return true;
  }
  
  /**
   * Returns the destination square of the last move, part 1 of the parsed string, or -1 when lmstr
   * does not parse.
   */
  protected int last_move_index(String lmstr)
  {
    Vector<MovePart> parts = new Vector<MovePart>();
    if (parse_move(lmstr, parts) != null) return -1;
    return parts.elementAt(1).square;      
  }

  public int gfx_cont(MailBoxGameState state, int sq)
  {
    return 0;
  }
  
  protected void paint_gfx_cont(Graphics g, int x, int y, int cont, int gfx)
  {
    // Layers are drawn in order: background, ghost rings, disc, move cross, last-move box; border
    // squares draw nothing.
    if ((gfx & GFX_BORDER) != 0) return;
    
    // Draw background.
    
    if ((gfx & GFX_HIT) != 0) {
      g.setColor(new Color(Global.options.getInteger(get_base_name() + ".hs").intValue()));
    } else {
      g.setColor(cont == 0 ? col_empty0 : col_empty1);
    }
    // Starts one pixel in and is one pixel smaller, leaving the top and left edge of the cell
    // unpainted.
    g.fillRect(x + 1, y + 1, gfx_sq_w - 1, gfx_sq_h - 1);

    // Draw pieces.
    
    int sz = (int)Math.round(gfx_sq_w * .85) &~ 1;
    // The piece diameter is 85% of the square width, rounded and made even by clearing the low
    // bit, and bd centres it: width 40 gives sz 34 and bd 3.
    int bd = (gfx_sq_w - sz) / 2;
    if ((gfx & GFX_BLACK_GHOST1) + (gfx & GFX_WHITE_GHOST1) > 0) {
      g.setColor((gfx &GFX_BLACK_GHOST1) != 0 ? col_black : col_white);
      Bresenham.drawCircle(g, x+bd, y+bd, sz);
      
      
    } else if ((gfx & GFX_BLACK_GHOST2) + (gfx & GFX_WHITE_GHOST2) > 0) {
      g.setColor((gfx &GFX_BLACK_GHOST2) != 0 ? col_black : col_white);
      Bresenham.drawCircle(g, x+bd, y+bd, sz);
      // Inner ring at three quarters of the size.
      int sz4 = (sz*3/4) &~1;
      Bresenham.drawCircle(g, x + (gfx_sq_w - sz4)/2, y + (gfx_sq_w - sz4)/2, sz4);
    }
    // A disc is filled in its own colour and outlined in the other so it stays visible on either
    // background.
    if ((gfx & GFX_DISC_MASK) != 0) {
      Color f_col, d_col;
      if ((gfx & GFX_BLACK_DISC) != 0) {
        f_col = col_black;
        d_col = col_white;
      } else {
        f_col = col_white;
        d_col = col_black;
      }
      
      g.setColor(f_col);
      Bresenham.fillCircle(g, x+bd, y+bd, sz);
      g.setColor(d_col);
      Bresenham.drawCircle(g, x+bd, y+bd, sz);
      
    }
    if ((gfx & GFX_BLACK_MOVE) != 0 || (gfx & GFX_WHITE_MOVE) != 0) {
      // The move marker is an X centred in the square, each diagonal drawn twice one pixel apart
      // for a two-pixel stroke; width 40 gives bd2 20 and bd2h 2, so one diagonal runs from
      // (x+18,y+18) to (x+22,y+22).
      int bd2 = gfx_sq_w / 2, bd2h = gfx_sq_w / 16;
      if ((gfx & GFX_BLACK_MOVE) != 0) {
        g.setColor(col_black);
      } else {
        g.setColor(col_white);
      }
      g.drawLine(x+bd2-bd2h, y+bd2-bd2h, x+bd2+bd2h, y+bd2+bd2h);
      g.drawLine(x+bd2-bd2h-1, y+bd2-bd2h, x+bd2+bd2h-1, y+bd2+bd2h);
      g.drawLine(x+bd2-bd2h, y+bd2+bd2h, x+bd2+bd2h, y+bd2-bd2h);
      g.drawLine(x+bd2-bd2h-1, y+bd2+bd2h, x+bd2+bd2h-1, y+bd2-bd2h);
    }
    if ((gfx & GFX_LAST_MOVE) != 0) {
      // Mark the last move.
      Color lc;
      // The box is white on black discs and hit squares and black elsewhere for contrast; its side
      // is a quarter of sz made even, 8 when sz is 34.
      if ((gfx & GFX_BLACK_DISC) != 0 || (gfx & GFX_HIT) != 0) {
        lc = col_white;
      } else {
        lc = col_black;
      }
      g.setColor(lc);
      int sz5 = (sz/4)&~1;
      g.drawRect(x + (gfx_sq_w-sz5)/2, y + (gfx_sq_w-sz5)/2, sz5, sz5);
    }
  }
  
  protected void init_special_border(MailBoxGameState pos)
  {
  }
  
  public String info_string()
  {
    // Returns "(occupied empty)", where occupied counts amazons and hit squares: a 10 by 10 board
    // with 8 amazons and 20 hits has 72 EMPTY squares and gives "(28 72)".
    int bs = WIDTH * HEIGHT;
    int ff = nbr_conts(((AmazonsGameState)current_state()), EMPTY);
    return "(" + (bs-ff) + " " + ff + ")";
  }

  protected String read_extra_info(MailBoxGameState state, StringStream ss)
  {
    // No game-specific extra information is read, and extra_info_to_string below writes none.
    return null;
  }
  
  protected String extra_info_to_string(MailBoxGameState state)
  {
    return "";
  }
  
  public boolean paint_all(Graphics g, boolean paint_all,
                           int gfx_sq[], int prev_gfx_sq[], boolean turned, boolean flip)
  {
    return false;
  }

}
