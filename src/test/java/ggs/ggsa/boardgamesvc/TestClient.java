package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Core;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.MainWindow;
import ggs.shared.EventMsg;
import ggs.shared.Options;
import ggs.shared.ServiceClient;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

/** Test setup: options with the services' defaults, a Core that records what it would send, the main window. */
class TestClient
{ static Vector<String> sent = new Vector<>();

  static void start(String login, ServiceClient... services)
    { Global.options = new Options();                 // not Global.init(true, ..): shut_down would end the JVM
      Global.options.put("lo", login);
      Vector<ServiceClient> v = new Vector<>(Arrays.asList(services));
      // Sends are recorded in sent instead of going to a server.
      Global.core = new Core(v) { public void send_to_server(String msg) { sent.add(msg); } };
      Global.main_window = new MainWindow(v);
      // sent is shared by all tests, so it is cleared last and each test sees only its own sends.
      sent.clear();
    }

  /** A server block for the client: first line, then the "|" lines (already stripped). */
  static EventMsg block(String... lines)
    { return new EventMsg(Global.options.getString("lo"), new Vector<>(Arrays.asList(lines)));
    }

  /**
   * Waits until r has finished so the next assertion sees its effect. This must not be called from
   * the event thread itself.
   */
  static void edt(Runnable r) throws Exception
    { SwingUtilities.invokeAndWait(r);
    }

  /** All components of a kind inside c, in tree order. */
  static <T> Vector<T> find(Container c, Class<T> kind)
    { Vector<T> res = new Vector<>();
      // The search is depth-first, so nested components come right after their container.
      for (Component k : c.getComponents())
        { if (kind.isInstance(k)) res.add(kind.cast(k));
          if (k instanceof Container) res.addAll(find((Container) k, kind));
        }
      return res;
    }
}
