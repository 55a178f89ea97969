/*
 * Connects to the server, logs in with the game's login and a fixed password, then reads lines
 * until the stream ends and turns users' tells into table commands. Tables live in a TreeMap keyed
 * by ids that only increase. Each command answers the user with a tell. When a table changes,
 * tableChanged sends the change to every user who has asked for the list. A departure notice drops
 * the user from the subscribers and from every table the user was at. send is synchronized, so
 * lines from concurrent callers do not interleave.
 */
package ggs.service.common;

import ggs.shared.Game;
import ggs.shared.Misc;
import ggs.shared.RandProvider;
import ggs.shared.SReader;
import ggs.shared.Sender;
import ggs.shared.StdTable;
import ggs.shared.TableCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Runs a table service: logs in to the server under the game's login and serves the commands
 * users tell it (list, create, join, table) through the game's StdTables.
 */
public class Service implements Sender, RandProvider
{
    public Service(Game game, String[] args) {
        this.game = game;
        this.args = args;
    }

    /**
     * With the single argument "test" the game's self test runs; otherwise the arguments are host
     * and port (default localhost 5000) and this serves until the connection ends.
     */
    public void run() {
        // The self test needs no connection, so it returns before any socket is opened.
        if (args.length == 1 && args[0].equals("test")) {
            game.test();
            return;
        }
        String host = args.length > 0 ? args[0] : "localhost";
        // A non-numeric port throws NumberFormatException out of run.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5000;
        BufferedReader in;
        try {
            Socket s = new Socket(host, port);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
        } catch (IOException e) {
            // Global.err exits the process; the return below is there so the compiler sees in as
            // definitely assigned afterwards.
            Global.err("cannot connect to " + host + ":" + port + ": " + e.getMessage(), 1);
            return;
        }
        // The login has to be the first line sent. The game must also be a TableCreator, or this
        // cast throws.
        send(((TableCreator) game).getLogin());
        send("service"); // password
        try {
            String line;
            // handle runs on this thread for each line, so commands are processed one at a time in
            // arrival order. An IOException ends the loop just as the end of the stream does.
            while ((line = in.readLine()) != null) {
                handle(line);
            }
        } catch (IOException e) {
        }
        Misc.msg("connection closed");
    }

    /* Sender: one command line to the server */
    public synchronized void send(String msg) {
        try {
            out.write(msg + "\n");
            out.flush();
        } catch (IOException e) {
            Misc.msg("send failed: " + e.getMessage());
        }
    }

    /* RandProvider: the one generator of all tables */
    public Random getRand() {
        return rand;
    }

    /**
     * A tell arrives as "<user>: <text>", a departure as ": - <user>"; everything else is only
     * logged.
     */
    private void handle(String line) {
        // The server's READY prompt is neither logged nor parsed.
        if (line.equals("READY")) {
            return;
        }
        Misc.msg(line);
        // For "bob: list" i is 3, so the sender is "bob" and the command text is "list".
        int i = line.indexOf(": ");
        if (line.startsWith(": - ")) {
            String user = line.substring(4).trim();
            subscribers.remove(user);
            // Iterates over a copy because tableChanged may remove an emptied table from tables
            // during the loop.
            for (StdTable t : new Vector<StdTable>(tables.values())) {
                if (t.getAll().contains(user)) {
                    t.disconnected(user);
                    tableChanged(t);
                }
            }
        } else if (i > 0 && !line.startsWith("|") && line.substring(0, i).indexOf(' ') < 0) {
            // Only a colon after a single word, on a line not starting with "|", counts as a tell.
            // For example, "x y: z" has a space before the colon and is only logged.
            command(line.substring(0, i), new SReader(line.substring(i + 2)));
        }
    }

    private void command(String user, SReader sr) {
        String cmd = sr.nextWord();
        if ("list".equals(cmd)) {
            subscribers.add(user);
            // The whole list goes out as one tell, with each entry preceded by a literal backslash
            // and "+ ". This is the same form tableChanged uses for single changes.
            StringBuffer buf = new StringBuffer("t " + user + " list");
            for (StdTable t : tables.values()) {
                buf.append("\\+ " + t.getTableInfo());
            }
            send(buf.toString());
        } else if ("create".equals(cmd)) {
            String type = sr.nextWord();
            if (type == null) {
                error(user, "usage: create <type> [<password>]");
                return;
            }
            StdTable t = (StdTable) game.newTable();
            // The id is set before init, and nextId only advances when init succeeds, so a refused
            // table does not use up an id.
            t.setId(nextId);
            if (t.init(this, getRand(), user, type, sr.nextWord())) {
                tables.put(nextId++, t);
                send("t " + user + " state " + t.getId() + " " + t.view(user));
                tableChanged(t);
            }
        } else if ("join".equals(cmd) || "table".equals(cmd)) {
            String tid = sr.nextWord();
            StdTable t = null;
            try {
                // A missing or non-numeric id leaves t null, because Integer.valueOf throws
                // NumberFormatException for null text as well.
                t = tables.get(Integer.valueOf(tid));
            } catch (NumberFormatException e) {
            }
            if (t == null) {
                error(user, "no table " + tid);
            } else if ("table".equals(cmd)) {
                // execInService returns false for a command the table does not know. List
                // subscribers get an update only when the table reports that its info changed.
                if (!t.execInService(user, sr, new Vector<String>())) {
                    error(user, "unknown table command");
                } else if (t.getInfoChanged()) {
                    tableChanged(t);
                }
            } else {
                String pw = sr.nextWord();
                // A table without a password accepts any word, including none.
                if (t.getPasswd() != null && !t.getPasswd().equals(pw)) {
                    error(user, "wrong password for table " + tid);
                } else if (!t.join(user)) {
                    error(user, "you are at table " + tid + " already");
                } else {
                    send("t " + user + " state " + tid + " " + t.view(user));
                    tableChanged(t);
                }
            }
        } else {
            error(user, "unknown command " + cmd + " (list, create, join, table)");
        }
    }

    /**
     * The list subscribers learn the table's new info, or its removal when nobody is left at it.
     */
    private void tableChanged(StdTable t) {
        // For example, when table 4 empties, subscriber bob receives "t bob list\- 4" and the
        // table is dropped from the map.
        String change = "- " + t.getId();
        if (!t.getAll().isEmpty()) {
            change = "+ " + t.getTableInfo();
        } else {
            tables.remove(t.getId());
        }
        for (String s : subscribers) {
            send("t " + s + " list\\" + change);
        }
    }

    private void error(String user, String text) {
        send("t " + user + " error " + text);
    }

    private Game game;
    private String[] args;
    private Writer out;
    private Random rand = new Random();
    /**
     * The TreeMap keeps tables in id order, so list replies show them by ascending id.
     */
    private TreeMap<Integer, StdTable> tables = new TreeMap<Integer, StdTable>();
    /**
     * Ids start at 1 and are never reused, even after a table is removed.
     */
    private int nextId = 1;
    /**
     * The LinkedHashSet ignores repeated list requests and sends updates in subscription order.
     */
    private Set<String> subscribers = new LinkedHashSet<String>();
}
