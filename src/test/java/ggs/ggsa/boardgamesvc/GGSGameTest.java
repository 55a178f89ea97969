/*
 * Unit tests of GGS_Game, GGS_Move and GameClock, using Othello, Go and DotsAndBoxes clients that
 * options() registers once. The read helper wraps tag text in a one-node GGF record with alice as
 * black and bob as white, parses it into a fresh game, and fails on any parse error. Most tests
 * therefore start from a game that already has moves. The tests cover move text round trips, GGF
 * reading and writing, clock arithmetic in microseconds, navigation with advance, and which moves
 * prev_info and prev_prev_info report.
 */
package ggs.ggsa.boardgamesvc;

import static ggs.ggsa.boardgamesvc.TestClient.start;
import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa._dotsandboxes.DotsAndBoxes;
import ggs.ggsa._go.Go;
import ggs.ggsa._othello.Othello;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GGS_Game, the game a window shows: GGS_Move text, GGF reading, clocks, navigation and each side's last move. */
class GGSGameTest
{ static final String OTHELLO = "BO[8 -------- -------- -------- ---O*--- ---*O--- -------- -------- -------- *]";

  /**
   * Runs once for the whole class, so every test shares one Global setup with login alice.
   */
  @BeforeAll
  static void options()
    { start("alice", new Othello(), new Go(), new DotsAndBoxes());
    }

  static GGS_Game read(BoardGameServiceClient svc, String tags)
    { GGS_Game gg = new GGS_Game(".1", svc.game.new_BoardGame());
      // The GM tag comes from svc.getName(), so the tags passed in must suit that service's game.
      String err = gg.from_ggf("(;GM["+svc.getName()+"]PB[alice]PW[bob]"+tags+";)");
      assertNull(err);
      return gg;
    }

  @Test
  void move_text()
    { GGS_Move m = new GGS_Move();
      m.set_move("PA");
      m.set_eval(0);
      m.set_time(2.5f);
      // toString joins move, eval and time with "/", and an eval of 0 prints as 0.0.
      assertEquals("PA/0.0/2.5", m.toString());
      assertNull(m.fromString("D3/1.5/0.25"));
      assertEquals("D3 1.5 0.25", m.move+" "+m.get_eval()+" "+m.get_time());
      // Parsing text without eval and time resets both to 0.0 instead of keeping 1.5 and 0.25 from
      // the previous parse.
      assertNull(m.fromString("E6"));
      assertEquals("E6/0.0/0.0", m.toString());
      // Empty text and a non-numeric eval both return an error, and the check on the next lines
      // shows the move stays E6 from the last good parse.
      assertNotNull(m.fromString(""));
      assertNotNull(m.fromString("D3/x/1"));
      assertEquals("E6", m.get_move());
    }

  @Test
  void ggf_names_clock_type_moves()
    { GGS_Game gg = read(new Othello(), "RB[1873.4]RW[1500]TI[10:00/5/1:00]TY[k8]"+OTHELLO+"B[D3/0.0/2.0]W[C3//1]");
      assertEquals("alice bob 1873.4 1500.0", gg.black_name()+" "+gg.white_name()+" "+gg.black_rating()+" "+gg.white_rating());
      // TY[k8] makes a komi game, but no komi value is given, so komi_valid is false and komi_move
      // is true.
      assertTrue(gg.is_komi_game() && !gg.komi_valid() && gg.komi_move());
      assertEquals("Othello k8", gg.type_to_string(gg.komi_valid(), gg.get_komi()));
      assertEquals(2, gg.move_num());
      // After D3 and C3 it is black's turn again, which to_move reports as 0.
      assertEquals(0, gg.to_move());
      assertEquals(603000000L, gg.current_info().b_clock.time_left(false));   // 600 + 5 - 2 s
      // White used 1 s on C3, so 600 + 5 - 1 = 604 s.
      assertEquals(604000000L, gg.current_info().w_clock.time_left(false));
      // Rereads the written GGF from RB onward so that read supplies GM, PB and PW again; both
      // games must then write identical text.
      GGS_Game again = read(new Othello(), gg.to_ggf(false).substring(gg.to_ggf(false).indexOf("RB[")));
      assertEquals(gg.to_ggf(true), again.to_ggf(true));
      // On output the clock fields are normalised to mm:ss.
      assertTrue(gg.to_ggf(true).contains("TI[10:00/00:05/01:00]TY[k8]BO[8 "), gg.to_ggf(true));

      GGS_Game go = new GGS_Game(".2", new Go().game.new_BoardGame());
      assertNotNull(go.from_ggf("(;GM[Go]TY[a19]BO[3 ... ... ... *];)"));          // Go has no anti
      assertNotNull(go.from_ggf("(;GM[Go]TI[1:xx]BO[3 ... ... ... *];)"));
      assertNotNull(read(new Othello(), OTHELLO).make_move("A1/0.0/1.0"));           // illegal on the board
    }

  @Test
  void clock_increment_and_extension_once()
    { GameClock c = new GameClock();
      // fromString returns true when the whole clock text parses.
      assertTrue(c.fromString("0:10/0:02/2:00"));
      c.reset();
      c.stop(15000000L);                                 // 10 + 2 - 15 = -3 s, extension 120 s
      // The 120 s extension is added once the time runs out: -3 + 120 = 117 s.
      assertEquals(117000000L, c.time_left(false));
      assertTrue(c.in_extension());
      c.stop(200000000L);                                // 117 + 2 - 200: no second extension
      assertEquals(-81000000L, c.time_left(false));
      GameClock d = new GameClock();
      assertTrue(d.fromString("0:10/0:02/2:00"));
      // Clock c has run and d has not, yet they compare equal, so equals compares the settings
      // rather than the time left.
      assertTrue(c.equals(d));
      assertTrue(d.fromString("0:10/0:03/2:00"));
      assertFalse(c.equals(d));
      // Incomplete clock text makes fromString return false.
      assertFalse(d.fromString("0:10/x"));
    }

  @Test
  void advance_across_the_game()
    { GGS_Game gg = read(new Othello(), "TI[15:00//2:00]"+OTHELLO+"B[D3/0.0/4.0]W[C3/0.0/1.0]B[B3/0.0/1.0]");
      assertTrue(gg.at_end());
      // At the end after D3, C3 and B3, prev_prev_info is white's last move, C3.
      assertEquals("C3/0.0/1.0", gg.prev_prev_info().move);
      // Stepping back one move returns true.
      assertTrue(gg.advance(-1));
      assertFalse(gg.at_end());
      assertEquals("C3/0.0/1.0", gg.prev_info().move);
      assertEquals(1, gg.prev_info().to_move);
      // This is the position after C3; black spent 4 s on D3, so 900 - 4 = 896 s.
      assertEquals(896000000L, gg.current_info().b_clock.time_left(false));
      assertFalse(gg.advance(-5));                       // clamped to the start
      assertNull(gg.prev_info());
      // At the start the clock shows the full 900 s again.
      assertEquals(900000000L, gg.current_info().b_clock.time_left(false));
      assertEquals("2:2 (4 0)", gg.info_string());
      // set_end jumps back to the last move, so advance(1) has nothing left and returns false.
      gg.set_end();
      assertTrue(gg.at_end());
      assertFalse(gg.advance(1));
      // Two steps back leaves only D3 played, so E3 becomes move 2 and C3 and B3 are discarded.
      gg.advance(-2);
      assertNull(gg.make_move("E3/0.0/1.0"));           // playing from an earlier position drops the rest
      assertEquals(2, gg.move_num());
      assertTrue(gg.at_end());
    }

  @Test
  void each_side_keeps_its_last_move_when_a_side_keeps_the_turn()
    { String nodes = "+"+".+".repeat(2), boxes = "."+":.".repeat(2);
      GGS_Game gg = read(new DotsAndBoxes(), "BO[3 "+(nodes+" "+boxes+" ").repeat(2)+nodes+" *]B[B1]W[A2]B[C2]W[B3]W[D1]");
      assertEquals("D1", gg.prev_info().move);          // white closed a box with B3 and moved again
      // prev_prev_info skips white's earlier B3 and reports black's last move, C2.
      assertEquals("C2", gg.prev_prev_info().move);
    }
}
