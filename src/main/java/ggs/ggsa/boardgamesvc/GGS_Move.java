package ggs.ggsa.boardgamesvc;

/**
 * One move in the server notation <move>/<eval>/<time>, e.g. "D3/0.0/2.5": the board move, an
 * evaluation (the komi in a komi game) and the time used in seconds. A pass is the move "PA".
 */
public class GGS_Move
{ public String move = "";
  private float eval = 0, time = 0;

  public void set_move(String move) { this.move = move; }
  public void set_eval(float eval) { this.eval = eval; }
  public void set_time(float seconds) { time = seconds; }
  public String get_move() { return move; }
  public float get_eval() { return eval; }
  public float get_time() { return time; }

  /**
   * Always writes all three parts, e.g. "D3/0.0/2.5", which fromString reads back.
   */
  public String toString()
    { return move+"/"+eval+"/"+time;
    }

  /**
   * Eval and time may be left out or empty ("D3", "D3//1.5"); they are 0 then. Returns null on success,
   * otherwise an error text, and the move is left as it was.
   */
  public String fromString(String s)
    { String parts[] = s.split("/", -1);
      // An empty text, or one starting with '/', has an empty move and is refused.
      if (parts[0].equals("") || parts.length>3) return "illegal move text "+s;
      float e = 0, t = 0;
      try
        { if (parts.length>1 && !parts[1].equals("")) e = Float.parseFloat(parts[1]);
          if (parts.length>2 && !parts[2].equals("")) t = Float.parseFloat(parts[2]);
        }
      catch (NumberFormatException xc)
        { return "illegal number in move "+s;
        }
      // Fields are set only after both numbers have parsed, so a failure changes nothing.
      move = parts[0];
      eval = e;
      time = t;
      return null;
    }
}
