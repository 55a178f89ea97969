package ggs.shared;

import java.util.Random;

/**
 * One running match; init must succeed before start is called.
 */
public abstract class Match
{
  //
  // liefert bei Erfolg true, bei Fehler false
  //
  public abstract boolean init(String setup, int[] pc);

  public abstract void start(int rand_num, Random rand);

  public abstract String exec(int player, String msg, boolean testonly);

  public abstract String lastMoveView(int idx);

    // player < 0 --> observer
  public abstract String view(int player);

  public abstract String getMatchType();
}
