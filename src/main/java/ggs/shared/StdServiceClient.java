/*
 * On arrival, requests the table list and sends configured commands, then dispatches incoming
 * events addressed to its login by their operation word. list keeps tableInfos current and
 * notifies observers, state creates and registers a joined table, opens a SkatFrame for it and
 * notifies observers, and table forwards the rest of a message to an already joined table.
 * departed empties both maps.
 */
package ggs.shared;

import ggs.ggsa._skat.gui.SkatFrame;
import ggs.ggsa.main.Global;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class StdServiceClient extends ServiceClient
{
  //
  //
  //
  // interface
  public void init(Sender _sender, Options _options)
  {
    super.init(_sender, _options);
  }

  public void arrived()
  {
    super.arrived();
    // Every command goes out as "t", the login and the command text.
    send("t " + getLogin() + " list");

    // Befehle, die beim Ankommen automatisch gesendet werden (durch ';' getrennt)
    String cm = options.getString(getOptPrefix() + ".cm");

    if (cm == null)
        return;

    // StringTokenizer treats consecutive ';' as one separator, so "a;;b" sends two commands and an
    // empty option sends none.
    if (cm.length() > 0)
    {
      StringTokenizer st = new StringTokenizer(cm, ";");

      while (st.hasMoreTokens())
        send("t " + getLogin() + " " + st.nextToken());
    }
  }

  public void departed()
  {
    super.departed();
    // Forgets joined tables and known infos so the list requested on the next arrival starts from
    // nothing.
    joinedTables.clear();
    tableInfos.clear();
  }

  public void shut_down()
  {
  }

  //
  //
  //
  // defaults
  public void setDefaultOptions()
  {
  }

  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////

  //
  // abstracts
  //
  protected abstract String getOptPrefix();

  protected abstract Game getGameBP();

  /////////////////////////////////////////////////////////////////////
  //
  // delay --
  //
  private void delay(int ms)
  {
    try {
      Thread.sleep(ms);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only events whose first line starts with the login are taken; that line's second word picks
   * the handler and the other lines are its arguments. Returning false when nothing matches lets
   * EventFactory fall back to its default handler.
   */
  public boolean handle_event(EventMsg m)
  {
    Vector<String> req;

    if (m.get_args().size() == 0) {
      return false;
    }

    req = m.get_args();
    if (!req.get(0).startsWith(getLogin())) {
      return false;
    }

    for (String line : req) {
      Misc.msg("::: " + line);
    }

    // erste Zeile: <login> <op> ...
    SReader b = new SReader(req.get(0) + "");
    // Discards the login word so that the next word read is the operation.
    b.nextWord();

    String op;
    op = b.nextWord();

    // A copy, so dropping the first line leaves the event's own vector untouched.
    Vector<String> args = new Vector<String>(m.get_args());
    args.remove(0);

    for (StdServiceMsgData msg : getExecList())
    {
      if (op.equals(msg.getMsg()))
      {
        msg.getExec().exec(b, args);
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a new array of fresh handler objects on every call; the first entry whose word equals
   * the operation wins.
   */
  protected StdServiceMsgData[] getExecList()
  {
    return new StdServiceMsgData[]
    {
      new StdServiceMsgData("list", new MsgList()),
      new StdServiceMsgData("state", new MsgState()),
      new StdServiceMsgData("table", new MsgTable()),
    };
  }

  class MsgState extends StdServiceMsg
  {
      public void exec(SReader r, Vector<String> arr)
      {
        Misc.msg("StdServiceClient state");
        StdTable table = (StdTable)(getGameBP().newTable());

        String s = r.nextWord();

        // Misc.err ends the process, so the return is never reached.
        if (s == null) {
          Misc.err("no <tid> in state");
          return;
        }

        // A non-numeric id makes parseInt throw NumberFormatException.
        table.setId(Integer.parseInt(s));

        table.fromSReader(r);
        // Keyed by the id as MsgTable looks it up, the reformatted integer ("07" gives "7").
        joinedTables.put(Integer.toString(table.getId()), table);

        new SkatFrame(table);

        setChanged();
        notifyObservers(table);
    }
  }

  public class MsgTable extends StdServiceMsg
  {
      public void exec(SReader r, Vector<String> arr)
      {
        Misc.msg("StdServiceClient table");
        Integer idx = Integer.valueOf(Integer.parseInt(r.nextWord()));
        StdTable table = joinedTables.get(idx.toString());

        // A table that no state message has registered is only logged, and the message is dropped.
        if (table == null)
        {
          Misc.msg("unknown table - should not happen");
          return;
        }

        table.execInClient(r, arr);
    }
  }

  public class MsgList extends StdServiceMsg
  {
      /**
       * Lines look like "+ <tid> <info>" or "- <tid>"; an unknown first word stops processing, so
       * later lines in the same message are ignored.
       */
      public void exec(SReader r, Vector<String> arr)
      {
        Misc.msg("StdServiceClient list");

          // jede Zeile: + <tid> <info>  bzw.  - <tid>
          for (String line : arr)
          {
            Global.dbgmsg(line);
            SReader l = new SReader(line);

            String op = l.nextWord();
            String tableid = l.nextWord();

            // Added tables are announced to observers with their info, removals with the id.
            if (op.equals("+"))
            {

              StdTableInfo tableInfo = new StdTableInfo();
              // The id is put back in front of the rest, e.g. "+ 7 x y" gives "7 x y".
              tableInfo.fromString(tableid + " " + l.rest());

              tableInfos.put(tableid, tableInfo);

              setChanged();
              notifyObservers(tableInfo);
            }
            else if (op.equals("-"))
            {
              tableInfos.remove(tableid);
              setChanged();
              notifyObservers(tableid);
            }
            else
            {
                Misc.msg("WARNING: list operation " + op + "?");
                return;
            }
          }
      }
  }

  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////

  // intern
  //
  public HashMap<String, StdTable> joinedTables = new HashMap<String, StdTable>();
  /**
   * Keyed by the id text exactly as it appears in list lines, unlike joinedTables, whose keys are
   * reformatted integers.
   */
  public HashMap<String, StdTableInfo> tableInfos = new HashMap<String, StdTableInfo>();

  Game gameBP;
}
