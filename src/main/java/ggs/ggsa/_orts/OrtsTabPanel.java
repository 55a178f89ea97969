/*
 * Shows every known match as an OrtsMatchPanel in a list on the left and the matches the user has
 * opened as tabs on the right, and turns user actions into messages sent through the Orts service.
 * The same panel objects sit in listModel and in the tabbed pane, so lookups by game id search the
 * list and tab checks compare panels by identity. Selecting a list row either brings that match's
 * tab forward or, when it has no tab and was not joined, asks for a password if needed and sends a
 * join request; sending a join adds no tab here. Public methods that take a game id find the panel
 * with getMatchPanel and forward the event to it, printing a note when no panel has that id.
 */
package ggs.ggsa._orts;

import ggs.ggsa.main.Global;

import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/* ----------------------------------------------------------------------------
   This object represents the panel furnished to a user when entering the ORTS
   service. It subclasses JPanel to provide a mechanism through which the user
   can start new matches. It must be provided with a Orts object in its
   constructor that will be used when creating new Match objects. The 
   OrtsTabPanel object will have been provided with a pointer to a network
   connection to the ORTS Server and a means of sending messages.
  ---------------------------------------------------------------------------- */

public class OrtsTabPanel extends JPanel implements Observer
{  
  private static final long serialVersionUID = 1L;

  /**
   * Every outgoing message is sent through this service, and its getLogin supplies the message
   * prefix; it is also handed to each new OrtsMatchPanel.
   */
  private Orts ortsService;
  /**
   * Holds one OrtsMatchPanel per known match in the order added, so a row index of matchList is an
   * index here.
   */
  private DefaultListModel listModel;
  /**
   * Read once from the global options at construction and used as the user name inside join and
   * invite messages and in dictator and readiness checks, while the message prefix uses the
   * service's own login instead.
   */
  private String login;

  // Variables declaration
  private JLabel freeWorkersLabel;
  private JPanel freeWorkersPanel;
  private JTextField freeWorkersText;
  private JPanel leftPanel;
  private JButton loginJButton;
  private JList matchList;
  private JScrollPane matchScrollPane;
  private JTabbedPane myTabbedPane;
  private JButton newMatchButton;
  private JPopupMenu pwdPopUp;
  // End of variables declaration                   

  public OrtsTabPanel(Orts service) 
  {
    ortsService = service;
    login = Global.options.getString("lo");
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() 
  {
    pwdPopUp = new javax.swing.JPopupMenu();
    leftPanel = new javax.swing.JPanel();
    newMatchButton = new javax.swing.JButton();
    newMatchButton.setEnabled(false);  // until they log in
    matchScrollPane = new javax.swing.JScrollPane();
    matchList = new javax.swing.JList();
    // The model holds panel objects rather than strings, so the list shows each row through the
    // panel's toString.
    listModel = new javax.swing.DefaultListModel();
    matchList.setModel(listModel);
    loginJButton = new javax.swing.JButton();
    freeWorkersPanel = new javax.swing.JPanel();
    freeWorkersLabel = new javax.swing.JLabel();
    freeWorkersText = new javax.swing.JTextField();
    myTabbedPane = new javax.swing.JTabbedPane();

    leftPanel.setBorder
      (javax.swing.BorderFactory.createTitledBorder("All Matches"));
    newMatchButton.setText("NEW MATCH");
    newMatchButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	newMatchButtonActionPerformed(evt);
      }
    });

    matchList.addListSelectionListener(new javax.swing.event.ListSelectionListener() 
    {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) 
      {
	matchListValueChanged(evt);
      }
    });

    matchScrollPane.setViewportView(matchList);
    
    loginJButton.setText("LOGIN");
    loginJButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	loginJButtonActionPerformed(evt);
      }
    });

    freeWorkersLabel.setText("Free Workers:");
    freeWorkersText.setEditable(false);
    // Shows 0 until numWorkersAvail replaces it.
    freeWorkersText.setText("0");

    org.jdesktop.layout.GroupLayout freeWorkersPanelLayout =
      new org.jdesktop.layout.GroupLayout(freeWorkersPanel);
    freeWorkersPanel.setLayout(freeWorkersPanelLayout);
    freeWorkersPanelLayout.setHorizontalGroup
      (freeWorkersPanelLayout.createParallelGroup
       (org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (freeWorkersPanelLayout.createSequentialGroup()
	.addContainerGap()
	.add(freeWorkersLabel)
	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
	.add(freeWorkersText, 
	     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, 
	     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	freeWorkersPanelLayout.setVerticalGroup
	  (freeWorkersPanelLayout.createParallelGroup
	   (org.jdesktop.layout.GroupLayout.LEADING)
	   .add
	   (freeWorkersPanelLayout.createParallelGroup
	    (org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(freeWorkersLabel)
	    .add(freeWorkersText, 
		 org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
		 org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
		 org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

    org.jdesktop.layout.GroupLayout leftPanelLayout = 
      new org.jdesktop.layout.GroupLayout(leftPanel);
    leftPanel.setLayout(leftPanelLayout);
    leftPanelLayout.setHorizontalGroup
      (leftPanelLayout.createParallelGroup
       (org.jdesktop.layout.GroupLayout.LEADING)
       .add(matchScrollPane, 
	    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
	 .add
	 (leftPanelLayout.createSequentialGroup()
	  .add(34, 34, 34)
	  .add(leftPanelLayout.createParallelGroup
	       (org.jdesktop.layout.GroupLayout.LEADING, false)
	       .add(loginJButton, 
		    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
		    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	       .add(newMatchButton))
	  .addContainerGap(37, Short.MAX_VALUE))
	 .add
	 (leftPanelLayout.createSequentialGroup()
	  .addContainerGap()
	  .add(freeWorkersPanel, 
	       org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
	       org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
	       org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	  .addContainerGap(17, Short.MAX_VALUE)));
    // Gives LOGIN and NEW MATCH the same width.
    leftPanelLayout.linkSize(new java.awt.Component[] {loginJButton, newMatchButton}, 
			     org.jdesktop.layout.GroupLayout.HORIZONTAL);
    leftPanelLayout.setVerticalGroup
      (leftPanelLayout.createParallelGroup
       (org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (org.jdesktop.layout.GroupLayout.TRAILING, 
	leftPanelLayout.createSequentialGroup()
	.add(matchScrollPane, 
	     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
	.add(newMatchButton)
	.add(7, 7, 7)
	.add(loginJButton)
	.add(12, 12, 12)
	.add(freeWorkersPanel, 
	     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
	     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
	     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	.addContainerGap()));
    leftPanelLayout.linkSize(new java.awt.Component[] {loginJButton, newMatchButton}, 
			     org.jdesktop.layout.GroupLayout.VERTICAL);
    myTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() 
    {
      public void stateChanged(javax.swing.event.ChangeEvent evt) 
      {
	myTabbedPaneStateChanged(evt);
      }
    });

    org.jdesktop.layout.GroupLayout layout = 
      new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup
      (layout.createParallelGroup
       (org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (layout.createSequentialGroup()
	.add(leftPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
	     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
	     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
	.add(myTabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 433, 
	     Short.MAX_VALUE)
        .addContainerGap()));
    layout.setVerticalGroup
      (layout.createParallelGroup
       (org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (layout.createSequentialGroup()
	.add(12, 12, 12)
	.add(myTabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 426, 
	     Short.MAX_VALUE)
	.add(12, 12, 12))
      .add(leftPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
	   org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
  }

  private void loginJButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {		
    // The button is only disabled by userLoggedIn, so pressing it again before that sends the same
    // login message again.
    ortsService.send(makeServerMsg("login 2 x"));
  }

  /**
   * Nothing in this class enables LOGIN again once this has run.
   */
  public void userLoggedIn() 
  {
    newMatchButton.setEnabled(true);
    loginJButton.setEnabled(false);
  }

  private void myTabbedPaneStateChanged(javax.swing.event.ChangeEvent evt) 
  {		
    // keep the list selection in step with the tabbed pane's selected component
    alignListWithTab();
  }

  // select the list entry of the currently shown tab, or clear the
  // selection when no tab is shown
  public void alignListWithTab() 
  {
    // getSelectedComponent is null when the pane has no tabs. Selecting the row fires
    // matchListValueChanged, which selects the same tab again, so no further tab change event
    // follows.
    OrtsMatchPanel p = (OrtsMatchPanel)myTabbedPane.getSelectedComponent();
    if(p != null) 
      matchList.setSelectedIndex(listModel.indexOf(p));
    else matchList.clearSelection();
  }

  /**
   * Removes p's tab if it has one, then makes the pane re-announce its current selection so the
   * list selection follows it.
   */
  public void removeMatchTab(OrtsMatchPanel p) 
  {
    // check to make sure p is in the tabbed pane before trying to remove
    if(myTabbedPane.indexOfComponent(p) >= 0) 
      myTabbedPane.remove(p);

    // reset the selection so the selected tab is refreshed
    int selected = myTabbedPane.indexOfComponent
      (myTabbedPane.getSelectedComponent());
    // Going to -1 and back fires the change listener even when the index number is unchanged; for
    // example with tabs A, B, C and C shown, removing B leaves C at index 1, and the pair of calls
    // reselects C and aligns the list to C's row.
    myTabbedPane.setSelectedIndex(-1);
    myTabbedPane.setSelectedIndex(selected);
  }

  /**
   * An unknown id only prints a message; no tab is made.
   */
  public void startNewMatchTab(int gID) 
  {
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) startNewMatchTab(p);
    else System.out.println("OTP startNewMatchTab(int): couldn't find requested " +
			    "game " + Integer.toString(gID));
  }
  
  public void startNewMatchTab(OrtsMatchPanel p) 
  {
    makeTab(p);
    // Selecting the tab fires the change listener, which already aligns the list; the next line
    // sets the same row directly.
    myTabbedPane.setSelectedComponent(p);
    matchList.setSelectedIndex(listModel.indexOf(p));
  }

  private void matchListValueChanged(javax.swing.event.ListSelectionEvent evt) 
  {
    // Skips the intermediate events sent while the user is still changing the selection.
    if(!evt.getValueIsAdjusting()) 
    {
      int selectedRow = matchList.getSelectedIndex();
      // getSelectedIndex is -1 when nothing is selected, and that case is skipped here.
      if((selectedRow >= 0) && (selectedRow < listModel.getSize()))
      {
	try 
	{
	  // setSelectedComponent throws IllegalArgumentException when the panel is not a tab, and that
	  // exception is what marks a row as not yet opened.
	  myTabbedPane.setSelectedComponent((OrtsMatchPanel)listModel.elementAt(selectedRow));
	}
	catch (IllegalArgumentException e)
	{
	  // if they clicked in a row where no tab existed, (i.e. they are not
	  // already part of this match, then start a "join match" message.

	  OrtsMatchPanel p = ((OrtsMatchPanel)listModel.elementAt(selectedRow));
	  // A joined match only gets its tab opened; a match not joined gets a join request and no
	  // tab.
	  if(!p.getState().hasJoined()) 
	  {
	    // they are attempting to join a match never before selected, 
	    // so check to see whether a password is required, if it is, then
	    // get them to enter it.
	    String pSymbol = "";
	    String pwd = "";

	    // The join message carries a protection mark and a password: for game 7, login bob and
	    // password secret it reads "join 7 - bob + secret"; an unprotected match gives "join 7 -
	    // bob - x".
	    if(p.getState().isPwdProtected()) 
	    {
	      pSymbol = "+ ";
	      newMatchButton.setEnabled(false);     // block on dialog
	      myTabbedPane.setEnabled(false);
	      // A new hidden frame owns the modal dialog, and setVisible(true) blocks until SUBMIT or
	      // CANCEL hides it.
	      javax.swing.JFrame owner = new javax.swing.JFrame();
	      OrtsMatchPwdDialog pwdD = new OrtsMatchPwdDialog
		(owner, true, p.getState().getMatchName());
	      pwdD.setSize(400,400);
	      pwdD.pack();
	      pwdD.setVisible(true);
	      pwd = pwdD.getEnteredPwd();
	      owner.dispose(); // with the dialog it owns
	      
	      // dialog closed, re-enable
	      newMatchButton.setEnabled(true);
	      myTabbedPane.setEnabled(true);
	    }	
	    else 
	    {
	      pSymbol = "- ";
	      pwd = "x";
	    }
	    
	    if(!pwd.equals("")) 	// must not have canceled 
	    {					
	      pwd = pSymbol + pwd;	// now combine symbol and pwd
	      ortsService.send(makeServerMsg("join " + p.getState().getGameID() +
				     " - " + login + " " + pwd));
	    }
	  }
	  else 
	  {
	    // must not have been a join, but just a selection, so show up-to-
	    // date game status in the new tab
	    startNewMatchTab(p);
	  }
	}
      }
    }
  }

  /**
   * The tab title is the match name and the tooltip is the game type and maximum players; type 2
   * with 4 players gives "2, 4".
   */
  private void makeTab(OrtsMatchPanel p) 
  {
    String toolTip = 
      Integer.toString(p.getState().getGameType()) + ", " +
      Integer.toString(p.getState().getMaxPlayers());
    myTabbedPane.addTab(p.getState().getMatchName(), null, p, toolTip);
  }

  /**
   * Prefixes a message with "t" and the service's login; for login ann, "join 7 - ann - x" becomes
   * "t ann join 7 - ann - x".
   */
  private String makeServerMsg(String msg) 
  {
    return "t " + ortsService.getLogin() + " " + msg;
  }

  /**
   * Builds the invite body from the dialog's values. For name my_game, 2 players, type 3, login
   * ann and no password it gives "invite my_game 2 - + - ann x 3 -debug_0"; with password abc the
   * protection mark becomes + and x becomes abc. An empty password is what marks the match as
   * unprotected.
   */
  private String getInviteString(String mName, 
				 String pwd, 
				 int numPlayers, 
				 int gType) 
  {
    String ret = "invite " + mName + " ";	
    ret += Integer.toString(numPlayers);
    ret += " - + ";
    if(!pwd.equals(""))              // isPwdPrivate
      ret += "+ ";		
    else ret += "- ";			
      
    ret += login + " "; // username
    if(!pwd.equals(""))
      ret += pwd + " ";
    else ret += "x ";
      
    ret += Integer.toString(gType);
    ret += " -debug_0";
      
    return ret;
  }
	
  /**
   * Chat without a colour is shown in Black.
   */
  public void displayChat(int gameID, String from, String msg) 
  {
    displayChat(gameID, from, msg, "Black");
  }

  public void displayChat(int gID, String fromLogin, String msg, String color) 
  {
    // getMatchPanel returns null for an unknown id, which the next overload ignores.
    displayChat(getMatchPanel(gID), fromLogin, msg, color);
  }
  
  public void displayChat(OrtsMatchPanel p, String fromLogin, String msg, String color)
  {	
    if(p != null)
      p.set_output(fromLogin, msg, color);	
  }

  /**
   * Only the constructor-level fields of m are passed on; its joined, player and banned flags and
   * its options are not. Each call adds a new row, and getMatchPanel finds only the first row with
   * a given id.
   */
  public void addMatchToList(OrtsMatchState m) 
  {
    OrtsMatchPanel matchPanel = 
      new OrtsMatchPanel(m.getGameID(), m.getGameType(), 
			 m.getMaxPlayers(), m.getNumPlayers(), 
			 m.getDictator(), m.getMatchName(),
			 m.getMatchPwd(), m.isPwdProtected(), 
			 m.isInvisible(), m.isAnonymous(), 
			 ortsService);
    listModel.addElement(matchPanel);
  }

  private void newMatchButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {		
    makeNewMatch();
  }

  /**
   * NEW MATCH and the tabs stay disabled while the modal OrtsMatchDialog is open, and both are
   * enabled again whether or not an invite is sent.
   */
  public void makeNewMatch() 
  {
    newMatchButton.setEnabled(false); // block on dialog
    myTabbedPane.setEnabled(false);
      
    String mName = "";
    String mPwd = "";
    int mGameType = 0;
    int mMaxPlayers = 0;
      
    JFrame owner = new JFrame();
    OrtsMatchDialog matchD = new OrtsMatchDialog(owner,true);
    matchD.setSize(400,400);
    matchD.pack();
    matchD.setVisible(true); // and block
    owner.dispose(); // with the dialog it owns; its fields stay readable

    // A game type of 0 read back from the dialog is taken as cancel, and then nothing is sent.
    mGameType = matchD.getGameType();
      
    if(mGameType != 0) 
    {
      // then it didn't get canceled
      mMaxPlayers = matchD.getMaxNumPlayers();
      mName = matchD.getMatchName();
      mPwd = matchD.getMatchPwd();

      // Spaces in the name become underscores so the name stays one token in the space-separated
      // invite; "my game" is sent as "my_game".
      ortsService.send(makeServerMsg(getInviteString(mName.replace(' ', '_'),
	    mPwd, mMaxPlayers, mGameType)));
      }
      newMatchButton.setEnabled(true);
      myTabbedPane.setEnabled(true);
  }

  /**
   * Searches the list in order and returns the first panel with that id, or null.
   */
  public OrtsMatchPanel getMatchPanel(int gameID) 
  {
    OrtsMatchPanel ret = null;
    for(int i = 0; i < listModel.getSize(); i++) 
    {
      OrtsMatchPanel candidate = (OrtsMatchPanel)listModel.elementAt(i);
      if(candidate.getState().getGameID() == gameID)
      {
	ret = candidate;
	break;
      }
    }
    return ret;
  }

  /**
   * The player list is cleared first, then args from index 3 on are read in groups of four: pid,
   * login, team and a ready mark where only "+" means ready. For example, entries 3 to 6 being
   * "5", "ann", "1", "+" add pid 5, ann, team 1, ready. Each group reads up to args[i+3], so
   * args.length minus 3 must be a multiple of 4, and the pid and team entries must parse as
   * integers.
   */
  public void updatePlayerList(int gID, String[] args) 
  {
    boolean ready;
    OrtsMatchPanel p = getMatchPanel(gID);
      
    if(p != null) 
    {
      p.clearPlayerList();
      for(int i = 3; i < args.length; i+=4) 
      {
	if(args[i+3].equals("+"))
	  ready = true;
	else ready = false;
	p.addPlayer(Integer.parseInt(args[i]),  // PID 
		    args[i+1],                  // login 
		    Integer.parseInt(args[i+2]),// team
		    ready);                     // isReady
      }
    }
    else System.out.println("OTP update player list -> couldn't find " +
			    "the corresponding match");
  }

  public void updatePlayerList(int gID, String name, int pid) 
  {
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) 
    {
      // Adds to the existing list without clearing it.
      p.addPlayer(pid, name, 0, false);  // on team 0, not ready
    }
    else System.out.println("OTP update player list -> couldn't find "+
			    "the corresponding match");
  }

  public void disableStart(int gID) 
  {
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) p.disableStart();
  }

  public void joinTeam(int gameID, int pid, String playerLogin) 
  {
    OrtsMatchPanel p = getMatchPanel(gameID);
    if(p != null) p.changeTeam(pid, playerLogin);
    else System.out.println("OTP joinTeam(int,int,String) -> couldn't find "+
			    "the corresponding match");
  }

  public void makeReady(int gameID, int pid) 
  {
    OrtsMatchPanel p = getMatchPanel(gameID);
    if(p != null) p.makeReady(pid);
    else System.out.println("OTP makeReady(int,int,String) -> couldn't find "+
			    "the corresponding match panel");
  }

  /**
   * Checks readiness for this panel's login field, not the service login; an unknown id also
   * yields false.
   */
  public boolean isPlayerReady(int gameID) 
  {
    OrtsMatchPanel p = getMatchPanel(gameID);
    if(p != null)
      return p.isPlayerReady(login);
    else System.out.println("OTP isPlayerReady(int gameID) -> couldn't "+
			    "find the corresponding match panel");
    return false;
  }

  /**
   * When isDone is true the panel is marked done and msg is shown in Blue; otherwise restart is
   * enabled and msg is shown in Red. Either way the message appears under the service's login.
   */
  public void gameEnded(int gID, boolean isDone, String msg) 
  {
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) 
    {
      String color = "Red";  // assume not done
      if(isDone) 
      {
	p.makeDone();				
	color = "Blue";
      }
      else p.enableRestart();

      displayChat(p, 
		  ortsService.getLogin(), 
		  msg, 
		  color);
    }
    else System.out.println("OTP gameEnded(int, boolean,String) -> couldn't "+
			    "find the corresponding match panel");
  }


  /**
   * For pos 3 the match panel shows "This match is queued for available workers. You are in
   * position 3." in Red.
   */
  public void gameQUpdate(int gID, int pos) 
  {
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) 
    {
      displayChat(p, 
		  ortsService.getLogin(),
		  "This match is queued for available workers. "+
		  "You are in position " + Integer.toString(pos) + ".",
		  "Red");
    }
    else System.out.println("OTP gameQUpdate(int, int) -> couldn't "+
			    "find the corresponding match panel");
  }

  /**
   * Returns the panel's own answer; when it is true the tab is removed, while the list row stays.
   */
  public boolean playerLeftMatch(int gID, int pid) 
  {
    boolean ret = false;
    OrtsMatchPanel p = getMatchPanel(gID);
    if(p != null) 
    {
      ret = p.playerLeftMatch(pid);
      if(ret) removeMatchTab(p);
    }
    else System.out.println("OTP playerLeftMatch(int gameID, int pid) -> "+
			    "couldn't find the corresponding match panel");
    return ret;
  }

  /**
   * The ban confirmation is shown only when this user's login equals the match's dictator. The
   * player is then dropped through playerLeftMatch, and the match is marked banned only when that
   * returns true.
   */
  public void banPlayer(int gID, int pid) 
  {
    OrtsMatchPanel pMatch = getMatchPanel(gID);
    if(pMatch != null) 
    {
      if(getUserLogin().equals(pMatch.getState().getDictator())) 
	pMatch.displayBanSuccess(pid);
    }
    if(playerLeftMatch(gID, pid)) 
      banUpdateMatchInfo(gID);   
    
  }

  /**
   * Removing and re-adding the same panel moves it to the end of the list, and the model's remove
   * and add events make the list show the row again after the state is marked banned.
   */
  public void banUpdateMatchInfo(int gID) 
  {
    OrtsMatchPanel pMatch = getMatchPanel(gID);

    // mark the match state as banned and re-add it to the list
    listModel.removeElement(pMatch);
    OrtsMatchState m = pMatch.getState(); 
    if(m != null) m.ban();
    listModel.addElement(pMatch);
  }

  public void removeMatch(int gID, boolean removeTab) 
  {
    OrtsMatchPanel pMatch = getMatchPanel(gID);
    // removeElement leaves the list unchanged when no row holds pMatch.
    listModel.removeElement(pMatch);	
    if(removeTab) removeMatchTab(pMatch);
  }

  public void numWorkersAvail(int num) 
  {
    // Replaces the initial "0" shown in the free workers field.
    freeWorkersText.setText(Integer.toString(num));
  }

  /**
   * This Observer callback only logs the update and changes nothing on the panel.
   */
  public void update(Observable o, Object arg) 
  {
    Global.dbgmsg("OrtsTabPanel: UPDATE of "+o+" with "+arg);
  }

  public String getUserLogin() { return login; }
}
