package ggs.ggsa.boardgamesvc;

/**
 * Side codes shared by all board games: 0 moves first (black), 1 second (white), 2 is nobody,
 * the same value as MailBoxBoardGame.EMPTY.
 */
public final class PlayerColor
{ public static final int BLACK = 0, WHITE = 1, NONE = 2;

  private PlayerColor() {}

  /**
   * Meant only for 0 and 1; NONE (2) gives -1.
   */
  public static int opponent(int color)
    { return 1-color;
    }
}
