/*
 * Holds one position: the side to move, the square array in mailbox layout, and the move played
 * from it. copyOf() gives the copy its own square array, so changes to one copy leave the other
 * unchanged; the source's sq must already be set.
 */
package ggs.ggsa.boardgamesvc;

public class MailBoxGameState
{ public int to_move;
  public String move;
  public byte sq[];
  
  public MailBoxGameState()
  {}
  
  public MailBoxGameState(MailBoxGameState state) 
  	{this();
  	copyOf(state);
  	}
  public MailBoxGameState createCopy()
  	{return new MailBoxGameState(this);
  	}
  public void copyOf(MailBoxGameState state)
  	{to_move = state.to_move;
  	sq = new byte[state.sq.length];
  	System.arraycopy(state.sq, 0, sq, 0, state.sq.length);
  	move = state.move;
  	}

}
