package ggs.shared;

/**
 * Pairs an operation word with the handler StdServiceClient runs when an event's second word
 * equals it.
 */
public class StdServiceMsgData
{
  private String msg;
  private StdServiceMsg exec;

  public StdServiceMsgData(String _msg,
                           StdServiceMsg _exec)
  {
    msg = _msg;
    exec = _exec;
  }

  public String getMsg()
  {
    return msg;
  }

  public StdServiceMsg getExec()
  {
    return exec;
  }
}
