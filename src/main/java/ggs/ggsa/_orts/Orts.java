package ggs.ggsa._orts;

import ggs.ggsa.main.Global;
import ggs.service.orts.OrtsGame;
import ggs.shared.EventMsg;
import ggs.shared.Game;
import ggs.shared.Misc;
import ggs.shared.Options;
import ggs.shared.Sender;
import ggs.shared.StdServiceClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Client side of the "/orts" service. It keeps every match the server announces and, separately,
 * the matches this user has joined. Both maps are keyed by match number, and events go on to the
 * tab panel.
 */
public class Orts extends StdServiceClient
{
	public Orts()
	{
		super();
	}

	public void init(Sender sender, Options options)
	{
		super.init(sender, options);

		// The menu listener reads tabPanel only when clicked, so the panel can be created after
		// the menu as long as init has finished before any click.
		gameBP = new OrtsGame();

		serviceMenu = new JMenu();
		JMenuItem menuItem = new JMenuItem("New Match");
		menuItem.addActionListener(new ActionListener() {
      		public void actionPerformed(ActionEvent e) {
	      	tabPanel.makeNewMatch();
             	}
     	 	});
		serviceMenu.add(menuItem);

		oeh = new OrtsEventHandler(this);
		tabPanel = new OrtsTabPanel(this);
	}

	public String getLogin()  
	{
		return new String("/orts");
	}
	
	public String getName() 
	{
		return "Orts";
	}

	public String getOptPrefix()
	{
		return "orts";
	}

	public Game getGameBP() 
	{
		return gameBP;
	}

	public void setDefaultOptions() { }

	public void shutDown() { }

	public void clickedOnUser(String which) { }

	public JPanel getTabPanel() 
	{
		return tabPanel;
	}

	public JMenu getMenu() 
	{
		return serviceMenu;
	}

	public void send(String s)
	{
		Global.core.send_to_server(s);
	}

	/**
	 * Returns false for a null message, null or empty args, or a first argument not starting with
	 * "/orts". Otherwise the result of the event handler is returned.
	 */
	public boolean handle_event(EventMsg msg)
	{
		// no message - throw it away
		if (msg == null)
		{	
			return false;
		}
		
		// null args!
		if (msg.get_args() == null)
		{
			return false;
		}
			
		if (msg.get_args().size() == 0)
		{
			return false;
		}
	

		if (!msg.get_args().get(0).startsWith(getLogin()))
		{
			return false;
		}
		
		for (String m : msg.get_args())
		{
			Misc.msg("::: " + m);
		}
		

		// Every argument is logged above, but only the first one is parsed and dispatched.
		return oeh.handle_orts_event(msg.get_args().get(0));
	}

	//////////////////////////////////
	//      public data members     //
	//////////////////////////////////
	public HashMap<Integer, OrtsMatchState> allMatches;    // list of all matches
	public HashMap<Integer, OrtsMatchState> joinedMatches; // matches this user has joined

	//////////////////////////////////
	//    service components        //
	//////////////////////////////////
    	private JMenu serviceMenu;	
	private OrtsTabPanel tabPanel;
	private Game gameBP;
	private OrtsEventHandler oeh;

	//////////////////////////////////
	//     instance initializer     //
	//////////////////////////////////
	{
		// The instance initializer runs before the constructor body, so both maps exist before
		// init or any event touches them.
		allMatches = new HashMap<Integer, OrtsMatchState>();
		joinedMatches = new HashMap<Integer, OrtsMatchState>();
	}

	////////////////////////////////////
	// Methods for orts tab to access //
	////////////////////////////////////

	public void addMatch(OrtsMatchState newMatch)
	{
		// add the match to all matches, tell panel
		allMatches.put(newMatch.getGameKey(), newMatch);
		tabPanel.addMatchToList(newMatch);
	}

	/**
	 * Compares with the login stored under option "lo". Logins of other players are ignored.
	 */
	public void loginPlayer(String newPlayer)
	{
		// only react when this user has logged in
		if (Global.options.getString("lo").equals(newPlayer))
		{
			tabPanel.userLoggedIn();
		}
	}

	public void doChat(int matchNum, String player, String chatMsg)
	{
		// do chat
		if (joinedMatches.get(new Integer(matchNum)) != null)
		{
			tabPanel.displayChat(matchNum, player, chatMsg);
		}
		else
		{
			System.out.println("Orts.java in doChat -- user has not joined game " + Integer.toString(matchNum));
		}
	}

	public void joinGame(int matchNum, int player, String username)
	{
		OrtsMatchState match = allMatches.get(new Integer(matchNum));
		if (match == null)
		{
			// uhhh. shouldn't happen
			System.out.println("no match with id " + Integer.toString(matchNum));
		}

		// On this user's own join, the match is marked joined, stored once in joinedMatches (a
		// repeat join keeps the existing entry) and given a tab. Joins by others are shown only
		// for matches this user has joined.
		if (username.equals(tabPanel.getUserLogin()))
		{
			// this is me joining a game
			match.joinMatch();
			tabPanel.updatePlayerList(matchNum, username, player);
			if (joinedMatches.get(new Integer(matchNum)) == null)
			{
				joinedMatches.put(new Integer(matchNum), match);
			}
			tabPanel.startNewMatchTab(matchNum);
		}
		else if (joinedMatches.get(new Integer(matchNum)) != null)
		{
			// I don't care about joins of games I didn't join
			// this is some other player joining a game
			tabPanel.updatePlayerList(matchNum, username, player);
		}
	}

	public void updatePlayerList(int matchNum, String[] players)
	{
		// this is a full update of the player list
		tabPanel.updatePlayerList(matchNum, players);
	}

	public void joinTeam(int matchNum, int player, String username)
	{
		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{
			// I am part of this game
			tabPanel.joinTeam(matchNum, player, username);
		}
	}

	public void makeReady(int matchNum, int player)
	{
		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{
			// part of game
			tabPanel.makeReady(matchNum, player);
		}
	}

	public void banPlayer(int matchNum, int player)
	{
		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{
			// i'm part of game
			tabPanel.banPlayer(matchNum, player);
			// The match is dropped from joinedMatches only if the ban leaves this user's match
			// state banned. Events for it are ignored after that.
			if (tabPanel.getMatchPanel(matchNum).getState().isBanned())
				joinedMatches.remove(new Integer(matchNum));
		}
	}

	public void banGameStatus(int matchNum)
	{
		OrtsMatchState match = allMatches.get(new Integer(matchNum));
		if (match != null)
		{
			tabPanel.banUpdateMatchInfo(matchNum);
		}
	}

	public void setOptions(int matchNum, String options)
	{
		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{	
			// this match exists
			match.setOptions(options);
		}
		else
		{
			// should *not* get this
			System.out.println("I am not joined to game " + Integer.toString(matchNum) + " so don't start it");
		}
	}

	/**
	 * Builds the command line for OrtsThread. Example: options "a b", player not ready, game type
	 * 0 gives "-p tournament-2007/ortsg a b -watch 0 -cpind 0 -id " followed by the login.
	 */
	public void startGame(int matchNum) throws IOException
	{
		System.out.println("IN START GAME");
		// Start is disabled before any check, so it stays disabled when the method returns early
		// on missing options or an empty home directory.
		tabPanel.disableStart(matchNum);

		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{
			// part of the match
			String options = match.getOptions();
			if (options == null)
			{
				System.out.println("options are null in startGame");
				return;
			}
			// add options -- these are 0 if I was not ready
			if (tabPanel.isPlayerReady(matchNum) == false)
			{
				// These flags are appended before the prefix is added, so they come after the
				// server's options.
				options += " -watch 0 -cpind 0";
			}
		
			// prepend with game and add on end with account
			options = "-p tournament-2007/ortsg " + options;
			// Game type 1 gets no -id. Every other type gets this user's login.
			if (match.getGameType() != 1)
			{
				options += " -id " + Global.options.getString("lo");
			}

			// Spaces in the home directory become underscores before it reaches the thread.
			String ortsHome = (Global.options.getString("om")).replace(' ', '_');

			System.out.println("Orts startgame, options are ... " + options);
			tabPanel.displayChat(matchNum, getLogin(), "GAME STARTED!", "Blue");
			tabPanel.displayChat(matchNum, getLogin(), "options are: " + options, "Blue");
			tabPanel.displayChat(matchNum, getLogin(), "orts home is " + ortsHome, "Blue");
			System.out.println("***the orts home directory from command line: " + ortsHome);
			// The chat lines above are already shown when this check stops the start.
			if(ortsHome.equals("")) {
				System.out.println("Orts.java, empty ortshome directory! Didn't start game!");
				return;
			}
		
			// The panel is marked playing on the calling thread before the ORTS thread starts.
			tabPanel.getMatchPanel(matchNum).makePlaying();
			System.out.println("**** Starting ORTS thread...");
			new OrtsThread(ortsHome, tabPanel.getMatchPanel(matchNum), options).start();
			System.out.println("**** ORTS thread started!");
		}
		else
		{
			// don't care - not logged into this game
			System.out.println("I am not joined to game " + Integer.toString(matchNum) + " so don't start it!");
		}
	}

	public void gameSpecificError(int matchNum, String message)
	{
		String disp = "";
		// Only "readied1" and "gstart1" produce chat text. Any other code is logged and dropped.
		if (message.equals("readied1"))
		{
			disp = disp + "GAME FULL - This game already has the maximum number of ready players. You are welcome to observe.";
		}
		else if (message.equals("gstart1"))
		{
			disp = disp + "GAME START FAILED - not enough ready players or not enough joined teams for this game type";
		}
		else
		{
			System.out.println("Orts.java: didn't handle error " + message);
			return;
		}
		
		OrtsMatchState match = joinedMatches.get(new Integer(matchNum));
		if (match != null)
		{
			tabPanel.displayChat(matchNum, getLogin(), disp, "Red");			
		}
		else
		{
			System.out.println("Orts.java, error_readied1: couldn't find match " + Integer.toString(matchNum));
		}
	}

	public void popUpError(String message)
	{
		// create dialog
		JFrame err = new JFrame();
		err.setTitle("Error!");
	
		// pop up dialog	
		JOptionPane.showMessageDialog(err, message);
		// The temporary frame only owns the modal dialog. It is disposed once the dialog closes.
		err.dispose();

		// aligns join game list with corresponding match tab
		tabPanel.alignListWithTab();
	}

	public void playerLeftMatch(int matchNum, int player)
	{
		// is it me??
		OrtsMatchState me = joinedMatches.get(new Integer(matchNum));
		if (me != null)
		{
			// Returns true when the leaving player is this user, and only then is the match
			// dropped from joinedMatches.
			if (tabPanel.playerLeftMatch(matchNum, player))
			{
				// this is me
				// remove the match from my list
				joinedMatches.remove(new Integer(matchNum));
			}
		}
	}

	public void abortMatch(int matchNum)
	{
		// An aborted match leaves both maps. The panel is told whether it was one this user had
		// joined.
		allMatches.remove(new Integer(matchNum));
		boolean mine = false;
		// is it me??
		OrtsMatchState myMatch = joinedMatches.get(new Integer(matchNum));
		if (myMatch != null)
		{
			// this is me
			mine = true;
			joinedMatches.remove(new Integer(matchNum));
		}
		tabPanel.removeMatch(matchNum, mine);
	}

	public void gameEnded(int matchNum, boolean gamePlayed, String message)
	{
		OrtsMatchState myMatch = joinedMatches.get(new Integer(matchNum));
		if (myMatch != null)
		{
			// this is my game!
			tabPanel.gameEnded(matchNum, gamePlayed, message);
		}
	}

	/**
	 * qlist is the whole split event, and entries from index 3 on are match keys in queue order.
	 * Positions are 1-based: qlist[3] is position 1 and qlist[5] is position 3. A non-numeric
	 * entry throws NumberFormatException.
	 */
	public void numWorkersAvail(int numWorkers, String[] qlist)
	{
		tabPanel.numWorkersAvail(numWorkers);
		
		// for each entry in the queue, update the queue position
		// of that match on the tab panel (if I'm in it)
		int key;
		OrtsMatchState myMatch;
		for (int i = 3; i < qlist.length; i++)
		{
			key = Integer.parseInt(qlist[i]);
			myMatch = joinedMatches.get(new Integer(key));
			
			if (myMatch != null)
			{
				// this is my game!
				// update its queue position
				tabPanel.gameQUpdate(key, i - 3 + 1);
			}
		}
	}
}
