package ggs.shared;

import java.util.Vector;

/**
 * An event: the id of its sender and its arguments in order. The argument strings are handed
 * back as given (the games compare mouse actions with ==).
 */
public class EventMsg
{
  public EventMsg(String sender)
  {
    this.sender = sender;
  }

  public EventMsg(String sender, String a1)
  {
    this(sender);
    args.add(a1);
  }

  public EventMsg(String sender, String a1, String a2)
  {
    this(sender, a1);
    args.add(a2);
  }

  public EventMsg(String sender, String a1, String a2, String a3)
  {
    this(sender, a1, a2);
    args.add(a3);
  }

  public EventMsg(String sender, Vector<String> args)
  {
    this(sender);
    // The entries are copied, so later changes to the caller's vector do not reach this message.
    this.args.addAll(args);
  }

  public String get_sender()
  {
    return sender;
  }

  /**
   * This is the live vector: changes to it change the message.
   */
  public Vector<String> get_args()
  {
    return args;
  }

  // Aufzaehlung der Argumente, jede fuer sich von vorne
  public EventArgEnum get_enum()
  {
    return new EventArgEnum(args);
  }

  private String         sender;
  private Vector<String> args = new Vector<String>();
}
