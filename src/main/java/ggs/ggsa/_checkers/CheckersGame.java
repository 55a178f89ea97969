package ggs.ggsa._checkers;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.MailBoxBoardGame;
import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Bresenham;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

//----------------------------------------------------------------------------
class CheckersGame extends MailBoxBoardGame
{
    final static byte BLACK_KING = 4;
    final static byte WHITE_KING = 5;

    // Graphic content flags (bitsets)
    static public final int GFX_BLACK_CHECKER = 0x0001 << 2;  
    static public final int GFX_WHITE_CHECKER = 0x0001 << 3;  
    static public final int GFX_BLACK_KING    = 0x0001 << 4;  
    static public final int GFX_WHITE_KING    = 0x0001 << 5;  
    static public final int GFX_BLACK_MOVE    = 0x0001 << 6;  
    static public final int GFX_WHITE_MOVE    = 0x0001 << 7;  
    static public final int GFX_BLACK_GHOST1  = 0x0001 << 8;
    static public final int GFX_WHITE_GHOST1  = 0x0001 << 9;  
    static public final int GFX_BLACK_GHOST2  = 0x0001 << 10;  
    static public final int GFX_WHITE_GHOST2  = 0x0001 << 11;  
    static public final int GFX_CHECKER_MASK =  GFX_BLACK_CHECKER | GFX_WHITE_CHECKER;
    static public final int GFX_KING_MASK    =  GFX_BLACK_KING | GFX_WHITE_KING;

    //------------------------------------------------------------------------
    //---------- Abstract game information -----------------------------------
    public String get_name() { return "Checkers"; }
    public String get_base_name() { return "cks"; }
    public BoardGame new_BoardGame() { return new CheckersGame(); }
    /**
     * Game-specific options live under the "cks." prefix. Several of them take the common
     * board-game values from the BGS prefix.
     */
    public void setDefaultOptions() 
    {
	// default options for this game
	String s = get_base_name() + ".";
	super.set_default_options();
	Global.options.put2i(s+"ipw",BGS+"ipw");
	Global.options.put2i(s+"tph",BGS+"tph");
	Global.options.put2i(s+"ge1",BGS+"ge1");
	Global.options.put2i(s+"ge2",BGS+"ge2");
	Global.options.put2i(s+"ge3",BGS+"ge3");
	Global.options.put2i(s+"gc", BGS+"gc");
    
	Global.options.put(s+"mo",new Boolean(true));
	Global.options.put(s+"la",new Boolean(true));

	Global.options.put(s+"es0", new Integer(0xCDCD00));
	Global.options.put(s+"es1", new Integer(0x8B8B00));  
	Global.options.put(s+"aes0", new Integer(0xFF7256));
	Global.options.put(s+"aes1", new Integer(0xFF7256));

	Global.options.put(s+"cm", "" );
    }

    //---------- Engine commands --------------------------------------------- 
    protected MailBoxGameState new_MailBoxGameState() { return new MailBoxGameState(); }

    //---------- General game flags ------------------------------------------ 
    public boolean has_synchro() { return true; }
    public boolean has_komi() { return true; }
    public boolean has_rand() { return true; }
    public boolean has_rand_type() { return false; }
    public boolean has_anti() { return false; }
    public boolean has_pref_color() { return true; }
    public boolean has_pass() { return false; }
    public boolean never_turn() { return false; }
    public boolean turned_if_black() { return false; }
    protected boolean y_flip() { return true; }
    protected boolean pieces_on_grid() { return false; }
    protected boolean only_squares() { return true; }
    protected int  border_width() { return 1; }

    //---------- Board types ------------------------------------------------ 
    public int board_type_num() { return 3; }
    public int default_board_type() { return 8; }
    public int board_type(int type_ind){
	switch(type_ind){
	case 0: return 6;
	case 1: return 8;
	case 2: return 10;
	}
	return -1;
    }
    public int board_type_index(int type){
	switch(type){
	case 6: return 0;
	case 8: return 1;
	case 10: return 2;
	}
	return -1;
    }
    public String board_type_string(int type_ind){
	switch(type_ind){
	case 0: return "6x6";
	case 1: return "8x8";
	case 2: return "10x10";
	}
	return "?";
    }
    /**
     * Boards are square and the type is the side length, e.g. 8 gives 8x8.
     */
    public int width(int type){ return type; }
    public int height(int type){ return width(type); }

    //---------- Text representation --------------------------------------- 
    // contents: 0 = black, 1 = white, 2 = empty, BLACK_KING, WHITE_KING
    public byte char2cont(char c){
	switch(c){
	case 'b': return 0;
	case 'w': return 1;
	case 'B': return BLACK_KING;
	case 'W': return WHITE_KING;
	case '-': return EMPTY;
	default: throw new Error("illegal char in Checkers.char2cont");
	}
    }
    public char cont2char(byte o){
	switch(o){
	case 0: return 'b';
	case 1: return 'w';
	case BLACK_KING: return 'B';
	case WHITE_KING: return 'W';
	case EMPTY: return '-';
	default: throw new Error("illegal cont in Checkers.cont2char");
	}
    }


    //---------------------------------------------
    // CheckersGame specific methods
    //---------------------------------------------
    private boolean on_same_line(int i1, int i2){
	int x1 = ind2x(i1);
	int y1 = ind2y(i1);
	int x2 = ind2x(i2);
	int y2 = ind2y(i2);
	// True for the same file, the same rank or the same diagonal.
	return (x1 == x2) || (y1 == y2)
	    || (Math.abs(x1-x2) == Math.abs(y1-y2));
    }

    private static int sign(int x)
    { return x > 0 ? 1 : (x < 0 ? -1 : 0); }

    private int cont_num(MailBoxGameState s, int cont){
	int n = 0;
	for(int i = 0; i < BOARD_SIZE; i++) 
	    if (s.sq[i] == cont) n++;
	return n;
    }
    /** Test if line between i1 and i2 is free. */
    private boolean empty_line(MailBoxGameState s, int i1, int i2)
    {
	// The same square is never treated as a line.
	if (i1 == i2) return false; // empty line, but not a step
	if (!on_same_line(i1, i2)) return false;
	int x1 = ind2x(i1);
	int y1 = ind2y(i1);
	int x2 = ind2x(i2);
	int y2 = ind2y(i2);
	// This is the index step towards i2. For example, up and to the left gives -1 + DX.
	int step = sign(x2-x1) + sign(y2-y1) * DX;
	for(int i = i1 + step; i != i2; i += step)
	    if (s.sq[i] != EMPTY)
		return false;
	return true;
    }

    /**
     * With jump_mode set, only captures count. Otherwise any legal step or capture for the side to
     * move counts. Men look only forward, and kings look both ways.
     */
    private boolean moves_available(MailBoxGameState s, boolean jump_mode)
    {
	int cont1, king1;
	int cont2, king2;
	int forward;
	// Black moves towards higher indices (+DX per row) and white towards lower ones. The same
	// orientation decides promotion in do_move.
	if (s.to_move == 0){
	    cont1 = 0; king1 = BLACK_KING;
	    cont2 = 1; king2 = WHITE_KING;
	    forward = DX;
	}
	else{
	    cont1 = 1; king1 = WHITE_KING;
	    cont2 = 0; king2 = BLACK_KING;
	    forward = - DX;
	}
	int i;
	for(i = 0; i < BOARD_SIZE; i ++){
	    if (s.sq[i] != cont1 && s.sq[i] != king1) 
		continue;
	    // try to do a forward jump
	    if ((s.sq[i + forward + 1] == cont2 || s.sq[i + forward + 1] == king2)
		&& (s.sq[i + 2*(forward + 1)] == EMPTY))
		return true;
	    if ((s.sq[i + forward - 1] == cont2 || s.sq[i + forward - 1] == king2)
		&& (s.sq[i + 2*(forward - 1)] == EMPTY))
		return true;
	    // try to do a forward non-jump move
	    if (! jump_mode
		&& (s.sq[i + forward + 1] == EMPTY
		    || (s.sq[i + forward - 1] == EMPTY)))
		return true;
	    if (s.sq[i] == king1){
		// try to do a backward jump (only for king)
		if ((s.sq[i - forward + 1] == cont2 || s.sq[i - forward + 1] == king2)
		    && (s.sq[i + 2*(-forward + 1)] == EMPTY))
		    return true;
		if ((s.sq[i + -forward - 1] == cont2 || s.sq[i + -forward - 1] == king2)
		    && (s.sq[i + 2*(-forward - 1)] == EMPTY))
		    return true;
		// try to do a backward non-jump move
		if (! jump_mode
		    && (s.sq[i - forward + 1] == EMPTY
			|| (s.sq[i - forward - 1] == EMPTY)))
		    return true;
	    }
	}
	return false;
    }

    /**
     * The game ends when the side to move has no step and no jump.
     */
    private synchronized boolean is_finished()
    {
	if (moves_available(current_state(), false))
	    return false;
	else
	    return true;
    }

    /** Check, if the move or an intermediate move will be ok, and do
     * the move.
     @return if the move will be or would have been ok.
    */    
    private boolean do_move(MailBoxGameState s, int[] ind, boolean only_check)
    {
	int cont1, king1;
	int cont2, king2;
	int forward;
	// These are the four diagonal steps in mailbox indexing. The board has a one-square border, so
	// neighbours are i plus or minus DX plus or minus 1.
	int[] dir = {DX+1, -(DX+1), DX-1, -(DX-1)};

	if (s.to_move == 0){
	    cont1 = 0; king1 = BLACK_KING;
	    cont2 = 1; king2 = WHITE_KING;
	    forward = DX;
	}
	else{
	    cont1 = 1; king1 = WHITE_KING;
	    cont2 = 0; king2 = BLACK_KING;
	    forward = - DX;
	}

	// check if the starting position is ok.
	if ((s.sq[ind[0]] != cont1)
	    && (s.sq[ind[0]] != king1))
	    return false;

	// check if a move is possible
	if (! moves_available(s, false))
	    return false; // no offer

	// Is any jump move available? 
	boolean jump_available = moves_available(s, true);
	// Capturing is compulsory. While any jump exists for the side to move, only jump sequences are
	// accepted and plain steps are rejected.
	if (jump_available){
	    // check the jump move, and kill the captured checkers
	    int[] killed = new int[ind.length];
	    byte[] killed_cont = new byte[ind.length];
	    int n = 0;
	    for(int k = 1; k < ind.length; k++){
		// This loop writes to s even when only_check is set, and it can return false after
		// changing some squares. Callers therefore pass a copy of the state.
		if (s.sq[ind[k]] != EMPTY)
		    return false;
		// check the jump move
		if (s.sq[ind[k-1]] == king1){
		    // only filled diagonals allowed for king
		    int i = 0;
		    for(i=0; 
			i < 4 && ind[k] != ind[k-1] + 2*dir[i];
			i++)
			;
		    if (i >= 4) 
			return false;
		    if (s.sq[ind[k-1] + dir[i]] != cont2 
			&& s.sq[ind[k-1] + dir[i]] != king2)
			return false;
		}
		else{
		    int i = 0;
		    if (ind[k] == (ind[k-1] + 2*(forward + 1)))
			i = forward + 1;
		    else if (ind[k] == (ind[k-1] + 2*(forward - 1)))
			i = forward - 1;
		    if (i == 0) 
			return false;
		    if (s.sq[ind[k-1] + i] != cont2 
			&& s.sq[ind[k-1] + i] != king2)
			return false;
		}
		// ok, the jump move can be performed
		killed[n] = (ind[k] + ind[k-1])/2;
		killed_cont[n] = s.sq[killed[n]];
		// now do the move, killing the captured stone first
		s.sq[killed[n]] = EMPTY;
		s.sq[ind[k]] = s.sq[ind[k-1]];
		s.sq[ind[k-1]] = EMPTY;
		n ++;
	    }
	    // A single square is only a probe, used to mark pieces that can move. It is accepted in
	    // jump mode only if that piece has a jump of its own.
	    if (ind.length == 1){
		if (only_check){
		    // see if this checker might continue jumping, and in
		    // that case declare this to be a valid move
		    int ii = ind[0];
		    if (s.sq[ii] == king1){
			for(int i = 0; i < 4; i++){
			    if ((s.sq[ii + dir[i]] == cont2
				 || s.sq[ii + dir[i]] == king2)
				&& (s.sq[ii + 2*dir[i]] == EMPTY))
				return true;
			}
		    }
		    else{
			if ((s.sq[ii + forward + 1] == cont2
			     || s.sq[ii + forward + 1] == king2)
			    && (s.sq[ii + 2*(forward + 1)] == EMPTY)
			    ||
			    (s.sq[ii + forward - 1] == cont2
			     || s.sq[ii + forward - 1] == king2)
			    && (s.sq[ii + 2*(forward - 1)] == EMPTY))
			    return true;
		    }
		    return false;
		}
		else
		    return false;
	    }
	    else if (! only_check){
		// the move is incomplete, if the last step allows
		// another jump
		int i0 = ind[ind.length - 1];
		if (s.sq[i0] == king1){
		    for(int i = 0; i < 4; i++){
			if ((s.sq[i0 + dir[i]] == cont2
			     || s.sq[i0 + dir[i]] == king2)
			    && (s.sq[i0 + 2*dir[i]] == EMPTY))
			    return false;
		    }
		}
		else{
		    if ((s.sq[i0 + forward + 1] == cont2
			 || s.sq[i0 + forward + 1] == king2)
			&& (s.sq[i0 + 2*(forward + 1)] == EMPTY)
			||
			(s.sq[i0 + forward - 1] == cont2
			 || s.sq[i0 + forward - 1] == king2)
			&& (s.sq[i0 + 2*(forward - 1)] == EMPTY))
			return false;
		}
	    }
	}
	else{
	    // no jump moves are possible, so check only for one non-jump move
	    // (piecewise non-jump moves do not make sense!)
	    if (ind.length < 2 && only_check){
		if (s.sq[ind[0]] == king1){
		    for(int i = 0; i < 4; i++){
			if (s.sq[ind[0] + dir[i]] == EMPTY)
			    return true;
		    }
		    return false;
		}
		else{
		    return (s.sq[ind[0] + forward + 1] == EMPTY)
			|| (s.sq[ind[0] + forward - 1] == EMPTY);
		}
	    }
	    // exactly one step, without jump?
	    if (ind.length != 2)
		return false;
	    // check if the target square is empty
	    if (s.sq[ind[1]] != EMPTY)
		return false;
	    // check if the move is a one-step move
	    if (s.sq[ind[0]] == king1){
		if (   ind[1] != ind[0] + forward + 1
		    && ind[1] != ind[0] + forward - 1
		    && ind[1] != ind[0] + - forward + 1
		    && ind[1] != ind[0] + - forward - 1)
		    return false;
	    }
	    else{
		if (ind[1] != ind[0] + forward + 1
		    && ind[1] != ind[0] + forward - 1)
		    return false;
	    }
	    // ok, do the move
	    if (! only_check){
		s.sq[ind[1]] = s.sq[ind[0]];
		s.sq[ind[0]] = EMPTY;
	    }
	}
	// If this was not only a test for validity, now test for promotion
	// to king.
	if (! only_check){
	    // check if there is a final promotion:
	    int i0 = ind[ind.length - 1];
	    if (s.to_move == 0){
		// black works upwards
		if (ind2y(i0) == HEIGHT - 1)
		    s.sq[i0] = BLACK_KING;
	    }
	    if (s.to_move == 1){
		// white works downwards
		if (ind2y(i0) == 0)
		    s.sq[i0] = WHITE_KING;
	    }
	    // finally change the color
	    s.to_move = PlayerColor.opponent(s.to_move);
	}
	return true;
    }

    /**
     *@param last is true if this is the last mouse event type (PRESSED or RELEASED)
     *@return true, if the internal sequence of mouse events (mev) is allowed.
     */
    private synchronized boolean seq_ok(MailBoxGameState sx, int[] ind, boolean last)
    {
	// Events alternate press and release, so a press that continues a sequence must be on the
	// square just released. For example, a press on e3, a release on f4 and a press on f4 give
	// [e3, f4, f4].
	int n = ind.length;
	if (! last && n > 1)
	    return ind[n-1] == ind[n-2]; // we have just pressed the same field as before

	// Releasing on the square just pressed adds no step. This also rejects a plain click on one
	// square.
	if (n > 1 && ind[n-1] == ind[n-2])
	    // a sequence of releases of the same index is not allowed
	    return false;

	// The check runs on a copy because do_move can change the state even when it only checks.
	MailBoxGameState s = sx.createCopy();
	return do_move(s, convert(ind), true);
    }

    /** Try to make a move described in alpha normal move string format.
     * Here we must allow for the fact, that more than two field names can
     * be given, e.g e3-e5xd6xf6-h6
     @return the new state on success, null otherwise.
     */
    public synchronized MailBoxGameState make_move2(String mv)
    {
	Vector knots = new Vector();
	if (parse_move(mv, knots) != null)
	    return null;
	// A move needs at least a start and a target square.
	if (knots.size() < 2)
	    return null;
	// check, if the move can be made
	int[] ind = new int[knots.size()];

	for (int i = 0; i < knots.size(); i++){
	    MovePart k = (MovePart)knots.elementAt(i);
	    // Only a square name is allowed in each part. Any trailing text rejects the move.
	    if (! k.rest.equals(""))
		// normal moves should only have the first field
		return null;
	    ind[i] = k.square;
	}
	
	MailBoxGameState s = current_state().createCopy();

	if (do_move(s, ind, false))
	    return s;
	else
	    return null;
    }

    public void input(String in){}

    /**
     * Process a sequence of mouse events and send the move, if it is
     * complete and allowed.
     */
    protected synchronized void process_mouse_events()
    {
	synchronized (mev){
	    MailBoxGameState s = current_state();
	    int cont, king;
	    if (s.to_move == 0){
		cont = 0; 
		king = BLACK_KING;
	    }
	    else{
		cont = 1;
		king = WHITE_KING;
	    }
	    MouseEvent last_mev = mev.lastElement();
	    int[] ind = new int[mev.size()];
	    for(int i = 0; i < mev.size(); i++) 
		ind[i] = mev.elementAt(i).square;
	    int[] ii = convert(ind);
	    if (last_mev.type == "PRESSED"){
		if (! seq_ok(s, ind, false)){
		    reset_mev();
		    return;
		}
	    }
	    else if (mev.size() > 0 && last_mev.type == "RELEASED"){
		if (! seq_ok(s, ind, true)){
		    reset_mev(); // use only after return, elsewhere last_mev might loose event!
		    return;
		}
		MailBoxGameState s1 = s.createCopy();

		if (do_move(s1, ii, false)){
		    String mv = ind2string(ii[0]);
		    for (int i=1; i < ii.length; i++)
			mv = mv + "-" + ind2string(ii[i]);
		    handler.handle_event(new EventMsg("USERMOVE", mv));
		    reset_mev(); // use only after return, elsewhere last_mev might loose event!
		}
	    }
	    else{
		// remove the last event
		mev.removeElementAt(mev.size() - 1);
	    }
	    return;
	}
    }

    /**
     * This collapses runs of the same square, e.g. [a, b, b, c] becomes [a, b, c]. It returns null
     * for a null or empty array.
     */
    private int[] convert(int[] ind)
    {
	if (ind == null || ind.length < 1) return null;
	int nn = 1;
	for (int i = 1; i < ind.length; i++)
	    if (ind[i] != ind[i-1]) nn ++;

	int[] ii = new int[nn];
	ii[0] = ind[0];
	nn = 1;
	for (int i = 1; i < ind.length; i++)
	    if (ind[i] != ind[i-1]) 
		ii[nn++] = ind[i];
	return ii;
    }

    protected boolean entire_gfx_cont(MailBoxGameState s, String last_mv)
    {
	for(int i = 0; i < BOARD_SIZE; i++){
	    int c;
	    switch(s.sq[i]){
	    case 0: c = GFX_BLACK_CHECKER; break;
	    case BLACK_KING: c = GFX_BLACK_KING; break;
	    case 1: c = GFX_WHITE_CHECKER; break;
	    case WHITE_KING: c = GFX_WHITE_KING; break;
	    case EMPTY: c = GFX_EMPTY; break;
	    // Content 3 is an illegal square. It maps to bit 0, which paint_gfx_cont leaves unpainted.
	    case BORDER: c = GFX_BORDER; break; // illegal square
	    default: c = 0; break;
	    }
	    gfx_sq[i] = c;
	}
	if(show_last_move && last_move_index(last_mv) >= 0)
	    gfx_sq[last_move_index(last_mv)]
		|= GFX_LAST_MOVE; // last move mark
	// moves
	int my_moves = s.to_move == 0 ? 
	    GFX_BLACK_MOVE : GFX_WHITE_MOVE;
	int other_moves = s.to_move == 0 ? 
	    GFX_WHITE_MOVE : GFX_BLACK_MOVE;
	int my_ghost1 = s.to_move == 0 ?
	    GFX_BLACK_GHOST1 : GFX_WHITE_GHOST1;
	int my_ghost2 = s.to_move == 0 ?
	    GFX_BLACK_GHOST2 : GFX_WHITE_GHOST2;
	int my_checker = s.to_move == 0 ? 0 : 1;
	int my_king = s.to_move == 0 ? BLACK_KING : WHITE_KING;
	int mn = mev.size();
	int[] i1 = new int[1];
	int[] i2 = new int[2];
	MouseEvent m;
	// There is one spare slot at index mn for the candidate target square tried below.
	int[] ii = new int[mn + 1];
	for (int i = 0; i < mn; i++)
	    ii[i] = mev.elementAt(i).square;

	m = null;
	if (mn > 0)
	    m = mev.elementAt(mn-1);
	if (show_moves){
	    // With nothing selected, every piece that can start a move is marked with the opponent's
	    // move colour.
	    if (mn == 0){
		for(int i = 0; i < BOARD_SIZE; i++){
		    if (s.sq[i] == my_checker || s.sq[i] == my_king){
			i1[0] = i;
			MailBoxGameState s1 = s.createCopy();
			if (do_move(s1, i1, true))
			    gfx_sq[i] |= other_moves;
		    }
		}
	    }
	    else{
		int[] dir = {DX+1, -(DX+1), DX-1, -(DX-1)};
		if (m.type.equals("PRESSED")){
		    int i0 = m.square;
		    for(int i = 0; i < 4; i++){
			int i1x = i0 + dir[i];
			if (s.sq[i1x] == EMPTY){
			    ii[mn] = i1x;
			    MailBoxGameState s1 = s.createCopy();
			    if (do_move(s1, convert(ii), true)){
				// this move is possible, so color the field
				gfx_sq[i1x] |= my_moves;
			    }
			}
			else if (s.sq[i1x] != BORDER){
			    int i2x = i1x + dir[i];
			    ii[mn] = i2x;
			    MailBoxGameState s1 = s.createCopy();
			    if (do_move(s1, convert(ii), true)){
				// this jump move is possible, so color the field
				gfx_sq[i2x] |= my_moves;
			    }
			}
		    }		
		}
	    }
	}

	// finally mark any ghost checkers
	if (mn > 0){
	    for(int i = 0; i < mn - 1; i++)
		gfx_sq[ii[i]] &= ~ (GFX_CHECKER_MASK |
				    GFX_KING_MASK);
	    if (mn == 1){
		gfx_sq[ii[0]] &= ~ (GFX_CHECKER_MASK | GFX_KING_MASK);
		gfx_sq[ii[0]] |= my_ghost1;
	    }
	    else{
		if (m.type.equals("PRESSED"))
		    gfx_sq[ii[mn-1]] |= my_ghost2;
		else
		    gfx_sq[ii[mn-1]] |= my_ghost1;
	    }
	}

	return true;
    }

    protected int last_move_index(String mv)
    {
        Vector knots = new Vector();
        if (parse_move(mv, knots) != null)
            return -1;
        MovePart k = (MovePart)knots.elementAt(knots.size()-1);
        return k.square;
    }

    public int gfx_cont(MailBoxGameState s, int i){ return 0; }

    /** Paint the graphics contents gfx of the square at (x, y).
     */
    protected void paint_gfx_cont(Graphics g, int x, int y, int parity, int gfx)
    {
	// illegal square
	if ((gfx & GFX_BORDER) != 0){
	    return;
	} 
	// first the background (empty square)
	if(parity == 0)
	    g.setColor(col_empty0);
	else 
	    g.setColor(col_empty1);
	g.fillRect(x+1, y+1, gfx_sq_w-1, gfx_sq_h-1);
	
	// diameter of (possibly ghost) checkers
	int d = (int)Math.round(gfx_sq_w * 0.85);
	d = d & ~(0x01);

	// draw a ghost checker
	if ((gfx & (GFX_BLACK_GHOST1 | GFX_WHITE_GHOST1)) > 0){
	    int xx = x + (gfx_sq_w - d)/2;
	    int yy = y + (gfx_sq_w - d)/2;
	    Color c = 
		(gfx & GFX_BLACK_GHOST1) != 0 ? col_black : col_white;
	    g.setColor(c);
	    Bresenham.drawCircle(g, xx, yy, d);
	} 
	else if ((gfx & (GFX_BLACK_GHOST2 | GFX_WHITE_GHOST2)) > 0){
	    int xx = x + (gfx_sq_w - d)/2;
	    int yy = y + (gfx_sq_w - d)/2;
	    Color c = 
		(gfx & GFX_BLACK_GHOST2) != 0 ? col_black : col_white;
	    g.setColor(c);
	    Bresenham.drawCircle(g, xx, yy, d);
	    // a second circle inside
	    int dd = d * 3 / 4;
	    dd = dd & ~(0x01);
	    xx = x + (gfx_sq_w - dd)/2;
	    yy = y + (gfx_sq_w - dd)/2;
	    Bresenham.drawCircle(g, xx, yy, dd);
	}
	// draw a black or white checker
	if ((gfx & (GFX_BLACK_CHECKER | GFX_WHITE_CHECKER)) != 0){
	    Color ck, ev;
	    if((gfx & GFX_BLACK_CHECKER) != 0){
		ck=col_black; ev=col_white;
	    }
	    else{
		ev=col_black; ck=col_white;
	    }
	    int xx = x + (gfx_sq_w - d)/2;
	    int yy = y + (gfx_sq_w - d)/2;
	    g.setColor(ck);
	    Bresenham.fillCircle(g, xx, yy, d);
	    g.setColor(ev);
	    Bresenham.drawCircle(g, xx, yy, d);
	}
	// draw a black or white king
	if ((gfx & (GFX_BLACK_KING | GFX_WHITE_KING)) != 0){
	    Color ck, ev;
	    if((gfx & GFX_BLACK_KING) != 0){
		ck=col_black; ev=col_white;
	    }
	    else{
		ev=col_black; ck=col_white;
	    }
	    int xx = x + (gfx_sq_w - d)/2;
	    int yy = y + (gfx_sq_w - d)/2;
	    g.setColor(ck);
	    Bresenham.fillCircle(g, xx, yy, d);
	    g.setColor(ev);
	    Bresenham.drawCircle(g, xx, yy, d);
	    // a second circle inside
	    int dd = d * 3 / 4;
	    dd = dd & ~(0x01);
	    xx = x + (gfx_sq_w - dd)/2;
	    yy = y + (gfx_sq_w - dd)/2;
	    Bresenham.drawCircle(g, xx, yy, dd);
	}

	// a possible move cross:
	if ((gfx & (GFX_BLACK_MOVE | GFX_WHITE_MOVE)) != 0){
	    Color ck;
	    if((gfx & GFX_BLACK_MOVE) != 0)
		ck=col_black;
	    else
		ck=col_white;
	    int xx = x + gfx_sq_w/2;
	    int yy = y + gfx_sq_w/2;
	    // Each stroke of the cross is drawn twice, one pixel apart, to make it two pixels thick.
	    int deltax = gfx_sq_w/16;
	    g.setColor(ck);
	    g.drawLine(xx - deltax, yy - deltax,
		       xx + deltax, yy + deltax);
	    g.drawLine(xx - deltax - 1, yy - deltax,
		       xx + deltax - 1, yy + deltax);
	    g.drawLine(xx - deltax, yy + deltax,
		       xx + deltax, yy - deltax);
	    g.drawLine(xx - deltax - 1, yy + deltax,
		       xx + deltax - 1, yy - deltax);
	}
	
	// possibly mark the field of the last move
	if ((gfx & GFX_LAST_MOVE) != 0){
	    Color ck;
	    // The mark uses the colour opposite to the piece on the square so that it stays visible.
	    if((gfx & (GFX_BLACK_CHECKER |
		       GFX_BLACK_KING)) != 0)
		ck = col_white;
	    else
		ck = col_black;
	    g.setColor(ck);
	    int dd = d/8;
	    dd = dd & ~(0x01);
	    int xx = x + (gfx_sq_w - dd)/2;
	    int yy = y + (gfx_sq_w - dd)/2;
	    g.drawRect(xx, yy, dd, dd);
	}
    }

    protected void init_special_border(MailBoxGameState s){}

    public String info_string()
    {
	MailBoxGameState s = current_state();
	// o counts the squares of the board that are not empty, i.e. the pieces.
	int e = cont_num(s, EMPTY);
	int o = WIDTH * HEIGHT - e;
	return "(" + o + " " + e + ")";
    }

    protected String read_extra_info(MailBoxGameState s, StringStream stm)
    { return null; }
    protected String extra_info_to_string(MailBoxGameState s )
    { return ""; }

    //---------- Other paint ---------------------------
    public boolean paint_all(
	Graphics g, boolean paint_all, 
	int[] gfx_sq, int[] prev_gfx_sq, 
	boolean turned, boolean flip)
    { return false; }
}
//----------------------------------------------------------------------------
