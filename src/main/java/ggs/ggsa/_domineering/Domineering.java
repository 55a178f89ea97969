/*
 * Registers Domineering with the board-game service client by giving the superclass a new
 * DomineeringGame.
 */
package ggs.ggsa._domineering;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

/***
 ** Domineering.java
 ***/

public class Domineering extends BoardGameServiceClient {

  public Domineering() {
    super(new DomineeringGame());
  }
  public void setDefaultOptions() {
    new DomineeringGame().setDefaultOptions();
  }

}
