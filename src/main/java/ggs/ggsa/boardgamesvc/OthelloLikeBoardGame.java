package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Bresenham;
import ggs.ggsa.main.StringStream;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The parts of a disc game like Othello that the game class leaves open: squares hold '*' (0),
 * 'O' (1) or '-' (2), discs are drawn on a plain square board, and there is no extra info.
 * gfx codes drawn: 1 border (skipped), 2 last move, 4 disc 0, 8 disc 1, 0x10/0x20 legal move of
 * side 0/1.
 */
public abstract class OthelloLikeBoardGame extends MailBoxBoardGame
{ public static final int GFX_DISC0 = 4, GFX_DISC1 = 8, GFX_MOVE0 = 0x10, GFX_MOVE1 = 0x20;

  protected int border_width() { return 1; }

  /**
   * The codes must match PlayerColor: 0 and 1 are the sides and EMPTY is 2. Any other char throws
   * an Error rather than returning a result.
   */
  protected byte char2cont(char w)
    { switch (w)
        { case '*': return 0;
          case 'O': return 1;
          case '-': return EMPTY;
          default: throw new Error("illegal char in OthelloLikeBoardGame.char2cont");
        }
    }

  protected char cont2char(byte c)
    { switch (c)
        { case 0: return '*';
          case 1: return 'O';
          case EMPTY: return '-';
          default: throw new Error("illegal cont in OthelloLikeBoardGame.cont2char");
        }
    }

  protected boolean paint_all(Graphics g, boolean paint_all, int gfx_sq[], int prev_gfx_sq[],
                              boolean turned, boolean flip)
    { return false;
    }

  protected String extra_info_to_string(MailBoxGameState s) { return ""; }

  protected String read_extra_info(MailBoxGameState s, StringStream ss) { return null; }

  /**
   * The disc takes 85% of the square; a legal move is a small dot in the mover's colour, the
   * last move a small square in the colour opposite to the disc.
   */
  protected void paint_gfx_cont(Graphics g, int x, int y, int checkers, int gfx)
    { if ((gfx & GFX_BORDER) != 0) return;
      // checkers picks one of the two square tones; anti games use their own pair.
      if (anti)
        g.setColor(checkers == 0 ? col_aempty0 : col_aempty1);
      else
        g.setColor(checkers == 0 ? col_empty0 : col_empty1);
      // The square's first row and column of pixels are left unpainted.
      g.fillRect(x+1, y+1, gfx_sq_w-1, gfx_sq_h-1);
      
      // Cleared to an even size for centring, e.g. width 29: 24.65 rounds to 25, becomes 24,
      // offset 2.
      int d = (int)Math.round(gfx_sq_w*0.85) & ~1;
      if ((gfx & (GFX_DISC0|GFX_DISC1)) != 0)
        { Color c0 = (gfx & GFX_DISC0) != 0 ? col_black : col_white,
                c1 = (gfx & GFX_DISC0) != 0 ? col_white : col_black;
          g.setColor(c0);
          Bresenham.fillCircle(g, x+(gfx_sq_w-d)/2, y+(gfx_sq_h-d)/2, d);
          g.setColor(c1);
          Bresenham.drawCircle(g, x+(gfx_sq_w-d)/2, y+(gfx_sq_h-d)/2, d);
        }
      if ((gfx & (GFX_MOVE0|GFX_MOVE1)) != 0)
        { int dm = (gfx_sq_w/5) & ~1;
          g.setColor((gfx & GFX_MOVE0) != 0 ? col_black : col_white);
          Bresenham.fillCircle(g, x+(gfx_sq_w-dm)/2, y+(gfx_sq_h-dm)/2, dm);
        }
      if ((gfx & GFX_LAST_MOVE) != 0)
        { int dl = (gfx_sq_w/4) & ~1;
          // White on a black disc; black on a white disc and on an empty square.
          g.setColor((gfx & GFX_DISC0) != 0 ? col_white : col_black);
          // drawRect covers dl+1 pixels in each direction.
          g.drawRect(x+(gfx_sq_w-dl)/2, y+(gfx_sq_h-dl)/2, dl, dl);
        }
    }

  protected boolean pieces_on_grid() { return false; }

  protected boolean only_squares() { return true; }
}
