package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.shared.EventMsg;
import ggs.shared.ServiceClient;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Client of one board-game service (login "/" + the game's base name). It opens a GameWindow per
 * game and hands it the service's messages:
 *   <login>: join <id> / |<GGF>     open a window, or give a shown game its new GGF
 *   <login>: update <id> <move>     the move, as a FS_MOVE event
 *   <login>: end <id> / |<lines>    the game ended
 *   <login>: + <id> <user>          an observer came, "-" one left
 *   <login>: tell <id> <user> <text>
 * The window's QUIT event closes it; a watched live game is unwatched first.
 */
public abstract class BoardGameServiceClient extends ServiceClient
{ protected BoardGame game;
  private Vector<GameWindow> windows = new Vector<>();
  private int end_id = 0;
  private JPanel tab_panel;
  private JMenu menu;

  public BoardGameServiceClient(BoardGame game)
    { this.game = game;
    }

  /**
   * Service messages are recognized by the prefix "<login>: ".
   */
  public String getLogin() { return "/"+game.get_base_name(); }
  public String getName() { return game.get_name(); }
  /**
   * Pre-increment, so the first id is 1.
   */
  public int nextEndId() { return ++end_id; }

  public void send(String msg)
    { Global.core.send_to_server(getLogin(), msg);
    }

  public void clickedOnUser(String user) {}

  public JPanel getTabPanel()
    { if (tab_panel==null)
        { tab_panel = new JPanel();
          tab_panel.add(new JLabel(usage()));
        }
      return tab_panel;
    }

  public JMenu getMenu()
    { if (menu==null)
        { menu = new JMenu();                    // MainWindow titles it with getName()
          JMenuItem item = new JMenuItem(usage());
          item.setEnabled(false);
          menu.add(item);
        }
      return menu;
    }

  private String usage()
    { return "t "+getLogin()+" match <user> starts a game, t "+getLogin()+" watch .<n> watches one";
    }

  public void shutDown()
    { while (windows.size()>0)
        windows.remove(0).shut_down();
    }

  private GameWindow window(String id)
    { for (GameWindow w : windows)
        if (w.prop.gg.id().equals(id)) return w;
      return null;
    }

  public boolean handle_event(EventMsg m)
    { Vector<String> lines = m.get_args();
      // A window's QUIT event carries its game id as the first argument.
      if (m.get_sender().equals(GameWindow.QUIT_ID))
        { GameWindow w = window(lines.get(0));
          if (w==null) return false;
          String id = w.prop.gg.id(), lo = Global.options.getString("lo");
          // For an id starting with "." the user is unwatched only when neither player, since a
          // player does not watch their own game.
          if (id.startsWith(".") && !lo.equals(w.prop.gg.black_name()) && !lo.equals(w.prop.gg.white_name()))
            send("t "+getLogin()+" unwatch "+id);
          windows.remove(w);
          w.shut_down();
          return true;
        }
      if (lines.size()==0 || !lines.get(0).startsWith(getLogin()+": ")) return false;

      // Skips "<login>: ", which is the login length plus 2.
      StringTokenizer t = new StringTokenizer(lines.get(0).substring(getLogin().length()+2));
      // A missing op or id becomes "", which matches no op.
      String op = t.hasMoreTokens() ? t.nextToken() : "", id = t.hasMoreTokens() ? t.nextToken() : "";
      GameWindow w = window(id);
      // join needs the GGF on the second line. A GGF error is logged and the message still counts
      // as handled.
      if (op.equals("join") && lines.size()>1)
        { GGS_Game gg = new GGS_Game(id, game.new_BoardGame());
          String err = gg.from_ggf(lines.get(1));
          if (err!=null)
            { Global.main_window.append("\n"+getName()+" "+id+": "+err);
              return true;
            }
          if (w!=null)
            w.new_ggs_game(gg);
          else
            windows.add(new GameWindow(this, new GameWindowProp(game.get_base_name(), windows.size(), gg)));
          return true;
        }
      // Every other op needs an open window. Otherwise false lets other handlers try.
      if (w==null) return false;
      if (op.equals("update") && t.hasMoreTokens())
        w.handle_event(new EventMsg(GameWindow.FS_MOVE_ID, t.nextToken()));
      else if (op.equals("end"))
        w.ended(new EventMsg(op, new Vector<String>(lines.subList(1, lines.size()))));
      else if (op.equals("+") && t.hasMoreTokens())
        w.arrived(t.nextToken());
      else if (op.equals("-") && t.hasMoreTokens())
        w.departed(t.nextToken());
      else if (op.equals("tell") && t.hasMoreTokens())
        w.append(t.nextToken()+":"+(t.hasMoreTokens() ? t.nextToken("") : ""));
      else
        return false;
      return true;
    }
}
