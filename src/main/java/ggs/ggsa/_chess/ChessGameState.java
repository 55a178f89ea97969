/*
 * Adds the chess fields that make_move2 maintains to the mailbox state: a count of moves since the
 * last capture or pawn move, the en passant square (-1 for none), and castling rights CK/CQ
 * indexed by colour. CK covers the r_sq corner and CQ the l_sq corner.
 */
package ggs.ggsa._chess;

import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.main.StringStream;

public class ChessGameState extends MailBoxGameState
{
   public int rev_move_num = 0;
   public int ep_square = -1;         // ep_square for capture
   public boolean[] CK = new boolean[2];
   public boolean[] CQ = new boolean[2];
   
   public ChessGameState() { }

   public ChessGameState(ChessGameState _old)
   {
	  this();
	  copyOf(_old);
   }
   
   public MailBoxGameState createCopy()
   {
      return new ChessGameState(this);
   }
	
   public void copyOf(ChessGameState _old)
   {
	  super.copyOf(_old);
	  	  
	  ep_square = _old.ep_square;
	  rev_move_num = _old.rev_move_num;
	  // Fresh arrays keep a copy's rights apart from the source's, so make_move2 can edit the copy
	  // and leave the original intact.
	  CK = new boolean[2];
	  CQ = new boolean[2];
	  for (int i=0; i<2; i++)
	  {
		 CK[i] = _old.CK[i];
		 CQ[i] = _old.CQ[i];
	  }
   }

   public String extra_info_to_string()
   {
	  return "";
   }
    
   public String read_extra_info(StringStream istr)
   {
	  return null;
   }
}
