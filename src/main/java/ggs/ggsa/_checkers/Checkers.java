/*
 * Plugs a CheckersGame into the board-game service client and has it register its default options.
 */
package ggs.ggsa._checkers;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

public class Checkers extends BoardGameServiceClient
{
   public Checkers()
   {
	  super(new CheckersGame());
   }

   public void setDefaultOptions()
   {
	  new CheckersGame().setDefaultOptions();
   }
}
