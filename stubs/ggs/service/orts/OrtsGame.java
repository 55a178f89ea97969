/*
 * Stand-in: the game description of the Orts match service, which is a server this project does
 * not have. Just enough for the client's Orts tab to hold it as its Game; no rules.
 */
package ggs.service.orts;

import ggs.shared.Game;
import ggs.shared.StdTable;
import ggs.shared.Table;

import java.util.Random;

public class OrtsGame implements Game
{
  public String initState(String setup, int num_players, Random rand) { return null; }

  public String getStartStateView(int player) { return ""; }

  public String setStartState(String state) { return null; }

  public long playersToMove() { return 0; }

  public String makeMove(int player, String mv, boolean check, boolean testonly) { return "no moves"; }

  public String lastMoveView(int player) { return ""; }

  public boolean finished() { return false; }

  public int result(int player) { return 0; }

  public int maxResult(int player) { return 0; }

  public String checkGameType(String gameType, int[] pc) { return null; }

  public String getName() { return "orts"; }

  public Game newGame() { return new OrtsGame(); }

  // StdServiceClient casts the result to StdTable
  public Table newTable() { return new StdTable(null); }

  public void test() { }
}
