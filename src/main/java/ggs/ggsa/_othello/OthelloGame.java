package ggs.ggsa._othello;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.MailBoxBoardGame;
import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.boardgamesvc.OthelloLikeBoardGame;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Global;
import ggs.shared.EventMsg;

import java.util.Vector;

/**
 * Othello game management, most of it hidden in {@link MailBoxGameState} and {@link MailBoxBoardGame}
 */
class OthelloGame extends OthelloLikeBoardGame {
	/**
	 * which game will be played by this class
	 */
	public String get_name() {
		return "Othello";
	}

	/**
	 * what will be used as option root tag
	 */
	public String get_base_name() {
		return "os";
	}

	/**
	 * @return an instance of the current class
	 */
	public BoardGame new_BoardGame() {
		return new OthelloGame();
	}

	/**
	 * set up all options for game
	 */
	public void setDefaultOptions() {
		// Keys go under the "os." root, e.g. "os.ipw".
		String prefix = get_base_name() + '.';
		super.set_default_options();
		Global.options.put2i(prefix + "ipw", BGS + "ipw");
		Global.options.put2i(prefix + "tph", BGS + "tph");
		Global.options.put2i(prefix + "ge1", BGS + "ge1");
		Global.options.put2i(prefix + "ge2", BGS + "ge2");
		Global.options.put2i(prefix + "ge3", BGS + "ge3");
		Global.options.put2i(prefix + "pfc", BGS + "pfc");
		Global.options.put2i(prefix + "gc", BGS + "gc");
		Global.options.put(prefix + "mo", new Boolean(true));
		Global.options.put(prefix + "la", new Boolean(true));
		Global.options.put(prefix + "es0", new Integer(0x0088bc88));
		Global.options.put(prefix + "es1", new Integer(0x0088bc88));
		Global.options.put(prefix + "aes0", new Integer(0x00ff7256));
		Global.options.put(prefix + "aes1", new Integer(0x00ff7256));
		Global.options.put(prefix + "cm", "");
	}

	/**
	 * @return an instance from current MailBoxGameState-derived class, default is MailBoxBoardGame.MailBoxGameState
	 */
	protected MailBoxGameState new_MailBoxGameState() {
		return new MailBoxGameState();
	}

	/**
	 * @return if the synchro option is supported
	 */
	public boolean has_synchro() {
		return true;
	}

	/**
	 * @return if Komi is used
	 */
	public boolean has_komi() {
		return true;
	}

	/**
	 * @return if the rand option is supported
	 */
	public boolean has_rand() {
		return true;
	}

	/**
	 * @return if the rand type options are supported
	 */
	public boolean has_rand_type() {
		return true;
	}

	/**
	 * @return if the anti option is supported
	 */
	public boolean has_anti() {
		return true;
	}

	/**
	 * @return if the preferred color option is supported
	 */
	public boolean has_pref_color() {
		return true;
	}

	/**
	 * @return if Pass option active
	 */
	public boolean has_pass() {
		return true;
	}

	/**
	 * @return if never_turn option is shown
	 */
	public boolean never_turn() {
		return true;
	}

	/**
	 * @return if board is turned when playing black
	 */
	public boolean turned_if_black() {
		return false;
	}

	/**
	 * @return if board is flipped vertically
	 */
	protected boolean y_flip() {
		return false;
	}

	/**
	 * @return number of predefined board types
	 */
	public int board_type_num() {
		// Must equal the number of index cases in board_type, board_type_index and
		// board_type_string (0..6).
		return 7;
	}

	/**
	 * @return default predefined board types
	 */
	public int default_board_type() {
		// This is a board type value, not an index: board_type_index(8) is 2, the 8x8 board.
		return 8;
	}

	/**
	 * @param i which board type index
	 * @return which board type
	 */
	public int board_type(int i) {
		// 4x4, 6x6, 8x8, 10x10, 12x12, 14x14 and octagon 88, actual size will be 10
		switch (i) {
		case 0: return 4;
		case 1: return 6;
		case 2: return 8;
		case 3: return 10;
		case 4: return 12;
		case 5: return 14;
		case 6: return 88;
		default: return -1;
		}
	}

	/**
	 * @param t which board type
	 * @return which board type index
	 */
	public int board_type_index(int t) {
		// Inverse of board_type; keep both switches in step.
		switch (t) {
		case 4: return 0;
		case 6: return 1;
		case 8: return 2;
		case 10: return 3;
		case 12: return 4;
		case 14: return 5;
		case 88: return 6;
		default: return -1;
		}
	}

	/**
	 * @param i which board type index
	 * @return board type variant label in board type selection dialog
	 */
	public String board_type_string(int i) {
		// 4x4, 6x6, 8x8, 10x10, 12x12, 14x14 and octagon 88, actual size will be 10
		switch (i) {
		case 0: return "4x4";
		case 1: return "6x6";
		case 2: return "8x8";
		case 3: return "10x10";
		case 4: return "12x12";
		case 5: return "14x14";
		case 6: return "88oct";
		default: return "?";
		}
	}

	/**
	 * @param t board type
	 * @return width of board based on board type
	 */
	public int width(int t) {
		// 88 is a shape code, not a size; its board is 10 wide.
		if (t == 88)
			return 10;
		return t;
	}

	/**
	 * @param t board type
	 * @return height of board based on board type
	 */
	public int height(int t) {
		return width(t);
	}

	/**
	 * scan ends of possible lines
	 * @param board board layout
	 * @param i source index
	 * @param dir direction
	 * @return end of line or -1
	 */
	private int scan(MailBoxGameState board, int i, int dir) {
		// Returns the index of the own stone that closes a run of at least one opponent stone,
		// e.g. opp, opp, own gives that own square. The walk has no bounds check and relies on
		// border squares (3) stopping it inside sq.
		int opp = PlayerColor.opponent(board.to_move);
		i += dir;
		if (board.sq[i] == opp) {
			while (board.sq[i] == opp)
				i += dir;
			if (board.sq[i] == board.to_move)
				return i;
		}
		return -1;
	}

	/**
	 * flip all connected existing lines
	 * @param board board layout
	 * @param i source index
	 * @param dir direction
	 */
	private void flip(MailBoxGameState board, int i, int dir) {
		// Walks back from the closing own stone to first and recolours every square on the way,
		// first included, so it runs only for directions that scan would accept.
		int opp = PlayerColor.opponent(board.to_move), first = i;
		i += dir;
		if (board.sq[i] == opp) {
			while (board.sq[i] == opp)
				i += dir;
			if (board.sq[i] == board.to_move)
				do {
					i -= dir;
					board.sq[i] = (byte)board.to_move;
				} while (i != first);
		}
	}

	/**
	 * what parts of common rules will be used for move validation and GUI
	 * @param board layout of board game
	 * @param i source index or -1 if to test if no moves exist
	 * @return if move will be legal
	 */
	private boolean is_legal(MailBoxGameState board, int i) {
		// With -1 the result is inverted: it is true only when no square is legal for the side to
		// move, which makes a pass legal.
		if (i == -1) {
			for (i = 0; i < BOARD_SIZE; ++i)
				if (is_legal(board, i))
					return false;
			return true;
		}
		if (board.sq[i] != EMPTY) // square must be empty
			return false;
		for (int dir : D)
			if (scan(board, i, dir) >= 0)
				return true;
		return false;
	}

	/**
	 * get number of pieces for the colors
	 * @param board layout of board game
	 * @param who color to count
	 * @return number
	 */
	private int cont_num(MailBoxGameState board, int who) {
		int num = 0;
		for (int i = 0; i < BOARD_SIZE; ++i)
			if (board.sq[i] == who)
				++num;
		return num;
	}

	/**
	 * @param s to be processed move in permanent move notation
	 * @return new state with move done or null if error
	 */
	public MailBoxGameState make_move2(String s) {
		Vector mp = new Vector(); // known move parts of {@link MovePart}'s
		// parse_move signals an error by returning non-null.
		if (parse_move(s, mp) != null)
			return null;
		// Only a single move part with no trailing text is accepted.
		if (mp.size() != 1)
			return null;
		MovePart move = (MovePart)mp.elementAt(0); // main move
		if (!move.rest.equals(""))
			return null;
		// try to make move
		int i = move.square;
		// Works on a copy, so current_state() stays unchanged when the move is rejected.
		MailBoxGameState board = current_state().createCopy();
		if (!is_legal(board, i))
			return null;
		// A pass (-1) only switches sides.
		if (i != -1) { // flip all connected existing lines
			for (int dir : D)
				flip(board, i, dir);
			// Sets the origin square even though a flip already claims it in every direction that
			// flips.
			board.sq[i] = (byte)board.to_move;
		}
		board.to_move = PlayerColor.opponent(board.to_move); // switch sides
		return board;
	}

	/**
	 * not used for Othello
	 * @param s command string
	 */
	public void input(String s) {
		// NO-OP
	}

	/**
	 * read {@link MailBoxBoardGame#mev} and act accordingly
	 */
	protected void process_mouse_events() {
		boolean clicked = false;
		int from = -1;
		// Only the first click is used. The user move is sent after the lock on mev is released.
		synchronized(mev) {
			if (mev.size() > 0)
				for (MailBoxBoardGame.MouseEvent ev : mev) {
					if (ev.type == "CLICKED") {
						clicked = true;
						from = ev.square;
						reset_mev();
						break;
					}
				}
		}
		if (clicked)
			// treat click as a user move
			handler.handle_event(new EventMsg("USERMOVE", ind2string(from)));
	}

	/**
	 * @param s move which is in permanent move notation for sure, no "..." garbage at the end
	 * @return last square move acts on, -1 if error
	 */
	protected int last_move_index(String s) {
		// Assumes a parse without error yields at least one part. Unlike make_move2, any further
		// parts are ignored.
		Vector mp = new Vector(); // known move parts of {@link MovePart}'s
		if (parse_move(s, mp) != null)
			return -1;
		MovePart move = (MovePart)mp.elementAt(0); // main move
		return move.square;
	}

	/**
	 * what to draw for piece/square combination
	 * @param board layout of board game
	 * @param i to be checked square index (0 .. BOARD_SIZE - 1)
	 * @return image which this class has to draw on this square, derived class can extend and act itself
	 */
	public int gfx_cont(MailBoxGameState board, int i) {
		int cont = board.sq[i];
		// Codes: border 1, colour 0 gives 4, colour 1 gives 8, empty gives 0.
		if (cont == BORDER) // border square
			return GFX_BORDER;
		else if (cont == 0)
			cont = GFX_DISC0;
		else if (cont == 1)
			cont = GFX_DISC1;
		else
			cont = GFX_EMPTY;
		// is_legal is false on occupied squares, so only empty squares get a marker bit.
		if (!show_moves || !is_legal(board, i))
			return cont;
		// mark legal move for the side to move
		return cont | ((board.to_move == 0) ? GFX_MOVE0 : GFX_MOVE1);
	}

	/**
	 * more/other graphic covering whole game not only squares
	 * @param board layout of board game
	 * @param last_move the last move
	 * @return false, no special drawing
	 */
	protected boolean entire_gfx_cont(MailBoxGameState board, String last_move) {
		return false;
	}

	/**
	 * set border for boards with non-rectangular shape
	 * @param board layout of board game
	 */
	protected void init_special_border(MailBoxGameState board) {
		// Octagon 88 uses a 10x10 board with three squares cut from each corner, 12 in all. They
		// are set to the border value so scan and flip treat them like the edge.
		if (BOARD_TYPE == 88) {
			// cut off the corners of the 10x10 board
			board.sq[xy2ind(0, 0)] = BORDER;
			board.sq[xy2ind(0, 1)] = BORDER;
			board.sq[xy2ind(1, 0)] = BORDER;
			board.sq[xy2ind(9, 9)] = BORDER;
			board.sq[xy2ind(9, 8)] = BORDER;
			board.sq[xy2ind(8, 9)] = BORDER;
			board.sq[xy2ind(0, 9)] = BORDER;
			board.sq[xy2ind(0, 8)] = BORDER;
			board.sq[xy2ind(1, 9)] = BORDER;
			board.sq[xy2ind(9, 0)] = BORDER;
			board.sq[xy2ind(8, 0)] = BORDER;
			board.sq[xy2ind(9, 1)] = BORDER;
		}
	}

	/**
	 * get optionally shown information for current state
	 * @return info string
	 */
	public String info_string() {
		int num_black = cont_num(current_state(), 0);
		int num_white = cont_num(current_state(), 1);
		// Colour 0 is counted first. The parentheses keep the sum and difference numeric: 30 and
		// 20 give "30:20 (50 10)". Without them the concatenation would give "3020".
		return "" + num_black + ":" + num_white + " (" + (num_black + num_white) + ' ' + (num_black - num_white) + ')';
	}
}
