package ggs.shared;

import java.util.Vector;

/**
 * Enumerates the arguments of an EventMsg in order.
 */
public class EventArgEnum
{
  /**
   * This keeps the message's own vector, so arguments added later are still enumerated.
   */
  EventArgEnum(Vector<String> args)
  {
    this.args = args;
  }

  public boolean has_more_args()
  {
    return index < args.size();
  }

  public String next_arg()
  {
    // Past the end this throws ArrayIndexOutOfBoundsException; check has_more_args first.
    return args.elementAt(index++);
  }

  private Vector<String> args;
  private int            index = 0;
}
