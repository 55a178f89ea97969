/*
 * Drives GameWindow through the Othello and Go service clients. Server blocks are fed on the Swing
 * event thread, and the tests check the frame title, labels, chat area and the commands Core
 * recorded as sent. The window helper finds the open GameWindow for a game id, labels collects
 * every label's text, and click paints the board off-screen before dispatching a synthetic click
 * on a square. Each test begins with start, which clears the sent list.
 */
package ggs.ggsa.boardgamesvc;

import static ggs.ggsa.boardgamesvc.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa._othello.Othello;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** A board-game service's join/update/end/tell blocks drive a GameWindow. */
class GameWindowTest
{ static final String GGF = "(;GM[Othello]PC[stand-in]PB[alice]PW[bob]RB[1873]RW[0]TI[15:00//2:00]TY[8]"
    +"BO[8 -------- -------- -------- ---O*--- ---*O--- -------- -------- -------- *];)";

  /**
   * Disposed windows fail isDisplayable and are skipped, so a window closed by an earlier test is
   * never returned; null means no open window has the id.
   */
  GameWindow window(String id)
    { for (Frame f : Frame.getFrames())
        if (f instanceof GameWindow && f.isDisplayable() && ((GameWindow) f).prop.gg.id().equals(id))
          return (GameWindow) f;
      return null;
    }

  Vector<String> labels(GameWindow w)
    { Vector<String> res = new Vector<>();
      for (JLabel l : find(w, JLabel.class)) res.add(l.getText());
      return res;
    }

  /** Draws the board as the window would and clicks the middle of square (col, row). */
  void click(GameWindow w, int col, int row) throws Exception
    { BoardCanvas c = find(w, BoardCanvas.class).get(0);
      MailBoxBoardGame bg = (MailBoxBoardGame) w.prop.gg.get_board_game();
      // Paints on the event thread before reading x0, y0 and the square sizes from which the click
      // point is built.
      edt(() -> c.paint(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
      // Aims at the centre of a square: with x0 10 and 40-pixel squares, column 3 gives x = 10 +
      // 120 + 20 = 150.
      int x = bg.x0+col*bg.gfx_sq_w+bg.gfx_sq_w/2, y = bg.y0+row*bg.gfx_sq_h+bg.gfx_sq_h/2;
      edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
    }

  @Test
  void join_move_update_end_quit() throws Exception
    { Othello os = new Othello();
      start("alice", os);
      // The join block carries the game's GGF as its second line.
      edt(() -> os.handle_event(block("/os: join .1", GGF)));
      GameWindow w = window(".1");
      assertEquals("Othello alice vs bob: .1", w.getTitle());
      // "> " marks the player to move, next to the 15-minute clock, the info string and the game
      // type.
      assertTrue(labels(w).containsAll(java.util.List.of("> alice 1873", "  bob 0", "+0:15:00", "2:2 (4 0)", "Othello 8")),
                 labels(w).toString());

      click(w, 3, 2);                                   // D3, alice (black) to move
      // The click sends a play command carrying the move and the time used, and the window waits
      // for the update before it plays the move.
      assertEquals(1, sent.size());
      assertTrue(sent.get(0).startsWith("t /os play .1 D3/0.0/"), sent.get(0));
      assertEquals(0, w.prop.gg.move_num());            // nothing played before the server's echo

      // The update block applies D3 and moves the "> " turn marker to bob.
      edt(() -> os.handle_event(block("/os: update .1 D3/0.0/2.0")));
      assertEquals(1, w.prop.gg.move_num());
      assertTrue(labels(w).containsAll(java.util.List.of("  alice 1873", "> bob 0", "4:1 (5 3)", "D3 0.0")));
      click(w, 2, 2);                                   // bob's turn: nothing is sent
      assertEquals(1, sent.size());

      // A new watcher, a tell and the end reason all go to the chat area.
      edt(() -> os.handle_event(block("/os: + .1 carol")));
      edt(() -> os.handle_event(block("/os: tell .1 bob hi there")));
      edt(() -> os.handle_event(block("/os: end .1", "bob resigned")));
      String chat = find(w, JTextArea.class).get(0).getText();
      assertTrue(chat.contains("carol is watching") && chat.contains("bob: hi there") && chat.contains("bob resigned"), chat);
      // The end block renames the game id, and the title follows the new id.
      assertEquals("end .1 1", w.prop.gg.id());
      assertEquals("Othello alice vs bob: end .1 1", w.getTitle());
      click(w, 2, 2);                                   // the game is over: nothing is sent
      assertEquals(1, sent.size());

      edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
      assertFalse(w.isDisplayable());
      assertEquals(1, sent.size());                     // an ended game is not unwatched
    }

  @Test
  void pass_in_a_local_game_is_played_at_once() throws Exception
    { ggs.ggsa._go.Go go = new ggs.ggsa._go.Go();
      start("alice", go);
      // Joins a Go game on an empty 5x5 board.
      edt(() -> go.handle_event(block("/go: join .3", "(;GM[Go]PC[stand-in]PB[alice]PW[bob]TI[15:00//2:00]TY[5]"
                                      +"BO[5 ..... ..... ..... ..... ..... *];)")));
      GameWindow w = window(".3");
      // With the id set to "local", pressing pass plays the move in the window and sends nothing.
      w.prop.gg.set_id("local");
      for (javax.swing.JButton b : find(w, javax.swing.JButton.class))
        if (b.getText().equals("pass")) edt(b::doClick);
      assertEquals(1, w.prop.gg.move_num());
      assertTrue(sent.isEmpty());
      // Disposes the window so later lookups by id cannot find it.
      edt(w::dispose);
    }

  @Test
  void observer_closing_a_live_game_unwatches_it() throws Exception
    { Othello os = new Othello();
      start("carol", os);
      // Joins with three moves appended, the second of which is W[A1].
      edt(() -> os.handle_event(block("/os: join .2", GGF.replace(";)", "B[D3/0.0/1.0]W[A1/0.0/1.0]W[C3/0.0/1.0];)"))));
      GameWindow w = window(".2");
      assertEquals(2, w.prop.gg.move_num());            // the illegal A1 the stand-in kept is left out
      click(w, 2, 2);                                   // not a player: nothing is sent
      edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
      // Closing as an observer sends exactly one command, the unwatch for .2.
      assertEquals(java.util.List.of("t /os unwatch .2"), sent);
      assertFalse(w.isDisplayable());
    }
}
