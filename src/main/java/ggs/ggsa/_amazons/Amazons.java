/*
 * Board-game service client for Amazons, built on an AmazonsGame, that can also register the
 * default Amazons options.
 */
package ggs.ggsa._amazons;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

public class Amazons
extends BoardGameServiceClient
{
  public Amazons()
  {
    super(new AmazonsGame());
  }
  public void setDefaultOptions()
  {
    (new AmazonsGame()).setDefaultOptions();
  }
}
