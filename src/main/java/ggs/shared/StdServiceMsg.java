package ggs.shared;

import java.util.Vector;

/**
 * Runs one operation, given the reader past its word and the remaining lines.
 */
public abstract class StdServiceMsg
{
  public abstract void exec(SReader r, Vector<String> arr);
}
