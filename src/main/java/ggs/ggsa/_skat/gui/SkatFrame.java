package ggs.ggsa._skat.gui;

import ggs.ggsa.main.Global;
import ggs.shared.SReader;
import ggs.shared.StdTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Window of one joined table: it observes the client's copy of the table and shows players,
 * viewers, owner, the user's own cards and each move; its buttons send the table commands.
 */
public class SkatFrame extends JFrame implements Observer {
	private static final long serialVersionUID = 1L;

	private StdTable table;
	private String me;
	private Vector<String> hand = new Vector<String>();

	private JLabel owner = new JLabel();
	private JLabel players = new JLabel();
	private JLabel viewers = new JLabel();
	private JLabel cards = new JLabel();
	private JTextArea moves = new JTextArea(12, 50);
	private JTextField arg = new JTextField(10);

	public SkatFrame(StdTable table) {
		super("Skat table " + table.getId() + " - " + Global.options.getString("lo"));
		this.table = table;
		me = Global.options.getString("lo");

		JPanel info = new JPanel(new GridLayout(4, 1));
		info.add(owner);
		info.add(players);
		info.add(viewers);
		info.add(cards);

		// commands without argument, then those taking the text field as argument
		JPanel cmds = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addButton(cmds, "Sit in", "sitin", false);
		addButton(cmds, "Sit out", "sitout", false);
		addButton(cmds, "Start", "start", false);
		addButton(cmds, "Leave", "leave", false);
		cmds.add(arg);
		addButton(cmds, "Play", "play", true);
		addButton(cmds, "Kib request", "kibreq", true);
		addButton(cmds, "Kib boot", "kibboot", true);
		addButton(cmds, "Kib leave", "kibleave", true);
		// Enter in the text field plays its text, like the Play button.
		arg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send("play " + arg.getText());
			}
		});

		moves.setEditable(false);
		getContentPane().add(info, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(moves), BorderLayout.CENTER);
		getContentPane().add(cmds, BorderLayout.SOUTH);

		// closing the window leaves the table
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Sends leave only if the user is still at the table. dispose() in update() does
				// not raise windowClosing.
				if (SkatFrame.this.table.getAll().contains(me)) {
					send("leave");
				}
			}
		});

		// The hand is filled from the match view before the first refresh and before observing
		// starts.
		showMatch(table.matchView);
		refresh();
		table.addObserver(this);
		pack();
		setVisible(true);
	}

	private void addButton(JPanel p, String label, final String cmd, final boolean withArg) {
		JButton b = new JButton(label);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send(withArg ? cmd + " " + arg.getText() : cmd);
			}
		});
		p.add(b);
	}

	private void send(String cmd) {
		Global.core.send_to_server("t /skat table " + table.getId() + " " + cmd);
	}

	/**
	 * The table notifies "play <user> <move view>" for a move, " <id> <table view>" for a new
	 * state, anything else for a change of the users at it.
	 */
	public void update(Observable o, Object a) {
		// "play <user> <move>": the first word is dropped, the second is the user, the rest is the
		// move.
		if (a instanceof String && ((String) a).startsWith("play ")) {
			SReader sr = new SReader((String) a);
			sr.nextWord();
			String who = sr.nextWord();
			String mv = sr.rest().trim();
			moves.append(who + ": " + mv + "\n");
			// Only the user's own moves change the shown hand.
			if (who.equals(me)) {
				played(mv);
			}
		} else if (a instanceof String) {
			SReader sr = new SReader((String) a);
			// The string starts with " <id>"; the table view that follows is read by fromSReader.
			sr.nextWord(); // the table id
			table.fromSReader(sr);
			showMatch(table.matchView);
		}
		// Checked after every notification, including non-string ones. Once the user is not
		// listed, the frame stops observing and closes.
		if (!table.getAll().contains(me)) {
			moves.append("you left the table\n");
			table.deleteObserver(this);
			dispose();
			return;
		}
		refresh();
	}

	/**
	 * The match view starts with the hands ("?" for a hidden one, ':' between hands, ',' between
	 * cards); the moves so far follow and are shown as they are.
	 */
	private void showMatch(String view) {
		if (view == null) {
			return;
		}
		SReader sr = new SReader(view);
		String start = sr.nextWord();
		// The hand is rebuilt from scratch. Every hand other than "?" is added, so "a,b:?:c" gives
		// [a, b, c].
		hand.clear();
		for (String h : start.split(":")) {
			if (!h.equals("?")) {
				for (String c : h.split(",")) {
					hand.add(c);
				}
			}
		}
		// The whole view, moves included, goes to the log.
		moves.append("match: " + view.trim() + "\n");
	}

	/**
	 * Own moves change the hand: "skat c1,c2" takes the skat, "c1,c2,decl" discards, a card is
	 * played.
	 */
	private void played(String mv) {
		String[] w = mv.split(" ");
		// Without a second word, "skat" falls through to the removal branch.
		if (w[0].equals("skat") && w.length > 1) {
			for (String c : w[1].split(",")) {
				hand.add(c);
			}
		} else {
			// Removes each comma-separated item of the first word. An item not in the hand, such
			// as the declaration in "c1,c2,decl", removes nothing.
			for (String c : w[0].split(",")) {
				hand.remove(c);
			}
		}
	}

	private void refresh() {
		// Viewers are everyone at the table minus the players, sorted by the TreeSet.
		TreeSet<String> v = new TreeSet<String>(table.getAll());
		v.removeAll(table.getPlayers());
		owner.setText("Owner: " + table.getOwner());
		players.setText("Players: " + table.getPlayers());
		viewers.setText("Viewers: " + v);
		cards.setText("Your cards: " + hand);
	}
}
