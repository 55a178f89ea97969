/*
 * Checks Skat rules through SkatGame.makeMove, which returns null for an accepted move and an
 * error text otherwise, and checks table commands through StdTable.execInService, whose outgoing
 * messages are collected in a vector. One test plays a fresh game from initState through bidding,
 * skat pickup and discard. trick() instead overwrites hands, declaration, phase and mover after
 * initState so that each follow-suit case needs only one answering move. The table test is one
 * ordered sequence: each command's expected reply depends on the seats and match state left by the
 * steps before it.
 */
package ggs.service.skat;

import static org.junit.jupiter.api.Assertions.*;

import ggs.shared.SReader;
import ggs.shared.StdTable;

import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SkatRulesTest {

    @Test
    void biddingOrderSkatAndDiscard() {
        SkatGame g = new SkatGame();
        // Random(1) makes the deal repeatable, but the test reads the cards it needs from the
        // hands rather than relying on the deal.
        g.initState("regular", 3, new Random(1));
        assertEquals("not your turn", g.makeMove(0, "18", true, false)); // middle hand bids first
        assertEquals("bid must be higher than 17", g.makeMove(1, "17", true, false));
        assertNull(g.makeMove(1, "18", true, false));
        // Once player 1 has bid 18, player 0 may only answer yes or pass, so a counter-bid number
        // is rejected.
        assertEquals("expected yes|pass, got 20", g.makeMove(0, "20", true, false));
        assertNull(g.makeMove(0, "yes", true, false));
        assertNull(g.makeMove(1, "pass", true, false)); // rear hand bids to fore hand now
        assertEquals(2, g.to_move);
        // A new bid must exceed the 18 already held, so repeating 18 is rejected.
        assertEquals("bid must be higher than 18", g.makeMove(2, "18", true, false));
        assertNull(g.makeMove(2, "20", true, false));
        assertNull(g.makeMove(0, "pass", true, false));
        assertEquals(2, g.declarer);
        // The discard below names a skat card as held by player 2, so "skat" must have moved the
        // skat into that hand.
        assertNull(g.makeMove(2, "skat", true, false));

        String other = g.hands[0].cards.get(0).toString();
        String own = g.hands[2].cards.get(0).toString();
        String sk = g.skat.get(0).toString();
        // The discard is checked card by card against the declarer's hand, so a card from player
        // 0's hand fails.
        assertEquals("you don't hold " + other, g.makeMove(2, own + "," + other + ",G", true, false));
        assertEquals("expected card1,card2,game-decl, got " + own + "," + own + ",G: the same card twice",
                g.makeMove(2, own + "," + own + ",G", true, false));
        // Discarding one original card and one picked-up skat card brings the hand back from 12
        // cards to 10 and puts the discards into the skat in the order given.
        assertNull(g.makeMove(2, own + "," + sk + ",G", true, false));
        assertEquals(10, g.hands[2].cards.size());
        assertEquals(own, g.skat.get(0).toString());
        assertEquals(0, g.to_move);
    }

    @Test
    void followSuit() {
        // In the game "G" hearts are led, and player 1 holds H7, so S7 is refused. DJ only fills
        // the hand.
        SkatGame g = trick("G", "HA", "S7,H7,DJ");
        assertEquals("you must follow suit", g.makeMove(1, "S7", true, false));
        assertEquals("you don't have CJ", g.makeMove(1, "CJ", true, false));
        assertNull(g.makeMove(1, "H7", true, false));
    }

    /** A trick led by player 0 with the card led, in the game decl, answered by player 1 holding hand. */
    static SkatGame trick(String decl, String led, String hand) {
        SkatGame g = new SkatGame();
        g.initState("regular", 3, new Random(1));
        // The hands are replaced after initState, so player 0 holds only the card it is about to
        // lead.
        g.hands[0].cards = SkatState.string_to_cards(led);
        g.hands[1].cards = SkatState.string_to_cards(hand);
        g.decl = new GameDeclaration();
        g.decl.fromString(decl);
        // Setting the phase and mover directly skips bidding, and makeMove is then asked to accept
        // only the lead.
        g.phase = SkatState.Phase.CARDPLAY;
        g.to_move = 0;
        assertNull(g.makeMove(0, led, true, false));
        return g;
    }

    @Test
    void followSuitInSuitAndNullGames() {
        assertEquals("you must follow suit", trick("S", "HA", "H7,S7").makeMove(1, "S7", true, false)); // trump while holding hearts
        assertNull(trick("S", "HA", "D7,S7").makeMove(1, "D7", true, false));        // no hearts: any card, trump held or not
        assertEquals("you must follow suit", trick("N", "HA", "H7,D7").makeMove(1, "D7", true, false)); // null game
        assertEquals("you must follow suit", trick("S", "HJ", "H7,S7").makeMove(1, "H7", true, false)); // jack led: trump
        assertNull(trick("S", "HJ", "H7,D7").makeMove(1, "H7", true, false));        // no trump: any card
    }

    @Test
    void tableCommandErrors() {
        final Vector<String> sent = new Vector<String>();
        StdTable t = (StdTable) new SkatGame().newTable();
        t.setId(4);
        // Every message the table sends goes into sent, so the assertions below inspect its last
        // element or search the whole vector.
        assertTrue(t.init(sent::add, new Random(1), "alice", "game", null));
        exec(t, "bob", "sitin");
        assertTrue(sent.lastElement().contains("sitin : not at table"));
        t.join("bob");
        t.join("carol");
        t.join("dave");
        exec(t, "alice", "play 18");
        assertTrue(sent.lastElement().contains("match not started yet"));
        exec(t, "alice", "sitin");
        exec(t, "bob", "sitin");
        // Only alice and bob are seated, and the reply says one more player is needed.
        exec(t, "alice", "start");
        assertTrue(sent.lastElement().contains("1 more player(s) needed"));
        exec(t, "carol", "sitin");
        // Carol took the third seat, so dave's "si" is answered as a sitin with no free seat.
        exec(t, "dave", "si");
        assertTrue(sent.lastElement().contains("no more available seats"));
        exec(t, "bob", "start");
        // The exact text shows the reply layout: "t", the user, "error", the table id, the
        // command, then the usage after a backslash.
        assertEquals("t bob error table 4 start : must be table owner\\ usage: start ", sent.lastElement());
        // The owner's "r" puts the match in progress.
        exec(t, "alice", "r");
        assertTrue(t.getMatchInProgress());
        exec(t, "dave", "play 18");
        assertTrue(sent.lastElement().contains("you are not playing this match"));
        exec(t, "alice", "play 18");
        assertTrue(sent.lastElement().contains("not your turn"));
        exec(t, new String("bob"), "p 18"); // a name that is another String object
        // Bob's accepted bid is relayed to alice as a "play" line naming bob.
        assertTrue(sent.contains("t alice table 4 play bob 18 "));
        // An unknown command is not handled, and execInService returns false.
        assertFalse(t.execInService("bob", new SReader("dance"), null));
        t.disconnected("alice"); // the owner's connection drops: the service's new owner is announced
        assertTrue(sent.lastElement().endsWith("table 4 owner " + t.getOwner()), sent.lastElement());
        exec(t, "bob", "play yes"); // alice's seat stays during the match: bob does not answer for her
        assertTrue(sent.lastElement().contains("not your turn"), sent.lastElement());
    }

    /**
     * Each command sent through this helper must be handled by the service, even when its reply is
     * an error.
     */
    private static void exec(StdTable t, String user, String cmd) {
        assertTrue(t.execInService(user, new SReader(cmd), null));
    }
}
