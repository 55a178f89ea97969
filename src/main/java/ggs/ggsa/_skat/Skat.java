package ggs.ggsa._skat;

import ggs.ggsa.main.Global;
import ggs.service.skat.SkatGame;
import ggs.shared.Game;
import ggs.shared.Options;
import ggs.shared.Sender;
import ggs.shared.StdServiceClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * service class for the German card game "Skat"
 */
public class Skat extends StdServiceClient {

	private JMenu serviceMenu;  // the service menu entry in the upper GGS Arena window

	private JPanel tabPanel;  // the actual widget of the service tab

	// we need a Game to be able to obtain player infos about game variant
	private Game gameBP;

	public void init(Sender sender, Options options) {
		super.init(sender, options);

		// gameBP, the menu and the panel exist only after init; the getters return null before
		// that.
		gameBP = new SkatGame();

		// creates the SERVICE menu in the UPPER Arena window,
		// NOT to confuse with the LEFT menubar in the TabPanel!!
		serviceMenu = new JMenu();

		// add an entry to the SERVICE menu, sending the create command of the tab's button
		JMenuItem miCreate = new JMenuItem("Create table");
		miCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send("t " + getLogin() + " create game");
			}
		});
		serviceMenu.add(miCreate);

		// create the Tabpanel class for our service
		tabPanel = new SkatTabPanel(this);
	}

	/**
	 * This login is also the target of the create command in SkatTabPanel: "t /skat create game".
	 */
	public String getLogin() {
		// returns the login to be used for the "member list", for players the player
		// name
		return(new String("/skat"));
	}

	public String getName() {
		return("Skat");
	}

	public String getOptPrefix() {
		return("skat");
	}

	/**
	 * @return current {@link Game}
	 */
	public Game getGameBP() {
		return(gameBP);
	}

	public void setDefaultOptions() {
		// is called for setting up default values for options needed
		// in this service
	}

	public void shutDown() {
		// nothing to do on shutdown
	}

	/**
	 * handle user click on a user (name / icon) which should show user popup menu
	 * @param lng_name login name from clicked user
	 */
	public void clickedOnUser(String lng_name) {
		// currently no action desired when clicking on a players name
	}

	/**
	 * @return the actual Panel for the current service
	 */
	public JPanel getTabPanel() {
		return(tabPanel);
	}

	/**
	 * @return get current service menu
	 */
	public JMenu getMenu() {
		return(serviceMenu);
	}

	/**
	 * Sends through Global.core, not through the Sender passed to init.
	 */
	public void send(String cmd) {
		Global.core.send_to_server(cmd);
	}
}
