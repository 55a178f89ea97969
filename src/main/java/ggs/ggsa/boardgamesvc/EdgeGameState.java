package ggs.ggsa.boardgamesvc;

/**
 * State of an EdgeBoardGame: a MailBoxGameState whose bytes of sq also carry their kind bits.
 */
public class EdgeGameState extends MailBoxGameState
{ public EdgeGameState()
  {}
  
  public EdgeGameState(EdgeGameState state) 
  	{super(state);
  	}
  /**
   * Covariant return, so a caller holding an EdgeGameState gets an EdgeGameState copy without a
   * cast.
   */
  public EdgeGameState createCopy()
  	{return new EdgeGameState(this);
  	}

}
