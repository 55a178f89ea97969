/*
 * Runs a Skat Service thread against a local Server on a free port and plays a whole match through
 * three raw-socket users, then checks the self-test mode. Each User logs in with its name and a
 * password. A daemon reader thread gathers the lines between READY markers into a queue of blocks.
 * expect drains that queue until a block starts with a wanted prefix, failing after a ten-second
 * wait. tell and play wrap commands in "t /skat" and wait for the matching reply.
 */
package ggs.service.common;

import static org.junit.jupiter.api.Assertions.*;

import ggs.service.skat.SkatGame;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Server;

/** The skat service against the server stand-in, three users speaking the line protocol. */
class ServiceTest {

    static class User {
        final String name;
        final Socket s;
        final PrintWriter out;
        /**
         * Filled by the reader thread and consumed by expect; LinkedBlockingQueue makes that
         * hand-off between the two threads work.
         */
        final LinkedBlockingQueue<String> blocks = new LinkedBlockingQueue<String>();
        /**
         * Starts with the ten cards parsed from the deal; the card-play loop removes each card
         * once it is accepted.
         */
        final Vector<String> hand = new Vector<String>();

        User(int port, String name) throws IOException {
            this.name = name;
            s = new Socket("localhost", port);
            out = new PrintWriter(s.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            // A block ends at a READY line, and any lines after the last READY are never queued.
            Thread t = new Thread(() -> {
                try {
                    StringBuilder b = new StringBuilder();
                    for (String l; (l = in.readLine()) != null;) {
                        if (l.equals("READY")) {
                            blocks.add(b.toString());
                            b.setLength(0);
                        } else {
                            // A newline goes only between lines, so a queued block has no trailing
                            // newline, which the exact list comparisons rely on.
                            b.append(b.length() > 0 ? "\n" : "").append(l);
                        }
                    }
                } catch (IOException e) {
                }
            });
            // As a daemon, the reader never keeps the JVM running after the tests finish.
            t.setDaemon(true);
            t.start();
            // Login sends the name first and the password second.
            send(name);
            send("pw");
        }

        void send(String line) {
            // Writes "\n" explicitly instead of calling println, so the line ending does not
            // depend on the platform.
            out.print(line + "\n");
            out.flush();
        }

        /** The next block starting with one of the prefixes; blocks before it are skipped. */
        String expect(String... prefixes) throws InterruptedException {
            while (true) {
                String b = blocks.poll(10, TimeUnit.SECONDS);
                // poll returns null after ten seconds, and the failure message names the first
                // prefix being waited for.
                assertNotNull(b, name + " waits for " + prefixes[0]);
                for (String p : prefixes) {
                    if (b.startsWith(p)) {
                        return b;
                    }
                }
            }
        }

        String tell(String text, String reply) throws InterruptedException {
            send("t /skat " + text);
            return expect(reply);
        }

        String play(String move) throws InterruptedException {
            send("t /skat table 1 play " + move);
            // Returns either an error block or the echo of this user's own play; blocks about
            // other users' plays are skipped.
            return expect("/skat: error", "/skat: table 1 play " + name + " ");
        }
    }

    @Test
    void fullGameThroughServiceAndTable() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        Server server = new Server(0);
        server.start();
        int port = server.port();
        // Service receives host and port as its arguments.
        Thread svc = new Thread(() -> new Service(new SkatGame(), new String[] { "localhost", "" + port }).run());
        svc.setDaemon(true);
        svc.start();
        User alice = new User(port, "alice"), bob = new User(port, "bob"), carol = new User(port, "carol");
        User[] p = { alice, bob, carol }; // player index = name order; alice is fore hand
        // Waits until the service itself has logged in before sending any commands.
        alice.expect(": + /skat");
        alice.tell("list", "/skat: list");
        alice.tell("create game", "/skat: state 1 ");
        // After create, the list shows table 1 owned by alice.
        assertEquals("/skat: list\n|+ 1 alice game 0 0 3 3 0", alice.expect("/skat: list"));
        bob.tell("join 1", "/skat: state 1 ");
        carol.tell("join 1", "/skat: state 1 ");
        for (User u : p) {
            u.tell("table 1 sitin", "/skat: table 1 sitin " + u.name);
        }
        // Only the table owner may start a match.
        assertTrue(bob.tell("table 1 start", "/skat: error").contains("must be table owner"));
        alice.send("t /skat table 1 start");
        for (User u : p) {
            // Takes the first three colon-separated fields as the three hands; a user sees only
            // its own cards, as a comma-separated list, and "?" for each of the others.
            Matcher m = Pattern.compile("(\\S+):(\\S+):(\\S+)").matcher(u.expect("/skat: table 1 state 1 "));
            assertTrue(m.find());
            for (int i = 1; i <= 3; i++) {
                if (!m.group(i).equals("?")) {
                    u.hand.addAll(java.util.Arrays.asList(m.group(i).split(",")));
                }
            }
            assertEquals(10, u.hand.size());
        }
        // A bid of 17 is refused, and 18 opens the bidding.
        assertTrue(bob.play("17").contains("bid must be higher than 17"));
        assertFalse(bob.play("18").contains("error"));
        assertFalse(alice.play("pass").contains("error"));
        assertFalse(carol.play("pass").contains("error"));
        // Word 6 of the skat reply holds the two skat cards, which bob then sends back with the
        // declaration.
        String[] skat = bob.play("skat").split(" ")[6].split(",");
        assertFalse(bob.play(skat[0] + "," + skat[1] + ",G").contains("error"));
        // alice is refused a card that belongs to bob.
        assertTrue(alice.play(bob.hand.get(0)).contains("you don't have"));

        // card play: the user to move is the one not told "not your turn"; a refused card is tried no more
        for (int n = 0; n < 30; n++) {
            boolean played = false;
            for (int i = 0; i < 3 && !played; i++) {
                // Iterates over a copy because an accepted card is removed from hand inside the
                // loop.
                for (String card : new Vector<String>(p[i].hand)) {
                    String r = p[i].play(card);
                    if (r.contains("not your turn")) {
                        // The turn belongs to someone else, so the loop moves on to the next user.
                        break;
                    } else if (!r.contains("error")) {
                        p[i].hand.remove(card);
                        played = true;
                        break;
                    }
                }
            }
            assertTrue(played, "move " + n);
        }
        // Once all cards are played, another play is refused.
        assertTrue(alice.play("pass").contains("match not started yet"));

        carol.tell("table 1 leave", "/skat: table 1 leave carol");
        alice.expect("/skat: table 1 leave carol");
        assertEquals("/skat: list\n|+ 1 alice game 0 0 3 3 2:alice:bob", alice.expect("/skat: list"));
        // Closing bob's socket makes the table report that bob left.
        bob.s.close();
        alice.expect("/skat: table 1 leave bob");
        alice.send("t /skat table 1 leave");
        // When the owner leaves, the list reports table 1 as removed.
        assertEquals("/skat: list\n|- 1", alice.expect("/skat: list\n|-"));
        server.close();
    }

    @Test
    void testArgumentRunsTheGamesSelfTest() {
        // Captures standard output for the self-test and restores it in finally even if run
        // throws.
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b));
        try {
            new Service(new SkatGame(), new String[] { "test" }).run();
        } finally {
            System.setOut(old);
        }
        // The self-test output must end with an OK line.
        assertTrue(b.toString().endsWith("\nOK\n"));
    }
}
