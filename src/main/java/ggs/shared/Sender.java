package ggs.shared;

/**
 * Passes an outgoing text message on to whatever delivers it.
 */
public interface Sender
{
  public void send(String msg);
}
