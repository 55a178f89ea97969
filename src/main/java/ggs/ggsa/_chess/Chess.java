/*
 * Plugs a ChessGame into the board-game service client and has it register its default options.
 */
package ggs.ggsa._chess;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

public class Chess extends BoardGameServiceClient
{
   public Chess()
   {
	  super(new ChessGame());
   }
   
   public void setDefaultOptions()
   {
	  new ChessGame().setDefaultOptions();
   }
}
