/*
 * Packs a table's summary (id, owner, match type, password and in-progress flags, seat limits,
 * players) into one space-separated line and parses it back. fromString fills this object's fields
 * from such a line and returns the same object, so a line made by toString round-trips. Flags
 * travel as 1 or 0, and the player count and names share one colon-joined token.
 */
package ggs.shared;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * class to xchange tabel info between client and server
 */
public class StdTableInfo extends Observable {

    public int tableId;
    public Set<String> players = new HashSet<String>();
    public String owner = new String();
    public String matchType = new String();
    public boolean hasPasswd;
    public boolean matchInProgress;
    public int minPlayerNum;
    public int maxPlayerNum;

    /**
     * format: 
     * table-id: owner: match-type: has-passwd?: in-progress?: minp: maxp: number-of-players: player's names
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(tableId);
        buf.append(" " + owner);
        buf.append(" " + matchType);
        buf.append(" " + (hasPasswd ? 1 : 0) + " " + (matchInProgress ? 1 : 0));
        buf.append(" " + minPlayerNum + " " + maxPlayerNum);
        // The count has no trailing space and each name follows a colon, so players a and b make
        // the line end "2:a:b" as one token. With no players it ends "0". Names come in the
        // HashSet's iteration order.
        buf.append(" " + players.size());
        for (String p : players) {
            buf.append(":" + p);
        }

        return buf.toString();
    }

    /**
     * format: 
     * table-id: owner: match-type: has-passwd?: in-progress?: minp: maxp: number-of-players: player's names
     * 
     * @see #toString()
     */
    public StdTableInfo fromString(String src) {
        StringTokenizer st = new StringTokenizer(src);

        tableId = Integer.parseInt(st.nextToken());
        owner = st.nextToken();
        matchType = st.nextToken();
        // Any token other than "0" reads as true.
        if ("0".equals(st.nextToken())) {
            hasPasswd = false;
        } else {
            hasPasswd = true;
        }
        if ("0".equals(st.nextToken())) {
            matchInProgress = false;
        } else {
            matchInProgress = true;
        }
        minPlayerNum = Integer.parseInt(st.nextToken());
        maxPlayerNum = Integer.parseInt(st.nextToken());
        if (st.hasMoreTokens()) {
            // The last token is split on colons: its first part is the count and the rest are
            // names, so "2:a:b" gives count 2 and players a and b. A differing count is reported
            // through Misc.err.
            StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
            // Players are cleared only when this token exists, so a line without it keeps the
            // previous set.
            players.clear();
            int numP = Integer.parseInt(st2.nextToken());
            while(st2.hasMoreTokens()) {
                players.add(st2.nextToken());                    
            }
            if (players.size() != numP) {
                Misc
                        .err("Number of players doesn't correspond to players in table info");
            }
        }
        return this;
    }
}
