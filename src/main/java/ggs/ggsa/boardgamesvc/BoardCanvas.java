package ggs.ggsa.boardgamesvc;

import ggs.shared.EventHandler;
import ggs.shared.EventMsg;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Draws its BoardGame and sends the mouse to the handler as EventMsg(id, action, x, y). The games
 * compare the action with ==, so only the literals "PRESSED", "RELEASED" and "CLICKED" are sent.
 */
public class BoardCanvas extends JPanel
{ private BoardGame game;
  private String id;
  private EventHandler handler;
  private boolean show_moves, show_last_move, turned;
  /**
   * Shown as the last move until update() supplies one.
   */
  private String last_move = "PA";

  public BoardCanvas()
    { addMouseListener(new MouseAdapter()
        { public void mousePressed(MouseEvent e) { send("PRESSED", e); }
          public void mouseReleased(MouseEvent e) { send("RELEASED", e); }
          public void mouseClicked(MouseEvent e) { send("CLICKED", e); }
        });
    }

  /**
   * The handler also becomes the game's handler, which gets USERMOVE, INPUT and REPAINT.
   */
  public void init(BoardGame game, String id, EventHandler handler)
    { this.id = id;
      this.handler = handler;
      new_board_game(game);
    }

  public void new_board_game(BoardGame game)
    { this.game = game;
      // Every new game gets the canvas's handler. Before init() this is still null.
      game.handler = handler;
      repaint();
    }

  public void update(boolean show_moves, boolean show_last_move, String last_move, boolean turned)
    { this.show_moves = show_moves;
      this.show_last_move = show_last_move;
      this.last_move = last_move;
      this.turned = turned;
      repaint();
    }

  protected void paintComponent(Graphics g)
    { super.paintComponent(g);
      // Nothing but the background is drawn until a game is set.
      if (game!=null)
        game.paint(this, g, getWidth(), getHeight(), show_moves, show_last_move, last_move, turned);
    }

  private void send(String action, MouseEvent e)
    { if (handler!=null)
        handler.handle_event(new EventMsg(id, action, ""+e.getX(), ""+e.getY()));
    }
}
