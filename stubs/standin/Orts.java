// STAND-IN, not part of the project: the built-in Orts match service /orts of the game-server
// stand-in: login, the match list, new matches, join with password, teams, ready, chat, ban, start
// and leave. It runs no game: a started match ends by itself a few seconds later.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Service /orts: one event a block, fields split by single spaces, "_" for spaces in a field. */
class Orts
{
  static final String LOGIN = "/orts";
  static final int WORKERS = 2, GAME_MILLIS = 3000;

  private static class Player { int pid, team; String login; boolean ready; }

  private static class Match
  {
    int gid, max, next_pid;
    String name, dictator, pwd, type, opts;     // pwd null: none
    Map<String, Player> players = new LinkedHashMap<>();
    Set<String> banned = new HashSet<>();
  }

  private final Server server;
  private final Set<String> users = new LinkedHashSet<>();   // logged in to /orts
  private final Map<Integer, Match> matches = new TreeMap<>();
  private final List<Integer> running = new ArrayList<>();
  private int next = 1;

  Orts(Server server)
  {
    this.server = server;
    server.add_service(LOGIN, this::told);
  }

  private void told(String from, String text)
  {
    String[] w = text.trim().split(" +");
    Match m = w.length > 1 && w[1].matches("\\d+") ? matches.get(Integer.valueOf(w[1])) : null;
    Player p = m == null ? null : m.players.get(from);
    switch (w[0]) {
    case "login":
      users.add(from);
      send(from, "login_n + " + from);
      return;
    case "list":
      for (Match o : matches.values()) if (!running.contains(o.gid)) send(from, invitation(o));
      return;
    case "invite":
      if (w.length < 9) { send(from, "error usage:_invite_<name>_<max>_-_+_<+|->_<dictator>_<pwd|x>_<type>_<opts>"); return; }
      Match n = new Match();
      n.gid = next++;
      n.name = w[1];
      n.max = Integer.parseInt(w[2]);
      n.dictator = from;
      n.pwd = w[5].equals("+") ? w[7] : null;
      n.type = w[8];
      n.opts = String.join("_", List.of(w).subList(9, w.length));
      matches.put(n.gid, n);
      for (String u : users) send(u, invitation(n));
      return;
    }
    if (m == null) { send(from, "error no_match_" + (w.length > 1 ? w[1] : "given")); return; }
    switch (w[0]) {
    case "join":
      if (m.banned.contains(from)) send(from, "error banned1_" + m.gid);
      else if (running.contains(m.gid)) send(from, "error join1_" + m.gid);
      else if (m.pwd != null && (w.length < 6 || !w[5].equals(m.pwd))) send(from, "error wrong_password");
      else if (p != null) send(from, "error already_joined_" + m.gid);
      else {
        p = new Player();
        p.pid = m.next_pid++;
        p.login = from;
        m.players.put(from, p);
        all(m, "joined " + m.gid + " " + p.pid + " - " + from);
        StringBuilder list = new StringBuilder("players_list " + m.gid);
        for (Player q : m.players.values())
          list.append(" " + q.pid + " " + q.login + " " + q.team + (q.ready ? " +" : " -"));
        send(from, list.toString());
      }
      return;
    case "chat":
      String[] c = text.trim().split(" +", 4);
      if (p != null) all(m, "chat " + m.gid + " " + from + " " + (c.length > 3 ? c[3] : ""));
      break;
    case "jointeam":
      if (p != null && w.length > 2) { p.team = Integer.parseInt(w[2]); all(m, "jointeam " + m.gid + " " + p.team + " " + from); }
      break;
    case "ready":
      if (p == null) break;
      if (m.players.values().stream().filter(q -> q.ready).count() >= m.max) send(from, "error readied1_" + m.gid);
      else { p.ready = true; all(m, "readied " + m.gid + " " + p.pid); }
      return;
    case "gstart":
      if (!from.equals(m.dictator)) send(from, "error only_the_dictator_may_start");
      else if (running.contains(m.gid)) send(from, "error already_started");
      else if (m.players.values().stream().noneMatch(q -> q.ready)) send(from, "error gstart1_" + m.gid);
      else {
        running.add(m.gid);
        all(m, "ginfo " + m.gid + " " + m.opts);
        all(m, "gstart " + m.gid);
        winfo();
        new Thread(() -> game_end(m)).start();
      }
      return;
    case "leave":
      if (p == null) break;
      all(m, "left " + m.gid + " " + p.pid);
      m.players.remove(from);
      if (from.equals(m.dictator)) {
        matches.remove(m.gid);
        for (String u : users) send(u, "aborted " + m.gid);
      }
      return;
    case "ban":
      Player b = null;
      for (Player q : m.players.values()) if (w.length > 2 && w[2].equals("" + q.pid)) b = q;
      if (!from.equals(m.dictator) || b == null) { send(from, "error cannot_ban"); return; }
      all(m, "banned " + m.gid + " " + b.pid);
      m.players.remove(b.login);
      m.banned.add(b.login);
      return;
    default:
      send(from, "error unknown_command_" + w[0]);
      return;
    }
    if (p == null) send(from, "error not_in_match_" + m.gid);
  }

  private void game_end(Match m)
  {
    try { Thread.sleep(GAME_MILLIS); } catch (InterruptedException e) { return; }
    synchronized (server) {
      if (!running.remove((Integer) m.gid)) return;
      all(m, "game_end " + m.gid + " + Game_over");
      winfo();
    }
  }

  private void winfo()
  {
    String s = "winfo " + Math.max(0, WORKERS - running.size());
    for (int i = WORKERS; i < running.size(); i++) s += " " + running.get(i);
    for (String u : users) send(u, s);
  }

  private static String invitation(Match m)
  {
    return "invitations " + m.gid + " " + m.players.size() + " " + m.dictator + " " + m.name + " " + m.max
           + " - - " + (m.pwd != null ? "+" : "-") + " " + m.type;
  }

  private void all(Match m, String event) { for (String u : m.players.keySet()) send(u, event); }

  private void send(String to, String event) { server.deliver(LOGIN, to, event); }
}
