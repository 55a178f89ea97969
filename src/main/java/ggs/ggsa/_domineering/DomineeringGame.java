/*
 * Supplies Domineering's rules, option defaults, text encoding and drawing on top of the mailbox
 * board framework. A click collected in mev becomes a USERMOVE event carrying the square's string
 * form. The move string comes back through make_move2, which parses it to one square, checks it
 * against a copy of the current state, fills two cells with the mover's colour (0 or 1) and passes
 * the turn. Cells hold 0, 1, EMPTY or BORDER; gfx_cont turns them into GFX flags that
 * paint_gfx_cont draws, and info_string derives the ply from the count of filled cells.
 */
package ggs.ggsa._domineering;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.MailBoxBoardGame;
import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/***
 ** DomineeringGame.java
 ***/

class DomineeringGame extends MailBoxBoardGame {

  // GFX_EMPTY and above aren't cont's or border per se but rather signal
  // the default graphics (empty, no border)
  public static final int GFX_BLACK  =     4;
  /**
   * Each flag is a separate bit, so paint_gfx_cont tests them with & and they can travel in one
   * gfx value together with GFX_LAST_MOVE.
   */
  public static final int GFX_WHITE  =     8;
  public static final int GFX_BORDER =    16;
  public static final int GFX_EMPTY  =    32;

  /**
   * These bounds match the smallest and largest side lengths that board_type produces, 4 and 26.
   */
  public static final int MAX_BOARD_WIDTH = 26, MIN_BOARD_WIDTH = 4;

  public String get_name()                    { return "Domineering"; }
  public String get_base_name()               { return "dm"; }

  public BoardGame new_BoardGame() {
    return new DomineeringGame();
  }

  /**
   * Calls the shared defaults first, then writes the dm.-prefixed entries; several keys are tied
   * to their matching BGS entry through put2i, and the rest get literal values.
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
    Global.options.put(base_name + "gc",     0x00804080);
    Global.options.put(base_name + "mo",     true);
    Global.options.put(base_name + "la",     true);
    Global.options.put(base_name + "es0",    0x00C8C365);
    Global.options.put(base_name + "es1",    0x00C8C365);
    Global.options.put(base_name + "aes0",   0x00FF7256);
    Global.options.put(base_name + "aes1",   0x00FF7256);
    Global.options.put(base_name + "cm",     "");

  }

  protected Color col_white2 = new Color(0xFF, 0xFF, 0xCC);


  protected MailBoxGameState new_MailBoxGameState() {
    return new MailBoxGameState();
  }


  /*************************  options (type, dimensions)  *************************/

  public boolean has_synchro()                    { return true; }
  public boolean has_komi()               { return true; }
  public boolean has_rand()               { return true; }
  public boolean has_rand_type()          { return true; }
  public boolean has_anti() { return true; }
  public boolean has_pref_color()         { return true; }
  public boolean has_pass()               { return false; }

  /****************************  init (board type)  ***************************/

  public boolean never_turn()             { return true; }
  public boolean turned_if_black()        { return false; }
  protected boolean y_flip()                      { return false; }

  public int board_type_num()             { return 12; }
  public int default_board_type()         { return 8; }

  /**
   * Maps a board-type index to a side length of 4 + 2n for n in 0..11, so index 3 gives 10; any
   * other index yields -1.
   */
  public int board_type (int n) {
    switch (n) {
    case 0:  return 4;
    case 1:  return 6;
    case 2:  return 8;
    case 3:  return 10;
    case 4:  return 12;
    case 5:  return 14;
    case 6:  return 16;
    case 7:  return 18;
    case 8:  return 20;
    case 9:  return 22;
    case 10:  return 24;
    case 11:  return 26;
    default:  return -1;
    }
  }

  /**
   * Inverse of board_type: an even side from 4 to 26 gives (t - 4) / 2, so 14 gives 5; odd or
   * out-of-range sizes give -1.
   */
  public int board_type_index (int t) {
    switch (t) {
    case 4: return 0;
    case 6: return 1;
    case 8: return 2;
    case 10: return 3;
    case 12: return 4;
    case 14: return 5;
    case 16: return 6;
    case 18: return 7;
    case 20: return 8;
    case 22: return 9;
    case 24: return 10;
    case 26: return 11;
    default: return -1;
    }
  }

  /**
   * The label is the side length written twice, so index 8 gives "20x20"; unknown indexes show
   * "?".
   */
  public String board_type_string (int n) {
    switch (n) {
    case 0:  return "4x4";
    case 1:  return "6x6";
    case 2:  return "8x8";
    case 3:  return "10x10";
    case 4:  return "12x12";
    case 5:  return "14x14";
    case 6:  return "16x16";
    case 7:  return "18x18";
    case 8:  return "20x20";
    case 9:  return "22x22";
    case 10:  return "24x24";
    case 11:  return "26x26";
    default:  return "?";
    }
  }

  /**
   * The type value is itself the side length, and height reuses it, so boards are always square.
   */
  public int width  (int t)               { return t; }
  public int height (int t)               { return width(t); }
  public int border_width ()              { return 1; }

  /**
   * '*' maps to content 0 and 'O' to 1, the values make_move2 writes for each mover, and '-' maps
   * to EMPTY; any other character throws an Error.
   */
  public byte char2cont (char c) {
switch (c) {
  case 'O':  return 1;
  case '-':  return EMPTY;
  case '*':  return 0;
  default:  throw new Error ("illegal char in Domineering.char2cont");
  }
  }
  /**
   * Exact inverse of char2cont; BORDER or any other content throws, so only playable cells may be
   * passed in.
   */
  public char cont2char (byte cont) {
switch (cont) {
  case 1:  return 'O';
  case EMPTY:  return '-';
  case 0:  return '*';
  default:  throw new Error ("illegal cont in Domineering.cont2char");
  }
  }

  /*****  interface to the program  *****/

public synchronized void input (String str) {}

  /**
   * Black (to_move 0) needs m and m+S both empty, while the other player needs m and m+E;
   * make_move2 fills exactly the same pair, so this test and the placement must stay in step.
   */
  private boolean is_legal (MailBoxGameState st, int m) {
    if (st.to_move == 0) return st.sq[m] == EMPTY && st.sq[m+S] == EMPTY;
    else return st.sq[m] == EMPTY && st.sq[m+E] == EMPTY;
  }
  /**
   * Scans the whole BOARD_SIZE array, border cells included, and counts the cells equal to c.
   */
  private int cont_num (MailBoxGameState st, int c) {
    int res = 0;
    for (int i = 0; i < BOARD_SIZE; i++) if (st.sq[i] == c) res++;
    return res;
  }
  /**
   * Returns null on every rejection: a parse error (parse_move gives a non-null result), more or
   * fewer than one move part, text left after the square, or an illegal placement.
   */
  public MailBoxGameState make_move2 (String move_str) {
    Vector moves = new Vector();
    int m;

    if (parse_move (move_str, moves) != null) return null;
    if (moves.size() != 1) return null;
    MovePart part = (MovePart) moves.elementAt(0);
    if (! part.rest.equals("")) return null;
    m = part.square;

    // The check and the placement both work on a copy, so the current state itself is never
    // modified here.
    MailBoxGameState result_st = current_state().createCopy();

    if (! is_legal (result_st, m)) return null;
    // Both halves of the domino get the mover's colour, 0 or 1, which gfx_cont draws as black or
    // white.
    if (result_st.to_move == 0) result_st.sq[m] = result_st.sq[m+S] = 0;
    else result_st.sq[m] = result_st.sq[m+E] = 1;
    // No move here grants an extra turn, so the opponent always moves next.
    result_st.to_move = PlayerColor.opponent (result_st.to_move);
    return result_st;
  }


  /*************************  mail_GUI graphics (gfx)  *************************/

protected void process_mouse_events() { // try to send a USERMOVE

    // Takes the first CLICKED event while holding the mev lock, calls reset_mev and stops
    // scanning; the USERMOVE goes to handler only after that lock is released.
    boolean found = false;
    int square = -1;

    synchronized (mev) {
                         for (MouseEvent a : mev)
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

/**
 * Returns the square of the first parsed move part, or -1 when parse_move reports an error.
 */
protected int last_move_index (String move_str) {
  Vector moves = new  Vector();
  if (parse_move (move_str, moves) != null) return -1;
  return ((MovePart) moves.elementAt(0)).square;
}

  protected boolean entire_gfx_cont (MailBoxGameState st, String s) { return false; }

  /**
   * BORDER is checked first, then the colours 0 and 1; anything else, EMPTY included, draws as
   * empty.
   */
  public int gfx_cont (MailBoxGameState s, int square) {
    byte    cont = s.sq[square];
    return (cont == BORDER ? GFX_BORDER
     : cont == 0 ? GFX_BLACK
       : cont == 1 ? GFX_WHITE
         : GFX_EMPTY);
  }

  public boolean paint_all(Graphics g, boolean paint_all, int[] gfx_sq,
            int[] prev_gfx_sq, boolean turned, boolean flip) {

    return false; // but could also implement it
  }

  protected void paint_gfx_cont (Graphics g, int sq_x, int sq_y,
                                                      int parity, int gfx) {
    // Border cells are left unpainted.
    if (( gfx & GFX_BORDER) != 0) return;

    // Anti mode switches to the aempty colour pair, and the square's parity picks one colour of
    // that pair.
    if (anti) {
      if (parity == 0) g.setColor (col_aempty0);
      else g.setColor (col_aempty1);
    } else {
      if (parity == 0) g.setColor (col_empty0);
      else g.setColor (col_empty1);
    }
    // Drawing starts one pixel in from the cell origin and is one pixel smaller, which leaves the
    // cell's top row and left column of pixels unpainted.
    g.fillRect (sq_x + 1, sq_y + 1, gfx_sq_w - 1, gfx_sq_h - 1);
    if (( gfx & GFX_BLACK) != 0) g.setColor (col_black);
    else if (( gfx & GFX_WHITE) != 0) g.setColor (col_white);
    else {
      if (anti) g.setColor (col_aempty0);
      else g.setColor (col_empty0);
    }
    g.fillRect (sq_x + 1, sq_y + 1, gfx_sq_w - 1, gfx_sq_h - 1);

    // the last-move flag marks the square with a small frame
    if (( gfx & GFX_LAST_MOVE) != 0) {
      // The frame side is a quarter of the cell width rounded down to an even number: a 30-pixel
      // cell gives 7, then 6, centred at offset (30 - 6) / 2 = 12.
      int qw = ((gfx_sq_w/4) & ~1);
      // The frame contrasts with the cell: black on a white piece, white on a black or empty cell.
      if (( gfx & GFX_WHITE) != 0)
        g.setColor (col_black);
      else g.setColor (col_white);
      g.drawRect (sq_x + ((gfx_sq_w - qw)/2), sq_y + ((gfx_sq_h - qw)/2),
        qw, qw);
    }
  }

  protected void init_special_border (MailBoxGameState s) {}

  public boolean only_squares()           { return true; }
  public boolean pieces_on_grid()         { return false; }

  /*************************  information for the user  *************************/

  public String info_string() {
    // Every move fills two cells, so half the filled count is the number of moves made; after 3
    // moves the count is 6 and the string reads "ply 4".
    int count = cont_num (current_state(), 0) + cont_num (current_state(), 1);
    return "ply " + (1 + count/2);
  }

  protected String extra_info_to_string (MailBoxGameState st) { return ""; }
  public synchronized String read_extra_info (MailBoxGameState st,
                                                    StringStream input) { return null; }

} // EOF DomineeringGame.java
