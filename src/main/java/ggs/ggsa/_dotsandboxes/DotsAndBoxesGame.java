/*
 * Implements Dots and Boxes on the edge-board framework: board sizes, text encodings for edges and
 * boxes, move rules, rendering and the score line. Each cell byte carries both a kind (box,
 * horizontal or vertical edge, or node) and a content, and every test masks off one part before
 * comparing. A click becomes a USERMOVE event, and the returned move string goes to make_move2.
 * make_move2 marks one empty edge on a copy of the state, gives each box whose four sides are now
 * drawn to the mover, and keeps the turn with that player if any box was won. gfx_cont turns cells
 * into GFX flags for paint_gfx_cont, and box_count feeds info_string.
 */
package ggs.ggsa._dotsandboxes;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.EdgeBoardGame;
import ggs.ggsa.boardgamesvc.EdgeGameState;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Bresenham;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/***
 ** DotsAndBoxesGame.java
 ***/

class DotsAndBoxesGame extends EdgeBoardGame {

  /**
   * Content values in the low bits: an edge only ever takes OCCUPIED_B once drawn, while a box
   * takes OCCUPIED_B or OCCUPIED_W for the player who completed it.
   */
  protected static final byte
    OCCUPIED_B = 4,
    OCCUPIED_W = 5;

  /**
   * Keeps the low three bits, so content checks ignore the kind bits higher in the byte.
   */
  protected static final byte CONT_MASK = 7;

   /**
    * GFX_BLACK and GFX_WHITE share the two GFX_CONT_MASK bits, and 3 includes the bit of 2, so
    * colours must be compared after masking, not tested with a bare &; the other flags are single
    * bits.
    */
   protected static final int GFX_BLACK   = 0x02, GFX_WHITE = 0x03,
     GFX_CONT_MASK = 0x03, GFX_NODE = 0x04,
     GFX_EDGE_H = 0x08, GFX_EDGE_V = 0x10, GFX_BOX = 0x20;

  private static final char C_EMPTY_CORNER = '.', C_EMPTY_SQUARE = ':';

  public String get_name()                        { return "DotsAndBoxes"; }
  public String get_base_name()                   { return "db"; }

  public BoardGame new_BoardGame() {
    return new DotsAndBoxesGame();
  }

  /**
   * Calls the shared defaults first, then writes the db.-prefixed entries; gc is read back in
   * paint_gfx_cont as the colour of nodes and ordinary drawn edges.
   */
  public void setDefaultOptions() {

    // set game-specific default options
    String base_name = get_base_name() + ".";

    // first call default implementation
    super.set_default_options();

    Global.options.put2i(base_name + "ipw",  BGS + "ipw");
    Global.options.put2i(base_name + "tph",  BGS + "tph");
    Global.options.put2i(base_name + "ge1",  BGS + "ge1");
    Global.options.put2i(base_name + "ge2",  BGS + "ge2");
    Global.options.put2i(base_name + "ge3",  BGS + "ge3");
    Global.options.put2i(base_name + "gc",   BGS + "gc");
    Global.options.put(base_name + "mo",     new Boolean(true));
    Global.options.put(base_name + "la",     new Boolean(true));
    Global.options.put(base_name + "es0",    0x0000B2EE);
    Global.options.put(base_name + "es1",    0x00CD853F);
    // The colour of edges whose gfx carries GFX_LAST_MOVE.
    Global.options.put(base_name + "lms",    0x00FF0000);
    Global.options.put(base_name + "aes0",   0x00FF7256);
    Global.options.put(base_name + "aes1",   0x00FF7256);
    Global.options.put(base_name + "cm",     "");

  }

  protected EdgeGameState new_EdgeGameState() {
    return new EdgeGameState();
  }


  /**************************  options (type, dimensions)  *************************/

  public boolean has_synchro()                    { return true; }
  public boolean has_komi()               { return true; }
  public boolean has_rand()               { return true; }
  public boolean has_rand_type()          { return true; }
  public boolean has_anti()               { return false; }
  public boolean has_pref_color()         { return true; }
  public boolean has_pass()               { return false; }

  /****************************  init (board type)  ***************************/

  public boolean never_turn()             { return false; }
  public boolean turned_if_black()        { return false; }
  protected boolean y_flip()                      { return false; }

  protected boolean only_squares()      { return true; }
  protected int border_width ()                         { return 1; }
  public int board_type_num() { return 11; } /* 3x3 - 13x13 */
  public int default_board_type()                 { return 5; }
  /**
   * Index and side length differ by a constant 3, so index 5 is side 8 and board_type_index(8)
   * returns 5; the label is just the number, as "8".
   */
  public int board_type (int n)                           { return 3 + n; }
  public int board_type_index (int t)                     { return t - 3; }
  public String board_type_string (int n)          { return "" + board_type (n); }

  /**
   * The side length equals the type value, and height copies width, so boards are square.
   */
  public int width  (int t)              { return t; }
  public int height (int t)              { return width(t); }

  public char node_char () { return '+'; }
  /**
   * A drawn horizontal edge always encodes as OCCUPIED_B, whoever drew it, because ownership is
   * recorded only on boxes; '.' is an empty edge.
   */
  public byte h_char2cont (char hc) {
    switch (hc) {
    case '-':  return OCCUPIED_B;
    case '.':  return EMPTY;
    default: throw new Error ("illegal char in h_char2cont: " + hc);
    }
  }

  /**
   * Masks with CONT_MASK first so the kind bits stored alongside the content don't affect the
   * match.
   */
  public char h_cont2char (byte hcont) {
    switch (hcont & CONT_MASK) {
    case OCCUPIED_B:  return '-';
    case EMPTY: return '.';
    default: throw new Error ("illegal cont in h_cont2char: " + hcont);
    }
  }

  /**
   * Vertical-edge counterpart of h_char2cont, using '|' for a drawn edge.
   */
  public byte v_char2cont (char vc) {
    switch (vc) {
    case '|':  return OCCUPIED_B;
    case '.':  return EMPTY;
    default: throw new Error ("illegal char in v_char2cont: " + vc);
    }
  }

  public char v_cont2char (byte vcont) {
    switch (vcont & CONT_MASK) {
    case OCCUPIED_B:  return '|';
    case EMPTY:  return '.';
    default: throw new Error ("illegal cont in v_cont2char: " + vcont);
    }
  }

  /**
   * '*' and 'O' mark boxes won by black and white, ':' is an empty box, and any other character
   * throws an Error.
   */
  public byte s_char2cont (char sc) {
    switch (sc) {
    case '*':  return OCCUPIED_B;
    case 'O':  return OCCUPIED_W;
    case ':':  return EMPTY;
    default: throw new Error ("illegal char in s_char2cont: " + sc);
    }
  }

  /**
   * Like the edge decoders, this matches on the masked content, so the box kind bits are ignored.
   */
  public char s_cont2char (byte scont) {
    switch (scont & CONT_MASK) {
    case OCCUPIED_B:  return '*';
    case OCCUPIED_W:  return 'O';
    case EMPTY: return ':';
    default: throw new Error ("illegal cont in s_cont2char: " + scont);
    }
  }

  /***********************  interface to the program  ***********************/

  public synchronized void input (String str) {}

protected synchronized void process_mouse_events() { // try to send a USERMOVE

    // Takes the first CLICKED event while holding the mev lock, calls reset_mev and stops; the
    // USERMOVE goes to handler after that lock is released.
    boolean found = false;
    int square = -1;

    synchronized (mev) {
                         for (EdgeBoardGame.MouseEvent a : mev)
                                         if (a.type == "CLICKED") {
                                           found = true;
                                           square = a.square;
                                           reset_mev();
                                           break;
                                         }
    }

    if (found) {
      handler.handle_event (new EventMsg ("USERMOVE", ind2string (square)));
    }
}

protected synchronized boolean entire_gfx_cont (EdgeGameState st, String s) { return false; }
/**
 * Returns the square of the first parsed move part, or -1 when parse_move reports an error.
 */
protected synchronized int last_move_index (String move_str) {
  Vector moves = new Vector();
  if (parse_move (move_str, moves) != null) return -1;
  return ((EdgeBoardGame.MovePart) moves.elementAt(0)).square;
}

/**
 * Combines a colour flag taken from the content with one kind flag; a drawn vertical edge
 * (OCCUPIED_B with kind -64) gives GFX_BLACK | GFX_EDGE_V = 0x12, and an unmatched kind throws an
 * Error.
 */
public int gfx_cont (EdgeGameState s, int sq_index) {
  int gfx = 0;
  byte cont = s.sq[sq_index];
  if ((cont & CONT_MASK) == OCCUPIED_B) gfx |= GFX_BLACK;
  else if ((cont & CONT_MASK) == OCCUPIED_W) gfx |= GFX_WHITE;
  // the upper two bits give the kind of square
  switch ((cont) & ~0x3f) {
  case BOX: gfx |= GFX_BOX; break;
  // The byte is sign-extended before masking, so kinds with the top bit set come out negative:
  // -128 selects GFX_EDGE_H and -64 selects GFX_EDGE_V.
  case -128: gfx |= GFX_EDGE_H; break;
  case -64: gfx |= GFX_EDGE_V; break;
  case NODE: gfx |= GFX_NODE; break;
  default: throw new Error ("unknown square kind");
  }
  return gfx;
}


protected synchronized void paint_gfx_cont (Graphics g, int sq_x, int sq_y,
                                            int parity, int gfx) {
  // Drawing is skipped only when gfx equals GFX_BORDER exactly.
  if (gfx == GFX_BORDER) return;

  // Sizes are kept even so that centring halves divide exactly: for a 21-pixel cell, size_mod2 is
  // 20, the box side round(19.0) = 19 becomes 18, and the node size qs is round(12.0) = 12.
  int size_mod2 = (gfx_sq_w & ~1),
    height_mod2 = (gfx_sq_h & ~1),
    size = (int) Math.round (size_mod2 * .95) & ~1,
    qs = (int) Math.round (size_mod2 * .6) & ~1;

  String base_name = get_base_name() + ".";

  Color color_cont = new Color (Global.options.getInteger(base_name + "gc").intValue());

  // The whole cell, plus one pixel past its right and bottom sides, is cleared to the background
  // before the node, box and edge layers are drawn on top.
  g.setColor (col_empty0);
  g.fillRect (sq_x, sq_y, gfx_sq_w + 1, gfx_sq_h + 1);
  int offset_x, offset_y;

  if (( gfx & GFX_NODE) != 0) {
    // With an even width of 20 and qs of 12, the node starts (20 - 12) / 2 = 4 pixels in from the
    // cell origin.
    offset_x = sq_x + (size_mod2 - qs)/2;
    offset_y = sq_y + (height_mod2 - qs)/2;
    g.setColor (color_cont);
    Bresenham.fillCircle(g,offset_x, offset_y, qs);
  }

  if (( gfx & GFX_BOX) != 0) {
    offset_x = sq_x + (size_mod2 - size)/2;
    offset_y = sq_y + (height_mod2 - size)/2;
    // A won box is filled in the owner's colour and framed in the opposite colour; an empty box is
    // filled and framed in the background colour.
    if ((gfx & GFX_CONT_MASK) == GFX_BLACK) {
      g.setColor (col_black);
      g.fillRect (offset_x, offset_y, size, size);
      g.setColor (col_white);
      g.drawRect (offset_x, offset_y, size, size);
    } else if ((gfx & GFX_CONT_MASK) == GFX_WHITE) {
      g.setColor (col_white);
      g.fillRect (offset_x, offset_y, size, size);
      g.setColor (col_black);
      g.drawRect (offset_x, offset_y, size, size);
    } else {
      g.setColor (col_empty0);
      g.fillRect (offset_x, offset_y, size, size);
      g.setColor (col_empty0);
      g.drawRect (offset_x, offset_y, size, size);
    }
  }

  // the last-move flag selects the "lms" colour for an edge
  if (( gfx & GFX_EDGE_H) != 0 && ((gfx & GFX_CONT_MASK) == GFX_BLACK)) {
    if ((gfx & GFX_LAST_MOVE) != 0)
      g.setColor (new Color (Global.options.getInteger(base_name + "lms").intValue()));
    else g.setColor (color_cont);
    // Two adjacent one-pixel lines through the vertical middle give a two-pixel stroke across the
    // even width.
    g.drawLine (sq_x, sq_y + height_mod2/2, sq_x + size_mod2, sq_y + height_mod2/2);
    g.drawLine (sq_x, sq_y + height_mod2/2 + 1, sq_x + size_mod2, sq_y + height_mod2/2 + 1);
  }
  if (( gfx & GFX_EDGE_V) != 0 && ((gfx & GFX_CONT_MASK) == GFX_BLACK)) {
    if ((gfx & GFX_LAST_MOVE) != 0)
      g.setColor (new Color (Global.options.getInteger(base_name + "lms").intValue()));
    else g.setColor (color_cont);
    // A vertical edge uses the same two-pixel stroke, placed through the horizontal middle.
    g.drawLine (sq_x + size_mod2/2, sq_y, sq_x + size_mod2/2, sq_y + height_mod2);
    g.drawLine (sq_x + size_mod2/2 + 1, sq_y, sq_x + size_mod2/2 + 1, sq_y + height_mod2);
  }
}

protected void init_special_border (EdgeGameState s) {}

  /***********************  information for the user  ***********************/

public synchronized String info_string() {
  // Shows each player's box count, as "B: 3 W: 2".
  return "B: " + box_count (0) + " W: " + box_count (1);
}

  public synchronized String read_extra_info (EdgeGameState s, StringStream ss) {
    return null;
  }

  /**
   * True only for OCCUPIED_B, the content a drawn edge holds; make_move2 applies it to the edge
   * cells around a candidate box.
   */
  private boolean occupied (int cont) { return (cont & CONT_MASK) == OCCUPIED_B; }

  public synchronized EdgeGameState make_move2 (String move_str) {
    Vector moves = new Vector();
    int m, mx, my;

    // Returns null on every rejection: a parse error, not exactly one move part, text after the
    // square, coordinates outside 0..WIDTH-1, an even x + y, or an edge already drawn.
    if (parse_move (move_str, moves) != null) return null;
    if (moves.size() != 1) return null;
    EdgeBoardGame.MovePart part = (EdgeBoardGame.MovePart) moves.elementAt(0);
    if (! part.rest.equals("")) return null;
    m = part.square;
    mx = ind2x (m); my = ind2y (m);

    if (mx < 0 || mx >= WIDTH || my < 0 || my >= WIDTH) return null;
    // Only cells whose coordinates sum to an odd number can be played: x 3, y 2 passes, while x 2,
    // y 2 is refused.
    if (((mx + my) & 1) != 1) return null;

    EdgeGameState result_st = current_state().createCopy();
    boolean box;

    if ((result_st.sq[m] & CONT_MASK) != EMPTY) return null;
    // Clearing the low six bits keeps the kind bits and stores OCCUPIED_B in place of EMPTY.
    result_st.sq[m] = (byte)(OCCUPIED_B | (result_st.sq[m] & ~0x3f));
    // a completed box is marked as a square owned by the mover
    byte box_cont;
    if (result_st.to_move == 0) {
      // BOX is the box kind, so the completed box reads as a box owned by the mover.
      box_cont = (byte) (OCCUPIED_B | BOX);
    } else {
      box_cont = (byte) (OCCUPIED_W | BOX);
    }
    // The new edge at m is already marked, so each check needs only the other three sides of a
    // neighbouring box.
    box = false;
    // In an even row the candidate boxes are the cells at m + DX and m - DX; in an odd row they
    // are m + 1 and m - 1. Both can be completed by one move, and each is written with box_cont.
    if ((my & 1) == 0) {
      if (occupied (result_st.sq[m + DX-1]) &&
          occupied (result_st.sq[m + DX+1]) &&
          occupied (result_st.sq[m + 2*DX])) {
        result_st.sq[m + DX] = box_cont;
        box = true;
      }
      if (occupied (result_st.sq[m - DX-1]) &&
          occupied (result_st.sq[m - DX+1]) &&
          occupied (result_st.sq[m - 2*DX])) {
        result_st.sq[m - DX] = box_cont;
        box = true;
      }
    } else {
      if (occupied (result_st.sq[m - DX+1]) &&
          occupied (result_st.sq[m + 2])    &&
          occupied (result_st.sq[m + DX+1])) {
        result_st.sq[m + 1] = box_cont;
        box = true;
      }
      if (occupied (result_st.sq[m - DX-1]) &&
          occupied (result_st.sq[m - 2])    &&
          occupied (result_st.sq[m + DX-1])) {
        result_st.sq[m - 1] = box_cont;
        box = true;
      }
    }
    // Completing at least one box keeps the turn with the mover; otherwise the turn passes. For
    // example, black drawing a box's fourth side moves again.
    if (! box)
      result_st.to_move = PlayerColor.opponent (result_st.to_move);

    return result_st;
  }

  /**
   * Counts non-border cells whose kind is BOX and whose content matches the colour; color 1
   * selects OCCUPIED_W and any other value selects OCCUPIED_B.
   */
  private int box_count (int color) {
    int res = 0, cont_c = OCCUPIED_B;
    EdgeGameState st = current_state();
    if (color == 1) cont_c = OCCUPIED_W;
    for (int i = 0; i < BOARD_SIZE; i++) {
      byte cont = st.sq[i];
      if (cont != BORDER && (cont & ~0x3f) == BOX &&
          (cont & CONT_MASK) == cont_c) res++;
    }
    return res;
  }

  protected String extra_info_to_string (EdgeGameState st) { return ""; }

  // won't be used, but could implement it
  public boolean paint_all (Graphics g, boolean paint_all, int[] gfx_sq,
                            int[] prev_gfx_sq, boolean turned, boolean flip) { return false; }

} // EOF DotsAndBoxesGame.java
