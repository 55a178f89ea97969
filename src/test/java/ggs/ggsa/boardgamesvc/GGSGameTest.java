package ggs.ggsa.boardgamesvc;

import static ggs.ggsa.boardgamesvc.TestClient.start;
import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa._amazons.Amazons;
import ggs.ggsa._checkers.Checkers;
import ggs.ggsa._chess.Chess;
import ggs.ggsa._domineering.Domineering;
import ggs.ggsa._dotsandboxes.DotsAndBoxes;
import ggs.ggsa._go.Go;
import ggs.ggsa._othello.Othello;
import ggs.shared.EventMsg;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GGS_Move text, GGF reading, clocks, navigation, and one game of each kind (jobs 6-11) by mouse through GGS_Game. */
class GGSGameTest
{ static final String OTHELLO = "BO[8 -------- -------- -------- ---O*--- ---*O--- -------- -------- -------- *]";
  Vector<EventMsg> events = new Vector<>();

  @BeforeAll
  static void options()
    { start("alice", new Othello(), new Go(), new Chess(), new Checkers(), new Amazons(), new Domineering(), new DotsAndBoxes());
    }

  static GGS_Game read(BoardGameServiceClient svc, String tags)
    { GGS_Game gg = new GGS_Game(".1", svc.game.new_BoardGame());
      String err = gg.from_ggf("(;GM["+svc.getName()+"]PB[alice]PW[bob]"+tags+";)");
      assertNull(err);
      return gg;
    }

  /** The game as a window shows it: drawn once (400x400), its events recorded. */
  GGS_Game shown(BoardGameServiceClient svc, String board)
    { GGS_Game gg = read(svc, "BO["+board+"]");
      BoardGame bg = gg.get_board_game();
      bg.handler = e -> events.add(e);
      bg.paint(new JPanel(), new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics(), 400, 400, true, true, "PA", false);
      return gg;
    }

  /** A mouse action in the middle of square (col, row), row 0 being the first row of the position text. */
  void mouse(GGS_Game gg, String type, int col, int row)
    { BoardGame bg = gg.get_board_game();
      int g[] = bg instanceof MailBoxBoardGame m ? new int[] { m.x0, m.y0, m.gfx_sq_w, m.gfx_sq_h, m.HEIGHT, m.y_flip() ? 1 : 0 }
              : new int[] { ((EdgeBoardGame) bg).x0, ((EdgeBoardGame) bg).y0, ((EdgeBoardGame) bg).gfx_sq_w,
                            ((EdgeBoardGame) bg).gfx_sq_h, ((EdgeBoardGame) bg).HEIGHT, ((EdgeBoardGame) bg).y_flip() ? 1 : 0 };
      if (g[5]==1) row = g[4]-1-row;
      gg.mouse_action(type, g[0]+col*g[2]+g[2]/2, g[1]+row*g[3]+g[3]/2);
    }

  /** The last USERMOVE (or INPUT) text the game sent, played as the server would echo it. */
  String play(GGS_Game gg, String sender)
    { String move = null;
      for (EventMsg e : events)
        if (e.get_sender().equals(sender)) move = e.get_args().get(0);
      events.clear();
      if (sender.equals("USERMOVE")) assertNull(gg.make_move(move+"/0.0/1.0"));
      return move;
    }

  @Test
  void move_text()
    { GGS_Move m = new GGS_Move();
      m.set_move("PA");
      m.set_eval(0);
      m.set_time(2.5f);
      assertEquals("PA/0.0/2.5", m.toString());
      assertNull(m.fromString("D3/1.5/0.25"));
      assertEquals("D3 1.5 0.25", m.move+" "+m.get_eval()+" "+m.get_time());
      assertNull(m.fromString("E6"));
      assertEquals("E6/0.0/0.0", m.toString());
      assertNotNull(m.fromString(""));
      assertNotNull(m.fromString("D3/x/1"));
      assertEquals("E6", m.get_move());
    }

  @Test
  void ggf_names_clock_type_moves()
    { GGS_Game gg = read(new Othello(), "RB[1873.4]RW[1500]TI[10:00/5/1:00]TY[k8]"+OTHELLO+"B[D3/0.0/2.0]W[C3//1]");
      assertEquals("alice bob 1873.4 1500.0", gg.black_name()+" "+gg.white_name()+" "+gg.black_rating()+" "+gg.white_rating());
      assertTrue(gg.is_komi_game() && !gg.komi_valid() && gg.komi_move());
      assertEquals("Othello k8", gg.type_to_string(gg.komi_valid(), gg.get_komi()));
      assertEquals(2, gg.move_num());
      assertEquals(0, gg.to_move());
      assertEquals(603000000L, gg.current_info().b_clock.time_left(false));   // 600 + 5 - 2 s
      assertEquals(604000000L, gg.current_info().w_clock.time_left(false));
      GGS_Game again = read(new Othello(), gg.to_ggf(false).substring(gg.to_ggf(false).indexOf("RB[")));
      assertEquals(gg.to_ggf(true), again.to_ggf(true));
      assertTrue(gg.to_ggf(true).contains("TI[10:00/00:05/01:00]TY[k8]BO[8 "), gg.to_ggf(true));

      GGS_Game go = new GGS_Game(".2", new Go().game.new_BoardGame());
      assertNotNull(go.from_ggf("(;GM[Go]TY[a19]BO[3 ... ... ... *];)"));          // Go has no anti
      assertNotNull(go.from_ggf("(;GM[Go]TI[1:xx]BO[3 ... ... ... *];)"));
      assertNotNull(read(new Othello(), OTHELLO).make_move("A1/0.0/1.0"));           // illegal on the board
    }

  @Test
  void clock_increment_and_extension_once()
    { GameClock c = new GameClock();
      assertTrue(c.fromString("0:10/0:02/2:00"));
      c.reset();
      c.stop(15000000L);                                 // 10 + 2 - 15 = -3 s, extension 120 s
      assertEquals(117000000L, c.time_left(false));
      assertTrue(c.in_extension());
      c.stop(200000000L);                                // 117 + 2 - 200: no second extension
      assertEquals(-81000000L, c.time_left(false));
      GameClock d = new GameClock();
      assertTrue(d.fromString("0:10/0:02/2:00"));
      assertTrue(c.equals(d));
      assertTrue(d.fromString("0:10/0:03/2:00"));
      assertFalse(c.equals(d));
      assertFalse(d.fromString("0:10/x"));
    }

  @Test
  void advance_across_the_game()
    { GGS_Game gg = read(new Othello(), "TI[15:00//2:00]"+OTHELLO+"B[D3/0.0/4.0]W[C3/0.0/1.0]B[B3/0.0/1.0]");
      assertTrue(gg.at_end());
      assertEquals("C3/0.0/1.0", gg.prev_prev_info().move);
      assertTrue(gg.advance(-1));
      assertFalse(gg.at_end());
      assertEquals("C3/0.0/1.0", gg.prev_info().move);
      assertEquals(1, gg.prev_info().to_move);
      assertEquals(896000000L, gg.current_info().b_clock.time_left(false));
      assertFalse(gg.advance(-5));                       // clamped to the start
      assertNull(gg.prev_info());
      assertEquals(900000000L, gg.current_info().b_clock.time_left(false));
      assertEquals("2:2 (4 0)", gg.info_string());
      gg.set_end();
      assertTrue(gg.at_end());
      assertFalse(gg.advance(1));
      gg.advance(-2);
      assertNull(gg.make_move("E3/0.0/1.0"));           // playing from an earlier position drops the rest
      assertEquals(2, gg.move_num());
      assertTrue(gg.at_end());
    }

  @Test
  void go_click_and_pass()
    { GGS_Game gg = shown(new Go(), "19 "+".".repeat(361)+" *");
      mouse(gg, "CLICKED", 3, 3);
      assertEquals("D4", play(gg, "USERMOVE"));
      assertTrue(gg.has_pass());
      assertNull(gg.make_move("PA/0.0/1.0"));
      assertNotNull(gg.make_move("D4/0.0/1.0"));         // occupied
      assertEquals(0, gg.to_move());
    }

  @Test
  void chess_drag()
    { GGS_Game gg = shown(new Chess(), "8 % 1 1 1 1 RNBQKBNR PPPPPPPP -------- -------- -------- -------- pppppppp rnbqkbnr O");
      mouse(gg, "PRESSED", 4, 1);
      mouse(gg, "RELEASED", 4, 3);
      assertEquals("E2-E4", play(gg, "USERMOVE"));
      assertEquals(0, gg.to_move());
      assertEquals(1, read(new Chess(), gg.to_ggf(false).substring(gg.to_ggf(false).indexOf("RB["))).move_num());
    }

  @Test
  void checkers_drag()
    { GGS_Game gg = shown(new Checkers(), "8 b-b-b-b- -b-b-b-b b-b-b-b- -------- -------- -w-w-w-w w-w-w-w- -w-w-w-w *");
      mouse(gg, "PRESSED", 0, 2);
      mouse(gg, "RELEASED", 1, 3);
      assertEquals("A3-B4", play(gg, "USERMOVE"));
      assertEquals(1, gg.to_move());
    }

  @Test
  void amazons_queen_then_arrow()
    { GGS_Game gg = shown(new Amazons(), "10 ---*--*--- ---------- ---------- *--------* ---------- ---------- "
                                        +"O--------O ---------- ---------- ---O--O--- *");
      mouse(gg, "PRESSED", 3, 0);
      mouse(gg, "RELEASED", 3, 4);
      for (String type : new String[] { "PRESSED", "RELEASED", "CLICKED" }) mouse(gg, type, 3, 7);
      assertEquals("D1-D5-D8", play(gg, "USERMOVE"));
      assertEquals("(9 91)", gg.info_string());
    }

  @Test
  void domineering_click()
    { GGS_Game gg = shown(new Domineering(), "8 "+"--------".repeat(8)+" *");
      mouse(gg, "CLICKED", 2, 2);
      assertEquals("C3", play(gg, "USERMOVE"));
      assertEquals("ply 2", gg.info_string());
    }

  @Test
  void dots_and_boxes_edges()
    { String nodes = "+"+".+".repeat(2), boxes = "."+":.".repeat(2);
      GGS_Game gg = shown(new DotsAndBoxes(), "3 "+(nodes+" "+boxes+" ").repeat(2)+nodes+" *");
      mouse(gg, "CLICKED", 1, 0);
      assertEquals("B1", play(gg, "USERMOVE"));
      for (String m : new String[] { "A2", "C2", "B3" }) assertNull(gg.make_move(m+"/0.0/1.0"));
      assertEquals("B: 0 W: 1", gg.info_string());      // white closed the box and keeps the turn
      assertEquals(1, gg.to_move());
    }
}
