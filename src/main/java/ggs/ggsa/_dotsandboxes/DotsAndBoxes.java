/*
 * Registers Dots and Boxes with the board-game service client by giving the superclass a new
 * DotsAndBoxesGame.
 */
package ggs.ggsa._dotsandboxes;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

/***
 ** DotsAndBoxes.java
 ***/

public class DotsAndBoxes extends BoardGameServiceClient {
  public DotsAndBoxes() {
    super(new DotsAndBoxesGame());
  }
  public void setDefaultOptions() {
    new DotsAndBoxesGame().setDefaultOptions();
  }

}
