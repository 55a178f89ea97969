/*
 * Extends the mailbox game state with a white_passes counter, which make_move2 adjusts when a side
 * cannot move; copying calls the base copyOf and then copies the counter.
 */
package ggs.ggsa._amazons;

import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.main.StringStream;

public class AmazonsGameState
extends MailBoxGameState
{
  public int white_passes;

  public AmazonsGameState()
  {
  }
  public AmazonsGameState(AmazonsGameState state)
  {
    this();
    copyOf(state);
  }
  public MailBoxGameState createCopy()
  {
    return new AmazonsGameState(this);
  }
  public void copyOf(AmazonsGameState state)
  {
    super.copyOf(state);
    white_passes = state.white_passes;
  }
  public String extra_info_to_string() { return ""; }
  public String read_extra_info(StringStream ss)
  {
    return null;
  }
}
