package ggs.shared;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Standard class to manage a table
 */
public class StdTable extends Table {

    /**
     * View index meaning the public view of the match, as opposed to a single player's view.
     */
    public static final int VIEW_PUB = -1;
    /**
     * View index meaning every part of the match is visible.
     */
    public static final int VIEW_ALL = -2;

    /**
     * create new table. This is merely minimal initialization.
     * 
     * @param match
     *            match the table will play
     */
    public StdTable(Match match) {
        // Only the match is stored here; the table is not usable until init succeeds.
        this.match = match;
    }

    /**
     * init the object: here it really comes to life. We use various parameters, initialize arrays, join
     * the user that create the table, etc...
     * 
     * @param sender
     *            object used to send messages to the various players/viewers *
     * @param rand
     *            a random generator
     * @param creator
     *            user creating the table
     * @param type
     *            match type
     * @param passwd
     *            a password that can be null
     * @return succesful
     * 
     */
    public boolean init(Sender sender, Random rand, String creator, String type, String passwd) {

        // The base class must store sender, random generator and password first, because sendError
        // and join below depend on them.
        if (!super.init(sender, rand, creator, type, passwd)) {
            return false;
        }
        int[] min_and_max = new int[2];
        // A true result from match.init means the type was rejected; on success it fills in the
        // minimum and maximum player counts.
        if (match.init(type, min_and_max)) {
            sendError(creator, "illegal match-type " + type);
            return false;
        }

        minPlayerNum = min_and_max[0];
        maxPlayerNum = min_and_max[1];
        owner = creator;
        // The creator enters as a viewer only and must sit in before counting as a player.
        join(creator); /* add creator as viewer */
        return true;
    }

    /**
     * someone joins us
     * 
     * @param user
     *            who is it ?
     */
    public boolean join(String user) {

        // A user who is already at the table is refused, so nothing is broadcast twice.
        if (!userArrived(user)) {
            return false;
        }

        // just advertise the new user to the other users at the table
        sendToAllExcept(user, "join " + user);

        return true;
    }

    /**
     * Writes each name followed by a space, then a "." terminator, so setFromSReader can read it
     * back; an empty set yields just the terminator.
     */
    private String setToString(Set<String> s) {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = s.iterator(); it.hasNext();) {
            buf.append((String) it.next() + " ");
        }
        buf.append(" . ");
        return buf.toString();
    }

    /**
     * Reads words up to a "." and returns null if the stream ends first. The TreeSet drops
     * duplicates and keeps the names sorted.
     */
    private Set<String> setFromSReader(SReader sr) {
        Set<String> s = new TreeSet<String>();
        while (true) {
            String w = sr.nextWord();
            if (w == null) {
                return null;
            } else if (w.equals(".")) {
                break;
            } else {
                s.add(w);
            }
        }
        return s;
    }

    /**
     * get string with table info (t. ex like the one used in client "table new..."). This can differ from
     * the orginial creation string because defaults parameters are added...
     * 
     * @param user
     *            for what player is the view
     * @return table state
     */
    public String view(String user) {
        StringBuffer buf = new StringBuffer();
        buf.append(setToString(players));

        for (String u : views.keySet()) {
            buf.append(" " + u + " ");
            // An empty view is written as "." so every pair stays two words; fromSReader turns "."
            // back into "".
            if (views.get(u).equals("")) {
                buf.append(".");
            } else {
                buf.append(views.get(u));
            }
        }
        buf.append(" . ");
        // add std table info
        buf.append(" " + minPlayerNum); // add min player num
        buf.append(" " + maxPlayerNum); // add max player num
        buf.append(" " + owner); // add owner
        buf.append(" " + (matchInProgress ? 1 : 0)); // add match-in-progress flag

        if (matchInProgress) {
            // Gives -1 when the user is not watching a player; match.view receives that value as
            // it is.
            int num = playerIndex(views.get(user));
            buf.append(" " + match.view(num)); // add match info
        }
        return buf.toString();

    }

    /**
     * Reverses view(). The min, max, owner and flag words are parsed with no null check, so a
     * short stream fails in parseInt. Always returns null.
     */
    public String fromSReader(SReader sr) {

        // A null result from setFromSReader, meaning a truncated stream, is stored as the player
        // set.
        players = setFromSReader(sr);
        views.clear();
        while (true) {
            String u = sr.nextWord();
            if (u == null) {
                Misc.err("premature eos in StdTable.fromSReader");
            }
            if (u.equals(".")) {
                break;
            }
            String v = sr.nextWord();
            if (v == null) {
                Misc.err("premature eos 2 in StdTable.fromSReader");
            }
            if (v.equals(".")) {
                // "." stands for an empty view; this matches how view() writes it.
                v = "";
            }
            views.put(u, v);
        }
        minPlayerNum = Integer.parseInt(sr.nextWord());
        maxPlayerNum = Integer.parseInt(sr.nextWord());
        owner = sr.nextWord();
        matchInProgress = (Integer.parseInt(sr.nextWord()) != 0);
        // The match part is kept as text to be shown; the client does not replay the match.
        matchView = matchInProgress ? sr.rest() : null;
        return null;
    }

    class ExecData {
        public String cmd1; // first versions of command
        public String cmd2; // second versions of command
        public ExecCmd exec;

        public ExecData(String c1, String c2, ExecCmd r) {
            cmd1 = c1;
            cmd2 = c2;
            exec = r;
        }
    };

    abstract class ExecCmd {
        abstract void exec(String user, SReader sr, Vector<String> v);

        public void error(String user, String command, String synt, String msg) {
            // Error text is the command, the message, then a usage line built from the command and
            // its syntax.
            sendError(user, command + " - " + msg + "\\ usage: " + command + " " + synt);
        }
    }

    /* methods for commands execution */

    public enum TableEvents {
        JOIN, LEAVE, SITIN, SITOUT, START, DEAL
    };

    public boolean execInClient(SReader sr, Vector<String> v) {
        setChanged(); // observers (the table's frame) learn of every change a command makes
        return execList("service", sr, v, cliCmds);
    }

    public boolean execInService(String user, SReader sr, Vector<String> v) {
        // The owner is saved so that a change made by any command can be broadcast once
        // afterwards.
        prevOwner = owner;
        boolean res = execList(user, sr, v, svcCmds);
        // This compares references: a new owner object is announced even if it holds the same
        // name.
        if (res && prevOwner != owner) {
            sendToAll("owner " + owner);
        }
        return res;
    }

    private String prevOwner;

    /**
     * Finds the command by its long or short name and runs the first match. It returns true
     * whenever a command is found, even if the command then sends an error, and false for unknown
     * or null words.
     */
    private boolean execList(String user, SReader sr, Vector<String> v, ExecData cmds[]) {
        String comm = sr.nextWord();

        // Reset before each command; only commands that change the table set it again.
        setInfoChanged(false);

        for (ExecData ex : cmds) {
            Misc.msg("exec test : " + ex.cmd1);
            if (ex.cmd1.equals(comm) || ex.cmd2.equals(comm)) {
                Misc.msg("exec ! " + ex.cmd1);
                ex.exec.exec(user, sr, v);
                return true;
            }
        }
        return false;
    }

    public String getTableInfo() {
        StdTableInfo info = new StdTableInfo();
        info.tableId = getId();
        // A copy is taken so later changes to the table's players do not change the info object.
        info.players = new TreeSet<String>(getPlayers());
        info.owner = getOwner();
        info.matchType = getType();
        info.matchInProgress = matchInProgress;
        info.minPlayerNum = getMinPlayerNum();
        info.maxPlayerNum = getMaxPlayerNum();
        // A password counts as set whenever it is non-null.
        info.hasPasswd = getPasswd() != null;
        return info.toString();
    }

    /**
     * The following subclasses define the execution functions for all possible commands. For each of them
     * exec (user, sr, v) is invoked if user sincronizes on table and sends one of the command's names. In
     * sr we find the rest of the command. In v we find the full "real" argument list.
     */

    class SvcPlay extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String mv = sr.nextWord();
            if (mv == null) {
                error(user, "move missing");
            } else if (!getMatchInProgress()) {
                error(user, "match not started yet");
            } else {
                // Only users who sat in are found, because the index comes from playerList.
                int i = playerIndex(user);
                if (i < 0) {
                    error(user, "you are not playing this match");
                } else {
                    // The match returns null for an accepted move, "" when the match has ended, or
                    // otherwise an error text. The last argument is false on the service side.
                    String r = getMatch().exec(i, mv, false); // take action
                    if (r == null) { // move executed
                        // Every user gets the move as seen from the player they are watching.
                        sendMoveViews(user); // send changes
                    } else if (r.equals("")) { // match over
                        sendMoveViews(user); // send changes
                        setMatchInProgress(false); /* set match in progress to false */
                    } else {
                        error(user, r); // illegal move
                    }
                }
            }
        }

        void error(String user, String msg) {
            sendError(user, "play", "<move>", msg);
        }
    }

    class SvcStart extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            // The list is rebuilt first so the player count below matches the current players.
            createPlayerList(); // run at least once
            if (!user.equals(owner)) {
                sendError(user, "start", "", "must be table owner");
            } else if (matchInProgress) {
                sendError(user, "start", "", "match already in progress");
            } else if (playerList.size() < getMinPlayerNum()) {
                // For example, with a minimum of 4 and 2 seated, the message says "2 more
                // player(s) needed".
                sendError(user, "start", "", "" + (getMinPlayerNum() - playerList.size()) + " more player(s) needed");

            } else { // start game
                setInfoChanged(true);
                setMatchInProgress(true);
                match.start(playerList.size(), getRand());
                for (String u : views.keySet()) {
                    // Each user receives a state built for them, since view() depends on whom they
                    // watch.
                    send(u, "state " + getId() + " " + view(u));
                }
            }
        }
    }

    /**
     * StdTable.svcCmds - commands available on the service. These are available for the client. Commands
     * available here are mainly those related to the progress of the match.
     */
    private ExecData svcCmds[] = { new ExecData("play", "p", new SvcPlay()),
            new ExecData("start", "r", new SvcStart()), new ExecData("leave", "l", new SvcLeave()),
            new ExecData("sitin", "si", new SvcSitIn()), new ExecData("sitout", "so", new SvcSitOut()),
            new ExecData("kibreq", "kr", new SvcKibReq()), new ExecData("kibboot", "kb", new SvcKibBoot()),
            new ExecData("kibleave", "kl", new SvcKibLeave()), };

    private Vector<KibReq> kibReqs = new Vector<KibReq>();

    class SvcKibReq extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String ss = sr.nextWord();
            if (ss == null) {
                error(user, "syntax");
            } else if (!getPlayers().contains(ss)) {
                error(user, "not a player");
            } else {
                sendToAllExcept(user, "kibreq " + user + " " + ss); // send to all other
                // Only the requester receives the request id, which it needs later to have the
                // request accepted.
                sendToUser(user, "kibreq " + user + " " + ss + " " + kibid); // send to us
                // Ids come from a counter that only goes up, so each request on this table gets
                // its own id.
                addKibReq(user, ss, kibid++);
            }
        }

        void error(String user, String msg) {
            super.error(user, "table", "<table> kibreq <player>", msg);
        }
    }

    class SvcKibBoot extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String ss = sr.nextWord();
            if (ss == null) {
                error(user, "syntax");
            } else if (!removeKibitzer(ss, user)) {
                error(user, "not a kibitzer");
            } else {
                sendToAll("kibboot " + user + " " + ss);
            }
        }

        void error(String user, String msg) {
            sendError(user, "kibboot", "<kibitzer>", msg);
        }
    }

    class SvcKibLeave extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String ss = sr.nextWord();
            if (ss == null) {
                error(user, "syntax");
            } else if (!removeKibitzer(user, ss)) {
                error(user, "not a kibitzer");
            } else {
                sendToAll("kibleave " + user + " " + ss);
            }
        }

        void error(String user, String msg) {
            sendError(user, "kibleave", "<player>", msg);
        }
    }

    class SvcLeave extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            // The leaving user is no longer in views after userLeft, so it is sent its own copy of
            // the notice separately.
            if (userLeft(user)) {
                sendToAll("leave " + user);
                send(user, "leave " + user); // send to our user
            } else {
                error(user, "you are not at this table");
            }
        }

        void error(String user, String msg) {
            sendError(user, "leave", "", msg);
        }
    }

    class SvcSitOut extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String res = userSitsOut(user);
            if (res == null) {
                sendToAll("sitout " + user);
            } else {
                error(user, res);
            }
        }

        void error(String user, String msg) {
            sendError(user, "sitout", "", msg);
        }
    }

    class SvcSitIn extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            // The seat limit is checked here, so userSitsIn itself never enforces the maximum.
            if (getPlayers().size() < getMaxPlayerNum()) {
                String res = userSitsIn(user);
                if (res == null) {
                    sendToAll("sitin " + user);
                } else {
                    error(user, res);
                }
            } else {
                error(user, "no more available seats");
            }
        }

        void error(String user, String msg) {
            sendError(user, "sitin", "", msg);
        }
    }

    class SvcTell extends ExecCmd {
        public void exec(String user, SReader sr, Vector<String> v) {
            String ss = sr.nextWord();
            if (ss == null) {
                sendError(user, "tell", "o|a|p <msg>", "missing parameter");
            } else {
                Misc.msg("tell not implemented");
            }
        }
    }

    /**
     * StdTable.cliCmds commands available on the client. These are available for the service
     */
    private ExecData cliCmds[] = { new ExecData("join", "j", new CliJoin()), new ExecData("leave", "l", new CliLeave()),
            new ExecData("sitin", "si", new CliSitIn()), new ExecData("sitout", "so", new CliSitOut()),
            new ExecData("state", "t", new CliState()), new ExecData("play", "p", new CliPlay()),
            new ExecData("owner", "o", new CliOwner()), };

    class CliJoin extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            // On the client these only update the local copy; nothing is sent.
            userArrived(sr.nextWord());
        }
    }

    class CliLeave extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            userLeft(sr.nextWord());
        }
    }

    class CliSitIn extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            userSitsIn(sr.nextWord());
        }
    }

    class CliSitOut extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            userSitsOut(sr.nextWord());
        }
    }

    class CliState extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            Misc.msg("CliState: " + u);
            // Observers only see the notification if setChanged is called first.
            setChanged();
            notifyObservers(sr.rest());
        }
    }

    class CliOwner extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            owner = sr.nextWord(); // the service's choice
            notifyObservers();
        }
    }

    class CliPlay extends ExecCmd {
        public void exec(String u, SReader sr, Vector<String> v) {
            // The client holds no deal and cannot replay the move: observers get "play <user> <view>".
            notifyObservers("play " + sr.rest());
        }
    }

    /* getter setter methods */

    public Match getMatch() {
        return match;
    }

    public boolean getMatchInProgress() {
        return matchInProgress;
    }

    public void setMatchInProgress(boolean b) {
        matchInProgress = b;
    }

    public boolean removeKibitzer(String u, String view) {
        String current = views.get(u);
        // Succeeds only if u is currently watching exactly that view; afterwards u watches
        // nothing.
        boolean ok = current != null && current.equals(view);
        if (ok) {
            views.put(u, ""); // set view
            setChanged();
        }
        return ok;
    }

    /* other methods for managing players in a table */

    /**
     * a user arrives at table: add to table
     * 
     * @param u
     *            new arrived user
     */
    public boolean userArrived(String u) {
        if (views.get(u) != null) {
            return false; // already here
        } else {
            // A new user starts with an empty view, meaning they watch no player.
            views.put(u, ""); // add new user. for now he doesn't see anything
            setInfoChanged(true);
            // No setChanged call is made here, so observers are only notified if a change flag is
            // already set.
            notifyObservers();
            return true;
        }
    }

    /**
     * remove user u from table: remove u table data
     * 
     * @param u
     *            the user to remove
     */
    public boolean userLeft(String u) {
        // Returns false when the user is not at the table. Removing the user from views first
        // means they cannot be chosen as the new owner.
        if (views.remove(u) == null) { // remove viewer
            return false;
        }
        if (players.remove(u)) { // remove player
            // Player indices shift when a player leaves, so the list is rebuilt (during a match only at the next start).
            createPlayerList(); // run at least once
        }
        if (u.equals(owner)) { // find new owner for table
            // A remaining player is preferred as the new owner, then any viewer. The choice is
            // random, and the owner becomes null when the table is empty.
            if (players.size() > 0) { // maybe a player
                Object pa[] = players.toArray();
                int i = getRand().nextInt(pa.length);
                owner = (String) pa[i];
            } else if (views.size() > 0) { // nobody, a viewer
                Object va[] = views.keySet().toArray();
                int i = getRand().nextInt(va.length);
                owner = (String) va[i];
            } else {
                owner = null;
            }
        }
        for (String n : views.keySet()) { // find kibitizer
            // Anyone who was watching the leaving user goes back to an empty view.
            if (views.get(n).equals(u)) {
                views.put(n, "");
            }
        }
        setInfoChanged(true);
        notifyObservers();
        return true;
    }

    /**
     * put user u sitting at table
     * 
     * @param u
     *            the user to sit
     * @return null on success, otherwise an error message
     */
    public String userSitsIn(String u) {
        if (views.get(u) == null) {
            return "not at table";
        } else if (!players.add(u)) {
            return "you are a player already";
        } else { // succesful
            createPlayerList(); // run at least once
            // A player always watches their own seat.
            views.put(u, u); // watch yourself
            setChanged();
            setInfoChanged(true);
            notifyObservers(TableEvents.SITIN);
            return null;
        }
    }

    /**
     * remove user u sitting at table: remove u from player and put it in viewers.
     * 
     * @param u
     *            the user to sit
     * @return null on success, otherwise an error message
     */
    public String userSitsOut(String u) {
        if (!players.remove(u)) {
            return "you are not a player";
        } else { // succesful
            createPlayerList(); // run at least once
            // A user who sits out stays at the table as a viewer.
            views.put(u, ""); // close his view
            setInfoChanged(true);
            notifyObservers();
            return null;
        }
    }

    public Set<String> getAll() {
        return views.keySet();
    }

    public Set<String> getPlayers() {
        return players;
    }

    public String getOwner() {
        return owner;
    }

    public void addKibReq(String f, String t, int id) {
        kibReqs.add(new KibReq(f, t, id));
    }

    public boolean acceptKibReq(String f, String t, int id) {
        for (int i = 0; i < kibReqs.size(); i++) {
            KibReq r = kibReqs.get(i);
            if (r.to.equals(t) && r.from.equals(f) && r.id == id) {
                kibReqs.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * @return int - the minPlayerNum
     */
    public int getMinPlayerNum() {
        return minPlayerNum;
    }

    /**
     * @return int - the maxPlayerNum
     */
    public int getMaxPlayerNum() {
        return maxPlayerNum;
    }

    /**
     * @return Map - the views
     */
    public HashMap<String, String> getViews() {
        return views;
    }

    private void sendMoveViews(String user) {
        for (String u : views.keySet()) {
            // Viewers who watch no player get index -1, so lastMoveView must accept that value.
            int pl = playerIndex(views.get(u));
            send(u, "play " + user + " " + match.lastMoveView(pl));
        }
    }

    /**
     * send text to a player
     * 
     * @param index
     *            player index
     * @param text
     *            message to send
     */
    public void sendToPlayer(int index, String text) {
        Misc.msg("message to player " + index + ":" + text);
        // The index refers to playerList, which is in sorted name order because it is built from
        // the TreeSet.
        send(playerList.get(index), text);
    }

    /**
     * send text to a user
     * 
     * @param user
     *            user name
     * @param text
     *            message to send
     */
    public void sendToUser(String user, String text) {
        Misc.msg("message to user " + user + ":" + text);
        send(user, text);
    }

    /**
     * send text to all viewers/players/kibitizers
     * 
     * @param text
     *            message to send
     */
    public void sendToAll(String text) {
        Misc.msg("message to all: " + text);
        for (String u : getAll()) {
            sendToUser(u, text);
        }
    }

    /**
     * send text to all viewers/players/kibitizers except one
     * 
     * @param user
     *            to be excluded
     * @param text
     *            message to send
     */
    public void sendToAllExcept(String user, String text) {
        Misc.msg("message to all except " + user + ": " + text);
        for (String u : getAll()) {
            if (!u.equals(user)) {
                sendToUser(u, text);
            }
        }
    }

    public void disconnected(String user) {
        prevOwner = owner;
        if (userLeft(user)) {
            // The departed user is already out of views, so the exclusion only guards against
            // sending to them.
            sendToAllExcept(user, "leave " + user);
            if (prevOwner != owner) {
                sendToAll("owner " + owner);
            }
        }
    }

    private int playerIndex(String u) {
        for (int i = 0; i < playerList.size(); i++) {
            if (playerList.get(i).equals(u)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The order follows the TreeSet, which is alphabetical, so player indices follow name order.
     * While a match runs the seats stay as they are, so moves keep their players.
     */
    private void createPlayerList() {
        if (matchInProgress) return;
        Iterator p = players.iterator();
        playerList.clear();
        while (p.hasNext()) {
            playerList.add((String) p.next());
        }
    }

    /* class data */
    private Set<String> players = new TreeSet<String>(); // table players
    private Vector<String> playerList = new Vector<String>(); // table player list used by match
    private HashMap<String, String> views = new HashMap<String, String>(); // user/viewed
    private int minPlayerNum; // number of players needed to start
    private int maxPlayerNum; // maximum number of players
    private String owner; // the table owner
    private boolean matchInProgress; // set while playing
    private Match match; /* the match running on table */
    private int kibid; /* kibitzers request id */
    public String matchView; /* client: match part of the last state read, shown by the frame */

}
