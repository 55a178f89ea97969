/*
 * Holds what is known about one match: its id, type, player counts, name, dictator, password and
 * flags for password protection, invisibility and anonymity, all fixed at construction. It also
 * holds three flags for whether this user has joined, is playing or is banned; these start false,
 * and the only methods that touch them set them to true. The command-line options string stays
 * null until setOptions is called.
 */
package ggs.ggsa._orts;

public class OrtsMatchState 
{
  private int gameID;
  private int type;
  private int maxPlayers;
  private int numPlayers;
  private String matchName;	
  private String dictator;
  private String pwd;
  private boolean pwdProtected;
  private boolean invisible;
  private boolean anonymous;
  private boolean joined;
  private boolean player;
  private boolean banned;
  private String options; // command line options

  public OrtsMatchState(int gID, 
			int t, 
			int maxP, 
			int numP, 
			String nm, 
			String dict, 
			String pwd, 
			boolean pwdP, 
			boolean inv, 
			boolean anon) 
  {
    gameID = gID;
    type = t;
    maxPlayers = maxP;
    numPlayers = numP;
    matchName = nm;
    dictator = dict;
    this.pwd = pwd;
    pwdProtected = pwdP;
    invisible = inv;
    anonymous = anon;
    joined = false;
    player = false;
    banned = false;
  }
  public void joinMatch() { joined = true; }
  public void playMatch() { player = true; }

  public int getGameID() { return gameID; }
  /**
   * Boxes the id for use as a map or collection key; each call makes a new Integer, equal to but
   * not the same object as the last.
   */
  public Integer getGameKey() { return new Integer(gameID); }
  public int getGameType() { return type; }
  public int getMaxPlayers() { return maxPlayers; }
  public int getNumPlayers() { return numPlayers; }
  public String getMatchName() { return matchName; }
  public String getDictator() { return dictator; }
  public String getMatchPwd() { return pwd; }
  public boolean isPwdProtected() { return pwdProtected; }
  public boolean isInvisible() { return invisible; }
  public boolean isAnonymous() { return anonymous; }
  public boolean hasJoined() { return joined; }
  public boolean isActivePlayer() { return player; }

  /**
   * No method clears this flag once it is set.
   */
  public void ban() { banned = true; }
  public boolean isBanned() { return banned; }

  public void setOptions(String o) { options = o; }
  public String getOptions() { return options; }
}
