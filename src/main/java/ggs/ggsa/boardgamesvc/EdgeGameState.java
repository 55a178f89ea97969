package ggs.ggsa.boardgamesvc;

/**
 * State of an EdgeBoardGame: like MailBoxGameState, each byte of sq also carries its kind bits.
 */
public class EdgeGameState
{ public int to_move;
  public String move;
  public byte sq[];
  
  public EdgeGameState()
  {}
  
  public EdgeGameState(EdgeGameState state) 
  	{this();
  	copyOf(state);
  	}
  public EdgeGameState createCopy()
  	{return new EdgeGameState(this);
  	}
  public void copyOf(EdgeGameState state)
  	{to_move = state.to_move;
  	sq = new byte[state.sq.length];
  	System.arraycopy(state.sq, 0, sq, 0, state.sq.length);
  	move = state.move;
  	}

}
