package ggs.shared;

import java.util.Vector;

/**
 * Dispatches events tagged with one id to registered handlers, falling back to a default handler
 * when none of them handles the event.
 */
public class EventFactory
{
  /**
   * A null id is rejected with an Error, so every EventMsg built here carries a non-null id.
   */
  public EventFactory(String id)
  {
    if (id == null) {
      throw new Error("id == null");
    }

    this.id = id;
  }

  /**
   * Duplicates are not filtered; a handler added twice is called twice per send.
   */
  public void add_handler(final EventHandler handler)
  {
    handlers.add(handler);
  }

  public void set_default_handler(final EventHandler default_handler)
  {
    this.default_handler = default_handler;
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // remove_handler --
  //
  // Entfernt einen Handler. Es ist nicht schlimm, wenn der Handler
  // ueberhaupt nicht an dem EventFactory angemeldet war
  //
  public void remove_handler(final EventHandler m)
  {
    // Removing the default handler also clears it, even if it was never added through add_handler.
    if (m == default_handler) {
      default_handler = null;
    }

    // Vector.remove drops only the first match, so the loop repeats until every duplicate
    // registration is gone.
    while (handlers.remove(m)) {}
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // send --
  //
  // Event mit 0 bis 3 Argumenten (Message samt Handler)
  //
  public boolean send()
  {
    return send(new EventMsg(id));
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // send --
  //
  // Event mit 0 bis 3 Argumenten (Message samt Handler)
  //
  public boolean send(final String m1)
  {
    return send(new EventMsg(id,
                             m1));
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // send --
  //
  // Event mit 0 bis 3 Argumenten (Message samt Handler)
  //
  public boolean send(final String m1,
                      final String m2)
  {
    return send(new EventMsg(id,
                             m1,
                             m2));
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // send --
  //
  // Event mit 0 bis 3 Argumenten (Message samt Handler)
  //
  public boolean send(final String m1,
                      final String m2,
                      final String m3)
  {
    return send(new EventMsg(id,
                             m1,
                             m2,
                             m3));
  }

  // /////////////////////////////////////////////////////////////////////
  //
  // send --
  //
  // Event mit einer Liste von Argumenten
  //
  public boolean send(final Vector<String> msgs)
  {
    return send(new EventMsg(id,
                             msgs));
  }

  // Der Default-Handler wird nur gefragt, wenn kein anderer Handler
  // das Event behandelt hat
  private boolean send(final EventMsg m)
  {
    // All handlers run even after one returns true; res is the OR of every result.
    boolean res = false;

    for (final EventHandler handler : handlers) {
      res |= handler.handle_event(m);
    }

    // The default handler is consulted only when no regular handler reported the event as handled.
    if (!res && (default_handler != null)) {
      res |= default_handler.handle_event(m);
    }

    return res;
  }

  // intern
  //
  private Vector<EventHandler> handlers = new Vector<EventHandler>();
  private EventHandler         default_handler = null;
  private String               id = null;
}
