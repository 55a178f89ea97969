package ggs.ggsa._othello;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

/**
 * board game service client for Othello
 */
public class Othello extends BoardGameServiceClient {
	/**
	 * inits parent class with an Othello game
	 */
	public Othello() {
		super(new OthelloGame());
	}

	/**
	 * set up all options for game
	 */
	public void setDefaultOptions() {
		// The defaults land in Global.options, so a throwaway game instance is enough to set them.
		OthelloGame tmpGame = new OthelloGame();
		tmpGame.setDefaultOptions();
	}
}
