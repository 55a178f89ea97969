package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;

import java.util.Vector;

/**
 * One game as the server describes it in GGF: id, players, ratings, clock setting, type, start
 * board and moves, played on a BoardGame. infos holds one MoveInfo per position of the board's
 * history: the side to move there, both clocks there and the move played from there.
 */
public class GGS_Game
{ private String id;
  private BoardGame game;
  private String name = "", place = "", b_name = "", w_name = "", type = "", board = null;
  private float b_rating = 0, w_rating = 0, komi = 0;
  private boolean synchro = false, komi_game = false, komi_valid = false;
  private GameClock clock = new GameClock();
  private Vector<MoveInfo> infos = new Vector<>();

  public GGS_Game(String id, BoardGame game)
    { this.id = id;
      this.game = game;
    }

  /**
   * The clock setting from TI is copied into the running times (GameClock.reset) for both sides.
   * Reads "(;GM[..]PC[..]PB[..]PW[..]RB[..]RW[..]TI[..]TY[..]BO[..]B[..]W[..]...;)", KM[komi]
   * too; other tags are skipped. Returns an error text or null.
   */
  public String from_ggf(String ggf)
    { Vector<String> moves = new Vector<>();
      String err;
      // Text before the first "(;" is ignored, and only that one game is read.
      int i = ggf.indexOf("(;");
      if (i<0) return "GGF: no game";
      i += 2;
      // The loop ends only at ";)"; if the text runs out first, no further '[' is found and the
      // error below is returned.
      while (!ggf.startsWith(";)", i))
        { int open = ggf.indexOf('[', i), close = ggf.indexOf(']', open+1);
          if (open<0 || close<0) return "GGF: no ;) at the end";
          // A value cannot hold ']', because the first one after '[' ends it.
          String tag = ggf.substring(i, open).trim(), value = ggf.substring(open+1, close);
          i = close+1;
          while (i<ggf.length() && Character.isWhitespace(ggf.charAt(i))) i++;
          try
            { if (tag.equals("GM")) name = value;
              else if (tag.equals("PC")) place = value;
              else if (tag.equals("PB")) b_name = value;
              else if (tag.equals("PW")) w_name = value;
              else if (tag.equals("RB")) b_rating = Float.parseFloat(value);
              else if (tag.equals("RW")) w_rating = Float.parseFloat(value);
              else if (tag.equals("KM")) { komi = Float.parseFloat(value); komi_valid = true; }
              else if (tag.equals("BO")) board = value;
              else if (tag.equals("B") || tag.equals("W")) moves.add(value);
              else if (tag.equals("TI") && !clock.fromString(value)) return "GGF: illegal clock "+value;
              else if (tag.equals("TY") && (err = read_type(value))!=null) return err;
            }
          catch (NumberFormatException xc)
            { return "GGF: illegal number in "+tag+"["+value+"]";
            }
        }
      if (board==null) return "GGF: no board";
      // The board must be set up before the start info, which takes the side to move from it.
      if ((err = game.start_pos(board))!=null) return err;
      clock.reset();
      MoveInfo start = new MoveInfo();
      start.to_move = game.to_move();
      start.b_clock = clock.createCopy();
      start.w_clock = clock.createCopy();
      // Cleared so a second from_ggf starts over; afterwards infos.get(0) is always the start
      // position.
      infos.clear();
      infos.add(start);
      // As with an update, a move the board refuses is left out.
      for (String move : moves)
        if ((err = make_move(move))!=null) Global.dbgmsg(">>> GGF: "+err);
      return null;
    }

  /**
   * The type is the board type after option letters the game supports: s synchro, k komi,
   * a anti, r random start, e.g. "k8". The board itself comes from BO.
   */
  private String read_type(String t)
    { type = t;
      // Only the leading letters are options, so in "k8" only 'k' is checked. 'r' is accepted but
      // sets nothing, and an unsupported letter fails the whole type.
      for (int i=0; i<t.length() && Character.isLetter(t.charAt(i)); i++)
        { char c = t.charAt(i);
          if (c=='s' && game.has_synchro()) synchro = true;
          else if (c=='k' && game.has_komi()) komi_game = true;
          else if (c=='a' && game.has_anti()) game.anti = true;
          else if (c!='r' || !game.has_rand()) return "GGF: type "+t+" not supported";
        }
      return null;
    }

  /**
   * text is a GGS_Move text. The mover's clock is charged with the move time: increment added,
   * extension granted once (GameClock.stop). Later history is dropped as on the board.
   */
  public String make_move(String text)
    { GGS_Move move = new GGS_Move();
      String err = move.fromString(text);
      if (err!=null) return err;
      // Taken before game.make_move, which moves the board's index on.
      MoveInfo from = current_info();
      if ((err = game.make_move(move.move))!=null) return err;
      // The text is stored only once the board accepts it; a refused move leaves infos unchanged.
      from.move = text;
      MoveInfo to = new MoveInfo();
      to.to_move = game.to_move();
      to.b_clock = from.b_clock.createCopy();
      to.w_clock = from.w_clock.createCopy();
      (from.to_move==0 ? to.b_clock : to.w_clock).stop((long)(move.get_time()*1000000));
      // Cutting infos to the board's new index puts the new info at exactly that index, so
      // current_info() stays in step with the board.
      infos.setSize(game.get_index());
      infos.add(to);
      return null;
    }

  /**
   * The start board as the server gave it (ChessGame writes no extra info, so the board game's
   * own to_ggf could not be read back), then the moves; one_line keeps it all on one line.
   */
  public String to_ggf(boolean one_line)
    { String nl = one_line ? "" : "\n";
      String res = "(;GM["+name+"]PC["+place+"]PB["+b_name+"]PW["+w_name+"]RB["+b_rating+"]RW["
                   +w_rating+"]"+nl+"TI["+clock.toString(true)+"]TY["+type+"]"
                   +(komi_valid ? "KM["+komi+"]" : "")+nl+"BO["+board+"]"+nl;
      // The last info belongs to the final position and has no move. Each move gets B or W from
      // the side to move where it was played.
      for (int i=0; i<move_num(); i++)
        res += (infos.get(i).to_move==0 ? "B[" : "W[")+infos.get(i).move+"]"+nl;
      return res+";)";
    }

  /**
   * The user sees his side at the bottom: games turned_if_black turn the board for the black
   * player, the others for the white player; never_turn games never.
   */
  public boolean to_be_turned(String login)
    { return !game.never_turn() && login.equals(game.turned_if_black() ? b_name : w_name);
    }

  /**
   * The parameters shadow the fields of the same names, so the text uses the values passed in, not
   * this game's komi.
   */
  public String type_to_string(boolean komi_valid, float komi)
    { return name+" "+type+(komi_valid ? " komi "+komi : "");
    }

  public BoardGame get_board_game() { return game; }
  public String id() { return id; }
  public void set_id(String id) { this.id = id; }
  public boolean is_synchro_game() { return synchro; }
  public boolean has_pass() { return game.has_pass(); }
  public boolean turned_if_black() { return game.turned_if_black(); }
  public String black_name() { return b_name; }
  public String white_name() { return w_name; }
  public float black_rating() { return b_rating; }
  public float white_rating() { return w_rating; }
  public boolean is_komi_game() { return komi_game; }
  public boolean komi_valid() { return komi_valid; }
  public float get_komi() { return komi; }
  /** In a komi game both sides act until the komi is known. */
  public boolean komi_move() { return komi_game && !komi_valid; }
  public int to_move() { return game.to_move(); }
  /** Number of moves in the game (not the shown position). */
  public int move_num() { return infos.size()-1; }
  public boolean advance(int offset) { return game.advance(offset); }
  public boolean at_end() { return game.get_index()==move_num(); }
  public void set_end() { game.advance(move_num()); }
  /**
   * Needs from_ggf to have run; an empty infos makes get throw.
   */
  public MoveInfo current_info() { return infos.get(game.get_index()); }
  /** The last move played to the shown position, or null. */
  public MoveInfo prev_info() { return game.get_index()>=1 ? infos.get(game.get_index()-1) : null; }
  /** The other side's latest move before prev_info() (a side may keep the turn), or null. */
  public MoveInfo prev_prev_info()
    { for (int i = game.get_index()-2; i>=0; i--)
        if (infos.get(i).to_move!=prev_info().to_move) return infos.get(i);
      return null;
    }
  public String info_string() { return game.info_string(); }
  public void input(String s) { game.input(s); }
  public void mouse_action(String type, int x, int y) { game.mouse_action(type, x, y); }
}
