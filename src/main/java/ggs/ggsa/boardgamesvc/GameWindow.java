/*
 * Shows one board game in a Swing frame: the board canvas, both players' names, clocks and last
 * moves, a chat area with a one-line input, and navigation and pass buttons. Menu items, buttons
 * and typed lines become text commands sent through Global.core, but only for live games, whose
 * ids start with "."; games whose id starts with "local" are played on the spot. handle_event is
 * the hub where clock ticks, board clicks, user moves, input prompts and server moves arrive as
 * EventMsg objects, told apart by sender id. Moves, navigation and view toggles end in update_all,
 * which refreshes every label and button from prop.gg and redraws the canvas. Clock state is held
 * in clock_running_for, the two second counters and last_move_time, and adjust_window_clocks
 * resets it.
 */
package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.ggsa.main.JHistTextField;
import ggs.shared.EventArgEnum;
import ggs.shared.EventHandler;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.SoftBevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Serves as ActionListener for the input field, as EventHandler for clock and board events, and as
 * WindowListener so the close button becomes a QUIT event.
 */
public class GameWindow extends JFrame
		implements ActionListener,EventHandler,WindowListener {

	private final boolean DBG_EVENTS=false;
	
	/**
	 * Owner of this window: QUIT events go back to it, and its login names the sender of the play
	 * and score commands.
	 */
	protected BoardGameServiceClient service;

	/**
	 * Per-window settings: the game (gg), the view toggles, the window geometry (wp) and the
	 * editable flag. The menu listeners write the toggles here directly.
	 */
	protected GameWindowProp prop;
	
	/**
	 * Logins reported as watching this game; arrived keeps the list free of duplicates and
	 * departed removes entries.
	 */
	private Vector<String> observers=new Vector<String>();

	/**
	 * Which clock is ticking: 0 runs the clock passed to update_clock first, 1 the second one, 3
	 * both (set while komi is unsettled), and 2 neither, in which case handle_event ignores clock
	 * ticks.
	 */
	private int clock_running_for=2;
	
	// white and black clock value are updated when
	// moves are made
	private float b_seconds;
	private float w_seconds;
	
	/**
	 * Moment the current move began. The time elapsed since then is taken off a running clock and
	 * sent as a move's time; adjust_window_clocks resets it.
	 */
	private Date last_move_time;
	
	/**
	 * Time stamp used for chat and observer lines, e.g. 14:05:09.
	 */
	private DateFormat df=new SimpleDateFormat("HH:mm:ss");

	private int prev_clock_running_for=-1;

	/**
	 * A move made on the board while komi is unsettled waits here until the user enters a komi;
	 * handle_komi then sends it and clears it.
	 */
	private GGS_Move komi_move;
	
	/**
	 * Sends periodic CLOCK_ID events to handle_event; shut_down ends it and drops the reference.
	 */
	private ClockEventFactory cl=null;
	
	private Integer handle_lock=new Integer(0);

	/**
	 * Set first in shut_down so that handle_event ignores any event arriving while the window is
	 * being torn down.
	 */
	private boolean shutting_down=false;

	/**
	 * Sender ids that handle_event compares to tell event kinds apart; CLOCK_ID and PLAYFIELD_ID
	 * are also handed to the clock factory and the board canvas as their sender names.
	 */
	public static final String CLOCK_ID="CLOCK";
	public static final String PLAYFIELD_ID="PLAYFIELD";
	public static final String USER_MOVE_ID="USERMOVE";
	public static final String REPAINT_ID="REPAINT";
	public static final String INPUT_ID="INPUT";
	public static final String QUIT_ID="QUIT";
	public static final String FS_MOVE_ID="FS_MOVE";
	public static final String TS_MOVE_ID="TS_MOVE";
	
	/**
	 * Prompts that set_input places in the input field. actionPerformed recognises an answer by
	 * its prefix and parses what follows, e.g. "@ your komi value? 6.5" yields a komi of 6.5.
	 */
	public static final String SCORE_INPUT_PREFIX="@ your offered score? ";
	public static final String KOMI_INPUT_PREFIX="@ your komi value? ";
	public static final String MOVE_ATTRIBUTE_PREFIX="@ move attribute:";

	private static final boolean FLASHING=false;
	
	/**
	 * Size menu entries in geometry order, so that a listener can untick every entry except the
	 * chosen one.
	 */
	Vector<JCheckBoxMenuItem> size_menu_items=new Vector<JCheckBoxMenuItem>();
	
	/**
	 * Builds the window. prop.gg must already hold a game, because the canvas, the title, the
	 * clocks and the first update_all all read it.
	 */
	public GameWindow(BoardGameServiceClient serv,GameWindowProp prop) {
		
		initComponents();

		// Replaces the EXIT_ON_CLOSE set in initComponents, so closing the window goes through
		// windowClosing and a QUIT event instead of ending the program.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.service=serv;
		this.prop=prop;
		

		// The canvas reports clicks to this window's handle_event with PLAYFIELD_ID as the sender.
		board_canvas.init(this.prop.gg.get_board_game(),PLAYFIELD_ID,this);
		
		utime_label.setFont(Global.core.clock_font);
		ltime_label.setFont(Global.core.clock_font);

		// Login kept for menu commands and chat; board clicks check the "lo" option instead.
		login=service.getLogin();
		
		JMenuBar mbar=new JMenuBar();

		JMenu mmenu1=mbar.add(new JMenu("Window"));
		JMenu mmenu2=mbar.add(new JMenu("Game"));

		JCheckBoxMenuItem show_moves_item,last_move_item,turned_item;
		
		mmenu1.add(show_moves_item =new JCheckBoxMenuItem("Show Moves",prop.show_moves));
		show_moves_item.setEnabled(true);
		show_moves_item.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				prop.show_moves=(e.getStateChange()==ItemEvent.SELECTED);
				update_all();
			}
		});

		mmenu1.add(last_move_item =new JCheckBoxMenuItem("Last Move",prop.show_last_move));
		last_move_item.setEnabled(true);
		last_move_item.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				prop.show_last_move=(e.getStateChange()==ItemEvent.SELECTED);
				update_all();
			}
		});

		mmenu1.add(turned_item =new JCheckBoxMenuItem("Board Turned",prop.turned));
		turned_item.setEnabled(true);
		turned_item.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				prop.turned=(e.getStateChange()==ItemEvent.SELECTED);
				update_all();
			}
		});

		mmenu1.addSeparator();

		// One checkbox per stored geometry, labelled from 1; only the entry at the current index
		// starts ticked.
		for (int i=0; i<prop.wp.get_geom_num(); i++) {

			JCheckBoxMenuItem j;
			mmenu1.add(j=new JCheckBoxMenuItem("Size "+(i+1)));
			size_menu_items.add(j);
			if (i==prop.wp.get_index()) {
				j.setState(true);
			}
			// Copy of the loop index for the listener. Picking "Size 2", for example, selects
			// geometry index 1, resizes the frame and unticks the other size entries.
			final int index=i;
			j.addItemListener(new ItemListener () {
				public void itemStateChanged(ItemEvent e) {
					// Deselect events are ignored, including those fired by the unticking below,
					// so that loop does not feed back into this listener.
					if (e.getStateChange()==ItemEvent.SELECTED) {
						prop.wp.set_index(index);
						set_size(prop.wp.get_geom().get_w(),prop.wp.get_geom().get_h());
						for (int j=0; j<prop.wp.get_geom_num(); j++) {
							if (j!=index) {
								size_menu_items.get(j).setSelected(false);
							}
						}
						update_all();
					}
				}
			});
		}

		// Reports the frame size and the divider offsets measured from the right and bottom edges,
		// which is the same form set_size reads from prop.wp.
		JMenuItem mi=new JMenuItem("Dimensions");
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				text.append("w="+getWidth()
						+" h="+getHeight()+
						" hs="+(getWidth()-hsplit.getDividerLocation())
						+" vs="+(getHeight()-vsplit.getDividerLocation())+"\n");
			}
		});
		mmenu1.add(mi);
		mmenu1.addSeparator();

		mmenu1.add(mi=new JMenuItem("Clear chat area"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				text.setText("");
			}
		});
		mmenu1.addSeparator();

		mmenu1.add(mi=new JMenuItem("Quit"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Quitting from the menu takes the same path as the window close button.
				service.handle_event(new EventMsg(QUIT_ID,prop.gg.id()));
			}
		});



		mbar.add(mmenu2);

		mmenu2.add(mi=new JMenuItem("Observers"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The same guard is repeated on each game command and limits it to live games
				// whose id starts with "."; a game renamed by ended() no longer matches.
				if (prop.gg.id().startsWith(".")) {
					show_observers();
				}
			}
		});


		mmenu2.add(mi=new JMenuItem("Print GGF"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Global.main_window.append("\n"+prop.gg.to_ggf(false));
			}
		});


		mmenu2.addSeparator();


		mmenu2.add(mi=new JMenuItem("Adjourn"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.id().startsWith(".")) {
					// The command takes the form "t <login> <verb> <game id>".
					Global.core.send_to_server(login,"t "+login+" break "+prop.gg.id());
				}
			}
		});


		mmenu2.add(mi=new JMenuItem("Abort Request"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.id().startsWith(".")) {
					Global.core.send_to_server(login,"t "+login+" abort "+prop.gg.id());
				}
			}
		});


		mmenu2.add(mi=new JMenuItem("Undo Request"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.id().startsWith(".")) {
					Global.core.send_to_server(login,"t "+login+" undo "+prop.gg.id());
				}
			}
		});


		mmenu2.add(mi=new JMenuItem("Score Offer..."));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.id().startsWith(".")) {
					// Only places the prompt; handle_score sends the value once the user completes
					// the line.
					set_input(SCORE_INPUT_PREFIX);
				}
			}
		});



		mmenu2.add(mi=new JMenuItem("Resign"));
		mi.setEnabled(true);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.id().startsWith(".")) {
					Global.core.send_to_server(login,"t "+login+" resign "+prop.gg.id());
				}
			}
		});


		setJMenuBar(mbar);

		// A stored x of 0 or less leaves window placement to the platform.
		if (prop.wp.get_geom().get_x()>0) {
			this.setLocation(prop.wp.get_geom().get_x(),prop.wp.get_geom().get_y());
		}

		int y_offset=0;
		
		// Adds 20 pixels of height when Global.from_main is false.
		if (!Global.from_main) {
			y_offset=20;
		}

		set_size(prop.wp.get_geom().get_w(),prop.wp.get_geom().get_h()+y_offset);
		
		setTitle(title());

		// The pass button is shown only for games that allow passing.
		pass_button.setVisible(prop.gg.has_pass());
		
		pass_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A pass is the move "PA" with eval 0, sent or, in a local game, applied at once.
				GGS_Move pass_move=new GGS_Move();
				pass_move.set_move("PA");
				pass_move.set_eval(0.0F);
				// Games other than local ones go through move_accepted, which sends only for live
				// "." ids. A local pass is applied and the game is marked ended at once.
				if (!prop.gg.id().startsWith("local")) {
					move_accepted(pass_move);
				} else {
					prop.gg.make_move(pass_move.toString());
					prop.gg.set_end();
				}
				update_all();
			}
		});
		
		prev_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The result of advance decides whether the view is refreshed.
				if (prop.gg.advance(-1)) {
					update_all();
				}
			}
			
		});
		
		next_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (prop.gg.advance(1)) {
					update_all();
				}
			}
			
		});
		
		begin_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Steps back by a fifth of the move count, but at least 10 moves: 60 moves step
				// back 12, while 20 moves step back 10.
				prop.gg.advance(-Math.max(prop.gg.move_num()/5,10));
				update_all();
			}
		});
		
		end_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				prop.gg.advance(Math.max(prop.gg.move_num()/5,10));
				update_all();
			}
		});
		

		(input).addActionListener(this);
		
		addWindowListener(this);

		// The clocks and last_move_time are set before the clock factory starts, so the first tick
		// already has a start time to subtract.
		adjust_window_clocks();
			
		cl=new ClockEventFactory(CLOCK_ID,0.98);
		cl.ef.add_handler(this);
		cl.start();

		// Index 1 is "to all", the default chat target.
		kib_chooser.setSelectedIndex(1);
		
		setVisible(true);

		update_all();
	}
	
	/**
	 * Handles Enter in the input field, but only for live games. Lines starting with '@' answer a
	 * prompt; any other line is chat, sent to the audience chosen in kib_chooser and echoed
	 * locally.
	 */
	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getSource()==input && prop.gg.id().startsWith(".")) {
			String input_string=input.getText();
			input.push();

			if (input_string==null || input_string.equals("")) {
				Global.dbgmsg(">>> EMPTY STRING: "+input_string);
				return;
			}
			// An '@' line that matches no prompt prefix is rejected instead of being sent as chat.
			if (input_string.charAt(0)=='@') {
				String arg;
				if (input_string.startsWith(KOMI_INPUT_PREFIX)) {
					arg=input_string.substring(KOMI_INPUT_PREFIX.length());
					float komi;
					try {
						// A value that does not parse, e.g. "abc", prints an error and leaves
						// komi_move pending.
						komi=Float.valueOf(arg);
					} catch(NumberFormatException xc) {
						append("illegal komi value");
						return;
					}
					handle_komi(komi);
					return;
				} else if (input_string.startsWith(SCORE_INPUT_PREFIX)) {
					arg=input_string.substring(SCORE_INPUT_PREFIX.length());
					float score;
					try {
						score=Float.valueOf(arg);
					} catch(NumberFormatException xc) {
						append("illegal score value");
						return;
					}
					handle_score(score);
					return;
				} else if (input_string.startsWith(MOVE_ATTRIBUTE_PREFIX)) {
					// The text after the move-attribute prefix goes to the game, including the
					// leading space that set_input adds.
					prop.gg.input(input_string.substring(MOVE_ATTRIBUTE_PREFIX.length()));
					return;
				} else {
					append("illegal @ line");
					return;
				}
			}
			// The chooser index picks the form of the tell: 0 observers ("tell o"), 1 everyone, 2
			// players ("tell p"). Each is echoed with a time and "o:", "a:" or "p:".
			switch(kib_chooser.getSelectedIndex()) {
			case 0:
				Global.core.send_to_server(login,"t "+login+" tell o "+prop.gg.id()+" "+input_string);
				append(df.format(new Date())+" o: "+input_string);
				break;
			case 1:
				Global.core.send_to_server(login,"t "+login+" tell "+prop.gg.id()+" "+input_string);
				append(df.format(new Date())+" a: "+input_string);
				break;
			case 2:
				Global.core.send_to_server(login,"t "+login+" tell p "+prop.gg.id()+" "+input_string);
				append(df.format(new Date())+" p: "+input_string);
				break;
			default:
			}
		}
	}
	
	/**
	 * Builds the title from the service name, black vs white, then the game id; ended() calls it
	 * again after changing the id.
	 */
	public String title() {
		return service.getName()+" "+prop.gg.black_name()+" vs "+prop.gg.white_name()+": "+prop.gg.id();
	}
	
	/**
	 * Swaps in a new game: the canvas gets its board, the clocks restart, and the board
	 * orientation follows the game's rule for the "lo" login.
	 */
	public void new_ggs_game(GGS_Game gg) {

		prop.gg=gg;

		board_canvas.new_board_game(gg.get_board_game());

		adjust_window_clocks();
		
		prop.turned=prop.gg.to_be_turned(Global.options.getString("lo"));
		
		update_all();
		
	}
	
	/**
	 * Passes the close button to the service as a QUIT for this game; the frame is not closed
	 * here, shut_down disposes it.
	 */
	public void windowClosing(WindowEvent e) {
		service.handle_event(new EventMsg(QUIT_ID,prop.gg.id()));
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
	
	/**
	 * Shows the game type together with the komi. The label is only touched when its text changes,
	 * a pattern shared by the other update_ helpers.
	 */
	protected void update_game_type(GGS_Game gg,JLabel label) {
		String new_text=gg.type_to_string(gg.komi_valid(),gg.get_komi());
		if (!label.getText().equals(new_text)) {
			label.setText(new_text);
		}
	}
	
	/**
	 * Shows each side's latest move and eval, with black's on the label that black_up places on
	 * top. Both of the last two moves are read, and if both belong to one side the older one is
	 * shown, since it is assigned last.
	 */
	protected void update_last_move_info(JLabel b_label,JLabel w_label) {
		String b_value="";
		String w_value="";
		
		JLabel up_label,down_label;

		if (black_up()) {
			up_label=b_label;
			down_label=w_label;
		} else {
			up_label=w_label;
			down_label=b_label;
		}
		
		MoveInfo move_info=prop.gg.prev_info();
		if (move_info!=null) {
			if (move_info.to_move==0)
				b_value=move_info.move;
			else
				w_value=move_info.move;
		}
		move_info=prop.gg.prev_prev_info();
		if (move_info!=null) {
			if (move_info.to_move==0) {
				b_value=move_info.move;
			}
			else
				w_value=move_info.move;
		}

		String new_text;
		GGS_Move parsed_move=new GGS_Move();

		// A null result from fromString is taken as a good parse; otherwise the label shows blank
		// spaces.
		if (parsed_move.fromString(b_value)==null) {
			new_text=parsed_move.get_move()+" "+parsed_move.get_eval();
		} else {
			new_text="   ";
		}
		if (!up_label.getText().equals(new_text)) {
			up_label.setText(new_text);
		}

		if (parsed_move.fromString(w_value)==null) {
			new_text=parsed_move.get_move()+" "+parsed_move.get_eval();
		} else {
			new_text="   ";
		}
		if (!down_label.getText().equals(new_text)) {
			down_label.setText(new_text);
		}

	}
	
	/**
	 * Writes "> name rating" for a side to move and "  name rating" otherwise, with the rating
	 * rounded, e.g. 1642.5 becomes 1643.
	 */
	protected void update_name(boolean curr,String name,float rating,JLabel label) {
		
		String new_text=(curr?"> ":"  ")+name+" "+Math.round(rating);
		if (!label.getText().equals(new_text)) {
			label.setText(new_text);
		}

		
		
	}

	protected void update_menus() {
	}
	
	/**
	 * Recomputes one side's seconds and writes them as sign, hours, minutes and seconds on a label
	 * coloured for that side, with a black background for black.
	 */
	protected void update_clock(
			boolean is_black,
			boolean clock_is_running,
			JLabel label) {
		
		if (clock_is_running) {
			if (is_black) {
				// time_left is divided by 1,000,000 to get seconds, then the seconds since
				// last_move_time are taken off: 300 s left with 4.5 s elapsed gives 295.5.
				b_seconds=(float)
				((prop.gg.current_info().b_clock.time_left(false)/1000000L)
						-((new Date().getTime()-last_move_time.getTime())/1000.0)
					);

			} else {
				w_seconds=(float)
					((prop.gg.current_info().w_clock.time_left(false)/1000000L)
					-((new Date().getTime()-last_move_time.getTime())/1000.0)
					);
			}
		}
		if (!prop.gg.at_end()) {
			if (is_black) {
				b_seconds=prop.gg.current_info().b_clock.time_left(false)/1000000L;
			} else {
				w_seconds=prop.gg.current_info().w_clock.time_left(false)/1000000L;
			}
		}

		float secs;
		if (is_black)
			secs=b_seconds;
		else
			secs=w_seconds;
		
		// Splits the absolute value into parts, e.g. -3725.4 s gives h=1, m=2, s=5 and the text
		// "-1:02:05"; the sign comes from secs.
		double abs=Math.abs(secs);
		int h=(int)(abs/3600);
		abs-=h*3600;
		int m=(int)(abs/60);
		abs-=m*60;
		int s=(int)abs;
		String value="";

		value+=(secs>=0?"+":"-")+h+":";
		if (m<10)
			value+="0";
		value+=""+m+":";
		if (s<10)
			value+="0";
		value+=""+s;

		Color background,foreground;
		if (is_black) {
			background=Color.black;
			foreground=Color.white;
		} else {
			foreground=Color.black;
			background=Color.white;
		}

		// Skips the update when text and colours already match, as on ticks where the whole second
		// has not changed.
		if (label.getText().equals(value)
				&& label.getForeground().equals(foreground)
				&& label.getBackground().equals(background)) {
			return;
		}
		// A JLabel paints its background colour only when it is opaque.
		label.setOpaque(true);
		label.setText(value);
		label.setForeground(foreground);
		label.setBackground(background);
		label.repaint();
	}
	

	protected void update_status(JLabel label) {
		String status=prop.gg.info_string();
		if (!label.getText().equals(status)) {
			label.setText(status);
		}
		
	}
	
	/**
	 * True when black's name, clock and move go on the upper labels. The user's turn toggle flips
	 * the game's own preference: turned false with turned_if_black true gives true.
	 */
	private boolean black_up() {
		return (prop.turned ^ prop.gg.turned_if_black());
	}
	
	/**
	 * The upper label shows black's clock unless komi_move() is set and black is not to move; the
	 * lower label shows black's clock only when komi_move() is set and black is to move.
	 */
	protected void update_clocks() {
		
		JLabel up_time,down_time;
		
		if (black_up()) {
			up_time=utime_label;
			down_time=ltime_label;
		} else {
			down_time=utime_label;
			up_time=ltime_label;
		}
		update_clock((!prop.gg.komi_move() || prop.gg.to_move()==0),
				(clock_running_for==0 || clock_running_for==3),
				up_time);

		update_clock((prop.gg.komi_move() && prop.gg.to_move()==0),
				(clock_running_for==1 || clock_running_for==3),
				down_time);

	}
	
	/**
	 * Refreshes every label from prop.gg, with black's name always going to the slot black_up
	 * picks, then probes advance to enable the navigation buttons and redraws the canvas.
	 */
	private void update_all() {
	
		update_last_move_info(uinfo_label,linfo_label);
		JLabel up_name,down_name;
		if (black_up()) {
			up_name=uname_label;
			down_name=lname_label;
		} else {
			up_name=lname_label;
			down_name=uname_label;
		}
		// black always has move in komi situation
		boolean black_moves=prop.gg.to_move()==0 || (prop.gg.is_komi_game() && prop.gg.move_num()==0);
		update_name(black_moves,
				prop.gg.black_name(),prop.gg.black_rating(),
				up_name);
		// At move 0 of a komi game both names get the "> " marker.
		update_name((prop.gg.to_move()==1) || (prop.gg.is_komi_game() && prop.gg.move_num()==0),
				prop.gg.white_name(),prop.gg.white_rating(),
				down_name);
		update_clocks();
		update_game_type(prop.gg,game_type_label);
		update_status(status_label);
		
		// Probe: step back, and if that worked step forward again, so the position ends where it
		// was; the same probe is done forward below.
		boolean can_advance=prop.gg.advance(-1);
		if (can_advance) {
			prop.gg.advance(1);
		}
		prev_button.setEnabled(can_advance);
		begin_button.setEnabled(can_advance);
		
		can_advance=prop.gg.advance(1);
		if (can_advance) {
			prop.gg.advance(-1);
		}
		next_button.setEnabled(can_advance);
		end_button.setEnabled(can_advance);
		
		update_canvas();
		
	}
	
	/**
	 * Passes the view flags and the last move's square to the canvas; last_move stays "PA" when
	 * the marker is off, when there is no previous move, or when the move does not parse.
	 */
	private void update_canvas() {

		String last_move="PA";
		if (prop.show_last_move && prop.gg.prev_info()!=null) {
			GGS_Move move=new GGS_Move();
			if (move.fromString(prop.gg.prev_info().move)==null) {
				last_move=move.move;
			}
		}

		board_canvas.update(prop.show_moves,prop.show_last_move,last_move,prop.turned);
		
	}

	/**
	 * Reloads both counters from the current move info and picks the running clock: none for ids
	 * not starting with ".", both while komi is unsettled, and otherwise the side to move.
	 * last_move_time restarts now.
	 */
	private void adjust_window_clocks() {
		b_seconds=prop.gg.current_info().b_clock.time_left(false)/1000000L;
		w_seconds=prop.gg.current_info().w_clock.time_left(false)/1000000L;
		if (!prop.gg.id().startsWith(".")) {
			clock_running_for=2;
		} else {
			if (prop.gg.is_komi_game() && !prop.gg.komi_valid()) {
				clock_running_for=3;
			} else {
				clock_running_for=prop.gg.to_move();
			}
		}

		last_move_time=new Date();
	}
	
	/**
	 * True while komi is still open, or when the side to move (0 black, 1 white) is played by
	 * login; a to_move value other than 0 or 1 also gives true.
	 */
	public boolean user_to_move(String login) {

		if ((prop.gg.is_komi_game() && !prop.gg.komi_valid()) ||
				((prop.gg.to_move()!=0 || prop.gg.black_name().equals(login)) &&
				(prop.gg.to_move()!=1 || prop.gg.white_name().equals(login)))) {
			return true;
		}
		return false;
	}
	/**
	 * Dispatches by sender id, and returns false while shutting down or when no branch returns
	 * true.
	 */
	public boolean handle_event(EventMsg event_msg) {
		
		if (shutting_down)
			return false;

		EventMsg e_event=event_msg;

			// Clock ticks only redraw the clocks and never touch the game.
			if (e_event.get_sender().equals(CLOCK_ID)) {
				if (clock_running_for==2) {
					return true;
				} else {
					update_clocks();
				}
				return true;
			}

			if (e_event.get_sender().equals(PLAYFIELD_ID)) {
				// called when mouse has been pressed in a hit point

				// return, if the game is observed or shown
				if (prop.gg.id().startsWith(".") ) {
					String login=Global.options.getString("lo");
					if (!prop.gg.black_name().equals(login) && !prop.gg.white_name().equals(login))
						return true;

					if (!user_to_move(login))
						return true;
				}
				// Arguments arrive as action, x, y. A coordinate that is not an integer raises an
				// Error, which catch blocks for Exception do not handle.
				EventArgEnum e_enum=e_event.get_enum();
				String action=e_enum.next_arg();
				String x_arg=e_enum.next_arg();
				String y_arg=e_enum.next_arg();

				int x,y;
				try {
					x=Integer.valueOf(x_arg);
				} catch(NumberFormatException xc) {
					throw new Error("no integer x");
				}
				try {
					y=Integer.valueOf(y_arg);
				} catch(NumberFormatException xc) {
					throw new Error("no integer y");
				}
				
				prop.gg.mouse_action(action, x, y);
				
				return true;
			}

			if (e_event.get_sender().equals(REPAINT_ID)) {

				update_canvas();

			} else if (e_event.get_sender().equals(USER_MOVE_ID)) {
				
				// Builds the move with eval 0 and the seconds since last_move_time as its time;
				// 12,300 ms elapsed gives 12.3.
				komi_move=new GGS_Move();
				komi_move.set_move(e_event.get_enum().next_arg());
				komi_move.set_eval(0);
				komi_move.set_time((float)
						((new Date().getTime()-last_move_time.getTime())/1000.0));
				
				
				// While komi is unsettled the move waits in komi_move and the user is prompted;
				// handle_komi finishes it, with the komi as its eval.
				if (prop.gg.is_komi_game() && !prop.gg.komi_valid()) {
					set_input(KOMI_INPUT_PREFIX);
				} else {
					if (!prop.gg.id().startsWith("local")) {
						move_accepted(komi_move);
					} else {
						// A local move resets the clocks before it is applied; then the game is
						// marked ended and redrawn.
						adjust_window_clocks();
						prop.gg.make_move(komi_move.toString());
						prop.gg.set_end();
						update_all();
					}
					// Cleared after sending so that a later komi entry cannot send this move
					// again.
					komi_move=null;
				}
				
				return true;
				
			} else if (e_event.get_sender().equals(INPUT_ID)) {
				
				// Prompts with the move-attribute prefix plus the given argument, which
				// actionPerformed later passes to the game.
				set_input(MOVE_ATTRIBUTE_PREFIX+" "+e_event.get_enum().next_arg());
				return true;

			} else if (e_event.get_sender().equals(FS_MOVE_ID)) {
				// Server moves apply only to editable windows, and never to a game whose id is
				// exactly "local".
				if (prop.editable) {
					if (prop.gg.id().equals("local")) {
						Global.dbgmsg("server move for local game");
						return true;
					}

					prop.gg.advance(prop.gg.move_num());
					
					String FS_move=e_event.get_enum().next_arg();
					// make_move returns non-null for a move it rejects, which is then dropped
					// without touching the clocks.
					if (prop.gg.make_move(FS_move)!=null) {
						Global.dbgmsg(">>> illegal move from server");
						return true;
					}

					// The clocks restart from the new move's info, and last_move_time restarts
					// too.
					adjust_window_clocks();
					update_all();
				}
				return true;
			}

			return false;
	}
	
	/**
	 * Sends a move to the server, for live games only (not after ended() renamed the id). In a
	 * live komi game without a valid komi, the clock switches to the opponent of the login user.
	 */
	protected void move_accepted(GGS_Move move) {
		if (prop.gg.id().startsWith(".")) {
			if (prop.gg.is_komi_game() && !prop.gg.komi_valid()) {
				if (prop.gg.black_name().equals(Global.options.getString("lo"))) {
					clock_running_for=1;
				} else {
					clock_running_for=0;
				}
			}
			move.set_time((float)
					((new Date().getTime()-last_move_time.getTime())/1000.0));
			Global.core.send_to_server(service.getLogin(),
					"t "+service.getLogin()+" play "+prop.gg.id()+" "+move.toString());
		}
		
	}
	
	/**
	 * Sends the offered score only for live games, as "t <login> score <id> 12.5".
	 */
	protected void handle_score(float score) {
		if (prop.gg.id().startsWith(".")) {
			Global.core.send_to_server(service.getLogin(),
					"t "+service.getLogin()+" score "+prop.gg.id()+" "+score);
		}
	}

	/**
	 * Does nothing unless a board move is waiting for komi; the komi is sent as that move's eval.
	 */
	protected void handle_komi(float komi) {
		
		if (komi_move!=null) {
			komi_move.set_eval(komi);
			move_accepted(komi_move);
			komi_move=null;
		}
	}
	
	/**
	 * Marks the game over. The id gets an "end " prefix and a number from the service, so every
	 * "." check fails from then on; the clocks stop and each event argument is appended as a chat
	 * line.
	 */
	protected void ended(EventMsg e) {
		
		prop.gg.set_id("end "+prop.gg.id()+" "+service.nextEndId());
		setTitle(title());

		clock_running_for=2;
		
		EventArgEnum e_enum=e.get_enum();
		while (e_enum.has_more_args()) {
			append(e_enum.next_arg());
		}
		update_all();
	}
	
	/**
	 * Each line starts with a newline, and moving the caret to the end keeps the newest line
	 * scrolled into view.
	 */
	protected void append(String value) {
		text.append("\n"+value);
		text.setCaretPosition(text.getDocument().getLength());
	}

	/**
	 * Fills the input with a prompt and puts the caret after it so the answer is typed behind it,
	 * then focuses the field and beeps.
	 */
	protected void set_input(String value) {
		input.setText(value);
		input.setCaretPosition(input.getDocument().getLength());
		input.requestFocus();
		java.awt.Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Stops event handling before the clock factory is ended and the frame is disposed.
	 */
	public void shut_down() {
		shutting_down=true;
		Global.dbgmsg("game window shut down");

		cl.end();
		cl=null;

		dispose();
	}
	
	/**
	 * Always logs the arrival, but records each name only once.
	 */
	public void arrived(String name) {
		append(df.format(new Date())+" "+name+" is watching");
		for (String user:observers) {
			if (user.equals(name))
				return;
		}
		observers.addElement(name);
	}

	/**
	 * Removes the first match and returns at once; going on with the for-each after removing from
	 * the Vector would throw ConcurrentModificationException.
	 */
	public void departed(String name) {
		append(df.format(new Date())+" "+name+" left");
		for (String user:observers) {
			if (user.equals(name)) {
				observers.remove(user);
				return;
			}
		}
	}
	
	/**
	 * Lists the observers separated by spaces, e.g. "observers: a b "; an empty list prints only
	 * the label.
	 */
	public void show_observers() {
		String value="";
		Global.dbgmsg(""+observers.size());
		for (String user:observers) {
			value+=user+" ";
		}
		append("observers: "+value);
	}
	/**
	 * Resizes the frame and places both dividers at stored offsets from the right and bottom
	 * edges: w=800 with an hsplit of 160 puts the divider at 640. validate runs after each step so
	 * the next step sees the laid-out size.
	 */
	private void set_size(int w,int h) {
		
		setSize(w,h);
		validate();

		int split_v=h-prop.wp.get_vsplit();
		int split_h=w-prop.wp.get_hsplit();

		hsplit.setDividerLocation(split_h);
		validate();
		vsplit.setDividerLocation(split_v);
		validate();

		repaint();
		
	}
	// **************** GENERATED CODE STARTS HERE 

	private void initComponents() {
		// Lays out the board canvas to the left of the info panel, with both above the chat area;
		// the constructor later replaces the close operation, the menu bar and the divider
		// positions.
		vsplit = new JSplitPane();
		talk_panel = new JPanel();
		jScrollPane1 = new JScrollPane();
		text = new JTextArea();
		input = new JHistTextField();
		hsplit = new JSplitPane();
		info_panel = new JPanel();
		jPanel2 = new JPanel();
		uname_label = new JLabel();
		utime_label = new JLabel();
		uinfo_label = new JLabel();
		jPanel5 = new JPanel();
		lname_label = new JLabel();
		ltime_label = new JLabel();
		linfo_label = new JLabel();
		button_panel = new JPanel();
		kib_chooser = new JComboBox();
		end_button = new JButton();
		next_button = new JButton();
		prev_button = new JButton();
		begin_button = new JButton();
		game_type_label = new JLabel();
		status_label = new JLabel();
		pass_button = new JButton();
		board_canvas = new BoardCanvas();
		jMenuBar1 = new JMenuBar();
		jMenu1 = new JMenu();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		vsplit.setDividerLocation(450);
		vsplit.setDividerSize(6);
		vsplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A weight of 1.0 gives all extra height to the top part, so the chat area keeps its size.
		vsplit.setResizeWeight(1.0);

		text.setColumns(20);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setRows(5);
		jScrollPane1.setViewportView(text);

		GroupLayout talk_panelLayout = new GroupLayout(talk_panel);
		talk_panel.setLayout(talk_panelLayout);
		talk_panelLayout.setHorizontalGroup(
			talk_panelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
			.add(input, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
		);
		talk_panelLayout.setVerticalGroup(
			talk_panelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(talk_panelLayout.createSequentialGroup()
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(input, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
		);
		vsplit.setBottomComponent(talk_panel);

		hsplit.setDividerLocation(440);
		hsplit.setDividerSize(6);
		// A weight of 1.0 gives all extra width to the board, so the info panel keeps its width.
		hsplit.setResizeWeight(1.0);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jPanel2.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
		uname_label.setText("Name");
		jPanel2.add(uname_label, new java.awt.GridBagConstraints());

		utime_label.setText("Time");
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		jPanel2.add(utime_label, gridBagConstraints1);

		uinfo_label.setText("Info");
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		jPanel2.add(uinfo_label, gridBagConstraints2);

		jPanel5.setLayout(new java.awt.GridBagLayout());

		jPanel5.setBorder(new SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
		lname_label.setText("Name");
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		jPanel5.add(lname_label, gridBagConstraints3);

		ltime_label.setText("Time");
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 2;
		jPanel5.add(ltime_label, gridBagConstraints4);

		linfo_label.setText("Info");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 3;
		jPanel5.add(linfo_label, gridBagConstraints5);

		button_panel.setLayout(new java.awt.GridBagLayout());

		// The order of these entries must match the indices that actionPerformed switches on.
		kib_chooser.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "to observers", "to all", "to players" }));
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 5;
		gridBagConstraints6.gridwidth = 4;
		gridBagConstraints6.insets = new Insets(4, 0, 4, 0);
		button_panel.add(kib_chooser, gridBagConstraints6);

		end_button.setText(">>");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.gridy = 4;
		button_panel.add(end_button, gridBagConstraints7);

		next_button.setText(">");
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 2;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
		button_panel.add(next_button, gridBagConstraints8);

		prev_button.setText("<");
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 3;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
		button_panel.add(prev_button, gridBagConstraints9);

		begin_button.setText("<<");
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 4;
		button_panel.add(begin_button, gridBagConstraints10);

		game_type_label.setText("Game Type");
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints11.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints11.ipady = 1;
		gridBagConstraints11.insets = new Insets(1, 0, 1, 0);
		button_panel.add(game_type_label, gridBagConstraints11);

		status_label.setText("Status");
		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.gridwidth = 2;
		button_panel.add(status_label, gridBagConstraints12);

		pass_button.setText("pass");
		java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.gridwidth = 2;
		gridBagConstraints13.insets = new Insets(3, 0, 3, 0);
		button_panel.add(pass_button, gridBagConstraints13);

		GroupLayout info_panelLayout = new GroupLayout(info_panel);
		info_panel.setLayout(info_panelLayout);
		info_panelLayout.setHorizontalGroup(
			info_panelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, info_panelLayout.createSequentialGroup()
				.add(info_panelLayout.createParallelGroup(GroupLayout.TRAILING)
					.add(button_panel, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, jPanel5, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE))
				.add(0, 0, 0))
		);
		// jPanel5, which holds the lname, ltime and linfo labels, is stacked above jPanel2, which
		// holds the u labels.
		info_panelLayout.setVerticalGroup(
			info_panelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(info_panelLayout.createSequentialGroup()
				.add(jPanel5, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel2, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(button_panel, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE))
		);
		hsplit.setRightComponent(info_panel);

		GroupLayout board_canvasLayout = new GroupLayout(board_canvas);
		board_canvas.setLayout(board_canvasLayout);
		board_canvasLayout.setHorizontalGroup(
			board_canvasLayout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 439, Short.MAX_VALUE)
		);
		board_canvasLayout.setVerticalGroup(
			board_canvasLayout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 447, Short.MAX_VALUE)
		);
		hsplit.setLeftComponent(board_canvas);

		vsplit.setLeftComponent(hsplit);

		jMenu1.setText("Menu");
		jMenuBar1.add(jMenu1);

		// Replaced by the menu bar built in the constructor.
		setJMenuBar(jMenuBar1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(vsplit, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, vsplit, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE)
		);
		pack();
	}


	

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton begin_button;
	private BoardCanvas board_canvas;
	private JPanel button_panel;
	private JButton end_button;
	private JLabel game_type_label;
	private JSplitPane hsplit;
	private JPanel info_panel;
	private JHistTextField input;
	private JMenu jMenu1;
	private JMenuBar jMenuBar1;
	private JPanel jPanel2;
	private JPanel jPanel5;
	private JScrollPane jScrollPane1;
	private JComboBox kib_chooser;
	private JLabel linfo_label;
	private JLabel lname_label;
	private JLabel ltime_label;
	private JButton next_button;
	private JButton pass_button;
	private JButton prev_button;
	private JLabel status_label;
	private JPanel talk_panel;
	private JTextArea text;
	private JLabel uinfo_label;
	private JLabel uname_label;
	private JLabel utime_label;
	private JSplitPane vsplit;
	// End of variables declaration//GEN-END:variables
	
	private String login;
}
