// STAND-IN, not part of the project: a plain stand-in for the game server that the client and the
// skat service connect to (the real server is someone else's). It logs users in, passes tells on
// as READY-ended blocks, notices arrivals and departures (": + name", ": - name") and hosts the
// built-in board-game services (Boards) and the Orts match service (Orts).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage: java -cp target/classes standin.Server [port]   (default 5000, loopback only).
 * Every message to a client is a block: its lines, continuation lines starting with "|", then "READY".
 */
public class Server implements Runnable
{
  /** A built-in service: gets every tell sent to its login. */
  interface Service { void told(String from, String text); }

  private final ServerSocket socket;
  // logged-in users in login order; a built-in service has no writer (null)
  private final Map<String, PrintWriter> users = new LinkedHashMap<>();
  private final Map<String, Service> services = new HashMap<>();

  public Server(int port) throws IOException
  {
    socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    new Boards(this);
    new Orts(this);
  }

  public static void main(String[] args) throws IOException
  {
    Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
    System.out.println("stand-in server on localhost:" + s.port());
    s.run();
  }

  public int port() { return socket.getLocalPort(); }

  /** Runs the accept loop on a daemon thread (for tests that start the server in-process). */
  public void start()
  {
    Thread t = new Thread(this, "standin-accept");
    t.setDaemon(true);
    t.start();
  }

  public void close() throws IOException { socket.close(); }

  public void run()
  {
    while (!socket.isClosed()) {
      try {
        Socket c = socket.accept();
        Thread t = new Thread(() -> serve(c));
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        if (!socket.isClosed()) System.err.println("accept: " + e);
      }
    }
  }

  synchronized void add_service(String login, Service svc)
  {
    users.put(login, null);
    services.put(login, svc);
  }

  synchronized boolean logged_in(String login) { return users.containsKey(login); }

  private void serve(Socket c)
  {
    String login = null;
    try (c) {
      BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
      PrintWriter out = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8));
      String l = in.readLine(), password = in.readLine();   // any password is taken
      synchronized (this) {
        String why = l == null || l.isEmpty() ? "empty login"
                   : l.contains(" ") ? "login contains a space"
                   : users.containsKey(l) ? l + " is already logged in" : null;
        if (why == null && password == null) return;
        if (why != null) { block(out, ": Login refused: " + why); return; }
        block(out, ": Welcome " + l);
        for (String u : users.keySet()) block(out, ": + " + u);
        for (PrintWriter o : users.values()) if (o != null) block(o, ": + " + l);
        users.put(login = l, out);
      }
      for (String line; (line = in.readLine()) != null; ) {
        line = line.replaceFirst("^ +", "");
        if (line.equals("quit")) break;
        command(login, line);
      }
    } catch (IOException e) {
      // connection lost: handled like quit
    } finally {
      if (login != null) logout(login);
    }
  }

  private synchronized void command(String from, String line)
  {
    String[] w = line.split(" ", 3);
    if (w[0].equals("t") && w.length > 1 && !w[1].isEmpty())
      tell(from, w[1], w.length > 2 ? w[2] : "");
    else if (!line.isEmpty())
      notice(from, "unknown command: " + line);
  }

  /** A tell: a built-in service handles it, a user gets it with the text split at each backslash. */
  synchronized void tell(String from, String to, String text)
  {
    if (!users.containsKey(to)) { notice(from, to + " is not logged in"); return; }
    Service svc = services.get(to);
    if (svc != null)
      try { svc.told(from, text); }
      catch (RuntimeException e) { deliver(to, from, "error " + e); }   // e.g. a number that is none
    else deliver(from, to, text.split("\\\\", -1));
  }

  /** Sends to a user the block "from: part0", "|part1", ...; BEL ends the first line between persons. */
  synchronized void deliver(String from, String to, String... parts)
  {
    String[] lines = new String[parts.length];
    lines[0] = from + ": " + parts[0] + (from.startsWith("/") || to.startsWith("/") ? "" : "\u0007");
    for (int i = 1; i < parts.length; i++) lines[i] = "|" + parts[i];
    PrintWriter o = users.get(to);
    if (o != null) block(o, lines);
  }

  private synchronized void notice(String to, String text)
  {
    PrintWriter o = users.get(to);
    if (o != null) block(o, ": " + text);
  }

  private synchronized void logout(String login)
  {
    users.remove(login);
    for (String u : users.keySet()) notice(u, "- " + login);
  }

  private static void block(PrintWriter o, String... lines)
  {
    for (String l : lines) o.print(l + "\n");
    o.print("READY\n");
    o.flush();
  }
}
