/*
 * Groups a move, the side to move, and both players' clocks.
 */
package ggs.ggsa.boardgamesvc;

public class MoveInfo
{ public String move;
  public int to_move;
  public GameClock b_clock, w_clock;
}
