package ggs.ggsa.boardgamesvc;

import ggs.shared.EventFactory;

import javax.swing.SwingUtilities;

/**
 * Sends an event with its id about every period seconds through ef, on the Swing thread, until
 * end() is called.
 */
public class ClockEventFactory extends Thread
{ public EventFactory ef;
  private long period_ms;
  private volatile boolean running = true;

  public ClockEventFactory(String id, double period)
    { ef = new EventFactory(id);
      // Truncated to whole milliseconds: 0.5 gives 500, below 0.001 gives 0.
      period_ms = (long)(period*1000);
      setDaemon(true);
    }

  /**
   * Sleeps after each post, so delays in posting add up over time.
   */
  public void run()
    { while (running)
        { try
            { sleep(period_ms);
            }
          catch (InterruptedException e)
            { return;
            }
          SwingUtilities.invokeLater(new Runnable()
            { public void run()
                { if (running) ef.send();
                }
            });
        }
    }

  public void end()
    { running = false;
      // Wakes the sleep so the thread ends without waiting out the period.
      interrupt();
    }
}
