package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.shared.EventHandler;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * What a game window needs of a board game. The position and its history live in the subclass
 * (MailBoxBoardGame, EdgeBoardGame); the game options live in Global.options under
 * get_base_name()+".", and the values every game copies with put2i under BGS.
 */
public abstract class BoardGame
{ /** Prefix of the options shared by all board games, e.g. "bgs.ipw". */
  public static final String BGS = "bgs.";

  /** Gets "USERMOVE", "INPUT" and "REPAINT"; set by whoever shows the game. */
  public EventHandler handler;

  /** The anti variant of the game is played (set by whoever knows the game type). */
  public boolean anti = false;

  /**
   * The shared values: info panel width, talk panel height, the three window geometries
   * ("x y w h"), preferred colour and grid colour.
   */
  public void set_default_options()
    { Global.options.put(BGS+"ipw", Integer.valueOf(200));
      Global.options.put(BGS+"tph", Integer.valueOf(150));
      Global.options.put(BGS+"ge1", "0 0 600 500");
      Global.options.put(BGS+"ge2", "0 0 800 640");
      Global.options.put(BGS+"ge3", "0 0 1000 780");
      Global.options.put(BGS+"pfc", Integer.valueOf(PlayerColor.NONE));
      Global.options.put(BGS+"gc", Integer.valueOf(0x000000));
    }

  public abstract String get_name();
  /**
   * Used as the options prefix (base name + ".") and in the service login "/" + base name.
   */
  public abstract String get_base_name();
  /**
   * A fresh game of the same kind. The service client creates one for every joined game.
   */
  public abstract BoardGame new_BoardGame();
  public abstract void setDefaultOptions();

  public abstract boolean has_synchro();
  public abstract boolean has_komi();
  public abstract boolean has_rand();
  public abstract boolean has_rand_type();
  public abstract boolean has_anti();
  public abstract boolean has_pref_color();
  public abstract boolean has_pass();
  public abstract boolean never_turn();
  public abstract boolean turned_if_black();

  public abstract int board_type_num();
  public abstract int default_board_type();
  /**
   * board_type and board_type_index map between a list index and a board type number, and must be
   * inverses.
   */
  public abstract int board_type(int index);
  public abstract int board_type_index(int type);
  public abstract String board_type_string(int index);

  /** Reads a position ("board type, extra info, squares, side to move"); error text or null. */
  public abstract String start_pos(String pos);
  /** Plays a move on the current position, dropping later history; error text or null. */
  public abstract String make_move(String move);
  /** Side to move in the current position: 0 or 1. */
  public abstract int to_move();
  /** Steps through the history, clamped to it; false if the wanted position was outside it. */
  public abstract boolean advance(int offset);
  /** Index of the current position in the history (0 = start position). */
  public abstract int get_index();
  /** Draws the current position; true if anything was drawn. */
  public abstract boolean paint(JComponent parent, Graphics g, int w, int h,
                                boolean show_moves, boolean show_last_move,
                                String last_move, boolean turned);
  /** A mouse action "PRESSED", "RELEASED" or "CLICKED" (these literals) at pixel x, y. */
  public abstract void mouse_action(String type, int x, int y);
  /** The current position as start_pos reads it; one_line puts it on one line. */
  protected abstract String to_ggf(boolean one_line);
  /** An answer of the user to an "INPUT" question. */
  public abstract void input(String s);
  public abstract String info_string();
}
