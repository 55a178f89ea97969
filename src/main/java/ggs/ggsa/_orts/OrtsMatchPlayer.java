/*
 * Stores one entry of a match player list: the name, player ID, team number, whether the entry is
 * single-player, and a status of observing, ready, playing or done. The panel changes the status
 * through the setAs methods and displays entries with toString.
 */
package ggs.ggsa._orts;

public class OrtsMatchPlayer
{
   private enum Status { OBSERVING, READY, PLAYING, DONE };

   private String name;
   private int teamNumber, pid;
   /**
    * When true, toString omits the team bracket.
    */
   private boolean isSinglePlayer = true;
   private Status status;


   public OrtsMatchPlayer(String name, int pid, boolean isSinglePlayer, int teamNumber)
   {
      this.name = name;
      this.pid=pid;
      this.isSinglePlayer = isSinglePlayer;
      this.teamNumber = teamNumber;
      // Every new entry starts as observing.
      status = Status.OBSERVING;
   }


   public OrtsMatchPlayer(String name, int pid, boolean isSinglePlayer)
   {
      this(name, pid, isSinglePlayer, 0);
   }


   public OrtsMatchPlayer(String name, int pid)
   {
      this(name, pid, true, 0);
   }


   /**
    * A team entry for team 2 that is ready reads "[2] <name> - ready", and team 0 shows "[-]". A
    * single-player observer shows only the name.
    */
   public String toString()
   {
      String res = "";

      if(isSinglePlayer)
         res += name;
      else
      {
         res += "[";

         if(teamNumber == 0)
            res += "-";
         else
            res += Integer.toString(teamNumber);

         res += "] " + name;
      }
      
      if(status.equals(Status.READY))
         res += " - ready";
      else if(status.equals(Status.PLAYING))
          res += " - playing";
      else if(status.equals(Status.DONE))
         res += " - done";

      return res;
   }


   public String getName()
   {
      return name;
   }


   public int getTeam()
   {
      return teamNumber;
   }


   public int getPlayerID()
   {
       return pid;
   }


   public void setTeam(int team)
   {
      teamNumber = team;
   }


   public boolean isReady()
   {
       return status == Status.READY;
   }

   
   public boolean isPlaying()
   {
       return status == Status.PLAYING;
   }

   
   public boolean isSinglePlayer()
   {
      return isSinglePlayer;
   }


   public void setAsReady()
   {
       status = Status.READY;
   }

   public void setAsPlaying()
   {
       status = Status.PLAYING;
   }


   public void setAsObserving()
   {
       status = Status.OBSERVING;
   }


   public void setAsDone()
   {
       status = Status.DONE;
   }
   
   /**
    * To allow for easier comparison between this class and Strings.
    * @return the status as a string
    */
   public String getStatus(){
       // Returns the enum constant's name, for example "READY" or "OBSERVING".
       return ""+status;
   }
}
