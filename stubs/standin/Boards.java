// STAND-IN, not part of the project: the seven built-in board-game services of the game-server
// stand-in (/os, /go, /cs, /cks, /ams, /dm, /db): match, watch, play, tell and the game menu's
// requests, answered with join, update and end blocks. They check no game rule and no turn: the
// client's game classes do that.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Services /os /go /cs /cks /ams /dm /db: games .1, .2, ... (one counter for all). */
class Boards
{
  private static final String CLOCK = "15:00//2:00";

  private class Game
  {
    String id, svc, black, white;
    List<String> moves = new ArrayList<>();           // "B[move]" or "W[move]"
    Set<String> observers = new LinkedHashSet<>();

    Set<String> all()
    {
      Set<String> s = new LinkedHashSet<>(List.of(black, white));
      s.addAll(observers);
      return s;
    }
  }

  private final Server server;
  private final Map<String, String[]> kinds = new HashMap<>();   // login -> {GM name, type, BO}
  private final Map<String, Game> games = new HashMap<>();
  private int next = 1;

  Boards(Server server)
  {
    this.server = server;
    add("/os", "Othello", "8", "-------- -------- -------- ---O*--- ---*O--- -------- -------- -------- *");
    add("/go", "Go", "19", rows(".".repeat(19), 19) + "*");
    add("/cs", "Chess", "8", "% 1 1 1 1 RNBQKBNR PPPPPPPP -------- -------- -------- -------- pppppppp rnbqkbnr O");
    add("/cks", "Checkers", "8", "b-b-b-b- -b-b-b-b b-b-b-b- -------- -------- -w-w-w-w w-w-w-w- -w-w-w-w *");
    add("/ams", "Amazons", "10", "---*--*--- ---------- ---------- *--------* ---------- ---------- "
        + "O--------O ---------- ---------- ---O--O--- *");
    add("/dm", "Domineering", "20", rows("-".repeat(20), 20) + "*");
    // edge board, type 8 = 8x8 nodes (EdgeBoardGame): a 15x15 grid, nodes '+' and boxes ':' where
    // x,y are both even / both odd, empty edges '.' between them
    String nodes = "+" + ".+".repeat(7), boxes = "." + ":.".repeat(7);
    add("/db", "DotsAndBoxes", "8", (nodes + " " + boxes + " ").repeat(7) + nodes + " *");
  }

  private static String rows(String row, int n) { return (row + " ").repeat(n); }

  private void add(String login, String name, String type, String board)
  {
    kinds.put(login, new String[] { name, type, type + " " + board });
    server.add_service(login, (from, text) -> told(login, from, text));
  }

  private void told(String svc, String from, String text)
  {
    String[] w = text.trim().split(" ", 2);
    String cmd = w[0], rest = w.length > 1 ? w[1].trim() : "";
    if (cmd.equals("match")) { match(svc, from, rest); return; }
    boolean to_group = cmd.equals("tell") && (rest.startsWith("o ") || rest.startsWith("p "));
    String group = to_group ? rest.substring(0, 1) : "";
    String[] a = (to_group ? rest.substring(2).trim() : rest).split(" ", 2);
    String arg = a.length > 1 ? a[1].trim() : "";
    Game g = games.get(a[0]);
    boolean player = g != null && (from.equals(g.black) || from.equals(g.white));
    if (!List.of("watch", "unwatch", "play", "tell", "resign", "abort", "break", "undo", "score").contains(cmd))
      error(svc, from, "unknown command " + cmd);
    else if (g == null || !g.svc.equals(svc))
      error(svc, from, "no game " + a[0]);
    else if (cmd.equals("watch")) {
      for (String u : g.all()) if (!u.equals(from)) server.deliver(svc, u, "+ " + g.id + " " + from);
      g.observers.add(from);
      join(g, from);
    } else if (cmd.equals("unwatch")) {
      if (!g.observers.remove(from)) { error(svc, from, "not watching " + g.id); return; }
      for (String u : g.all()) if (!u.equals(from)) server.deliver(svc, u, "- " + g.id + " " + from);
    } else if (cmd.equals("tell")) {
      Set<String> to = group.equals("o") ? g.observers : group.equals("p") ? new LinkedHashSet<>(List.of(g.black, g.white)) : g.all();
      for (String u : to) if (!u.equals(from)) server.deliver(svc, u, "tell " + g.id + " " + from + " " + arg);
    } else if (!player)
      error(svc, from, "you are not playing " + g.id);
    else if (cmd.equals("play")) {
      if (arg.isEmpty()) { error(svc, from, "play " + g.id + ": no move"); return; }
      g.moves.add((from.equals(g.black) ? "B[" : "W[") + arg + "]");
      for (String u : g.all()) server.deliver(svc, u, "update " + g.id + " " + arg);
    } else if (cmd.equals("undo")) {
      if (g.moves.isEmpty()) { error(svc, from, "no move to undo in " + g.id); return; }
      g.moves.remove(g.moves.size() - 1);
      for (String u : g.all()) join(g, u);
    } else if (cmd.equals("score"))
      server.deliver(svc, from.equals(g.black) ? g.white : g.black, "tell " + g.id + " " + from + " score " + arg);
    else {
      String how = cmd.equals("resign") ? "resigned" : cmd.equals("abort") ? "aborted" : "adjourned";
      games.remove(g.id);
      for (String u : g.all()) server.deliver(svc, u, "end " + g.id, from + " " + how);
    }
  }

  private void match(String svc, String from, String opponent)
  {
    if (opponent.isEmpty() || opponent.contains(" ")) { error(svc, from, "usage: match <opponent>"); return; }
    if (opponent.startsWith("/") || !server.logged_in(opponent)) {
      error(svc, from, opponent + " is not logged in");
      return;
    }
    Game g = new Game();
    g.id = "." + next++;
    g.svc = svc;
    g.black = from;
    g.white = opponent;
    games.put(g.id, g);
    for (String u : g.all()) join(g, u);
  }

  /** The join block: "join .n" and one line with the game's GGF. */
  private void join(Game g, String to)
  {
    String[] k = kinds.get(g.svc);
    String ggf = "(;GM[" + k[0] + "]PC[stand-in]PB[" + g.black + "]PW[" + g.white + "]RB[0]RW[0]TI[" + CLOCK
                 + "]TY[" + k[1] + "]BO[" + k[2] + "]" + String.join("", g.moves) + ";)";
    server.deliver(g.svc, to, "join " + g.id, ggf);
  }

  private void error(String svc, String to, String text) { server.deliver(svc, to, "error " + text); }
}
