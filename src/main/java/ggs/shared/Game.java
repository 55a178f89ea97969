/*
 * Declares what a game implementation supplies: setting up or restoring a start state, per-player
 * views, moves and results, whether play has finished, and fresh Game and Table objects.
 */
package ggs.shared;

import java.util.Random;

public interface Game
{
  // setup is: <gameType> [<args>]
  String initState(String setup, int num_players, Random rand);

  String getStartStateView(int player);

  String setStartState(String state);

  long playersToMove();

  String makeMove(int player, String mv, boolean check, boolean testonly);

  String lastMoveView(int player);

  boolean finished();

  int result(int player);

  int maxResult(int player);

  String checkGameType(String gameType, int[] pc);

  String getName();

  Game newGame();

  Table newTable();

  void test();
}
