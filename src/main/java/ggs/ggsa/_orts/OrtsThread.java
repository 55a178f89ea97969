package ggs.ggsa._orts;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/* ----------------------------------------------------------------------------
   A self contained object that is instantiated with enough information to 
   run ORTS and then does so when started, waiting until ORTS exits. If
   running ORTS fails, the OrtsMatchPanel that created it is switched to
   observing.
  ---------------------------------------------------------------------------- */
public class OrtsThread extends Thread
{
  /**
   * Path relative to ortsHome, with options appended. It is public, static and not final, so
   * anything can change it.
   */
  public static String COMMAND = "bin/ortsg -refresh 1 -nosound";
  private String ortsHome;
  private OrtsMatchPanel match;
  private boolean inProgress;
  private String options; // ortsg-only command line options
  
  public OrtsThread(String oH, OrtsMatchPanel m, String o) 
  {
    ortsHome = oH;
    match = m;
    inProgress = false;
    options = o;
  } 

  public void run() 
  {
    String fullCommand;
    Process proc;
    StreamGobbler fromError; 
    StreamGobbler fromInput;
        
    try 
    {
      System.out.println("child starting");
      File workingDir = new File(ortsHome);
      System.out.println("file is " + workingDir.toString());
      // exec(String) splits on whitespace, so ortsHome and each option must be free of spaces.
      fullCommand = ortsHome + "/" + COMMAND + " " + options;
      System.out.println("ORTSTHREAD, full command: " + fullCommand);
      // In watch mode, the message blocks this thread until OK is clicked, then it waits 10
      // seconds before launching.
      if(fullCommand.indexOf("-watch") >= 0) 
      {
	JFrame owner = new JFrame();
	JOptionPane.showMessageDialog
	  (owner,
	   "Starting in watch mode. Please " + 
	   "click OK when ready. \n" + 
	   "Will pause for 10 seconds before " +
	   "starting...",
	   "WATCH MODE STARTING",
	   JOptionPane.PLAIN_MESSAGE);
	owner.dispose();
	Thread.sleep(10000);
      }
      
      proc = Runtime.getRuntime().exec(fullCommand, null, workingDir);
      
      // Both output streams are handed to their own threads before waitFor. A child whose output
      // is never read can stall once the pipe fills.
      fromError = new StreamGobbler(proc.getErrorStream(), "ERROR");
      fromInput = new StreamGobbler(proc.getInputStream(), "OUTPUT");
      fromError.start();
      fromInput.start();

      // Waits for the child to exit; the exit code is not checked.
      proc.waitFor();
      System.out.println("child finished");

    } catch (Exception e) 
    {
      // Any failure, including an interrupt during sleep or waitFor, switches the panel to
      // observing. The rethrow then ends this thread with an uncaught exception.
      match.makeObserving();
      throw new RuntimeException(e);
    }
  }
}
