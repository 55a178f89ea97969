package ggs.service.skat;

import ggs.service.common.Global;
import ggs.shared.Misc;
import ggs.shared.StdTable;

import java.util.Collection;
import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class SkatState
{
    enum Phase { BIDDING,HAND,DISCARD,CARDPLAY,FINISHED };
    public static int FORE_HAND = 0;
    public static int MIDDLE_HAND = 1;
    public static int REAR_HAND = 2;

    public Hand hands[];
    public Vector<Card> skat;
    public Phase phase;
    public int to_move;
    public int max_bid;
    public boolean bid_expected;
    public int bidder;
    public int asked;
    public int declarer;
    public GameDeclaration decl;
    public Vector<Card> trick;
    public int trick_winner;
    public Card winning_card;
    public int points[];
    public int trick_num[];

    public int clientType;
    public boolean clientPerspective[];

    int lastPlayer;
    String lastMove;
    String lastPublicMove, lastPrivateMove;
    String lastPublicWorldMove, lastPrivateWorldMove;
    String lastWorldMoveData;

    public String setStartState( String state )
    {
	Misc.err("setstartstate not impl.");
	return "foo";
    }

    /**
     * Start view of the three hands, separated by DEL. Perspective VIEW_ALL sees
     * every hand, any other perspective only its own; hidden hands show "?".
     */
    public String getStartStateView( int perspective )
    {
	StringBuffer sb = new StringBuffer();
	int hand_cnt=0;
	for( int i=0; i<3; ++i ) {
	    if( perspective!=StdTable.VIEW_ALL && i!=perspective )
		sb.append( "?" );
	    else {
		++hand_cnt;
		sb.append(
		    cards_to_string(this.hands[i].cards) );
	    }
	    if( i<3-1 )
		sb.append( DEL );
	}
	return sb.toString();
    }

    /**
     * Bit <em>i</em> is set if player <em>i</em> (zero-based) has to move.
     * @return A bitmask containing the player to move, zero once the game is finished.
     */
    public long playersToMove()
    {
        if( finished() )
            return 0;
        // Shifting an int is fine here, since to_move is 0 to 2.
        return 1 << to_move;
    }

    /**
     * @return Whether game is finished, i.e. no more moves are expected.
     */
    public boolean finished()
    {
        return phase==Phase.FINISHED;
    }

    /**
     * The result for a player at end of game.
     */
    public int result( int player )
    {
        return 0;
    }

    /**
     * Maximum possible result for a given player.
     */
    public int maxResult( int player )
    {
        return 0;
    }

    /**
     * Accepts every game type and sets the admissible player count
     * range to exactly three.
     * @return null.
     */
    public String checkGameType( String game_type, int player_counts[] )
    {
	player_counts[1] = 3;
	player_counts[0] = 3;
	return null;
    }

    /**
     * Shuffles and deals a new game and starts the bidding.
     * @param players Number of players at the table, must be three.
     * @param rand Random object used for shuffling.
     * @return null or a user friendly error message.
     */
    public String initState( String game_type, int players, Random rand )
    {
	if( players != 3 )
	    return "need exactly three players";

	phase = Phase.BIDDING;
	bid_expected = true;
	// Middle hand bids first to fore hand; 17 is the start value, so the first legal bid is 18 or
	// more.
	bidder = MIDDLE_HAND;
	asked = FORE_HAND;
	max_bid = 17;
	declarer = -1;
	to_move = bidder;

	Vector<Card> cards = new Vector<Card>();
	// 4 suits times 8 ranks gives 32 cards: 10 per hand at indexes 0..29, and the skat at 30 and
	// 31.
	for( int i=0; i<Card.SUIT_CLUBS+1; ++i )
	    for( int j=0; j<Card.RANK_JACK+1; ++j )
		cards.add( new Card(i,j) );
	Collections.shuffle( cards,rand );

	hands = new Hand[3];
	for( int i=0; i<3; ++i ) {
	    hands[i] = new Hand();
	    for( int j=0; j<10; ++j )
		hands[i].cards.add( cards.get(i*10+j) );
	}
	skat = new Vector<Card>();
	skat.add( cards.get(30) );
	skat.add( cards.get(31) );

	points = new int[3];
	trick_num = new int[3];
	trick = new Vector<Card>();

        return null;
    }

    /**
     * Checks the move of the given player and applies it if execute is set.
     * @param player_num Player executing move, zero-based.
     * @param move The move to be checked / executed.
     * @param execute If not set, the move is only checked.
     * @return null or a user friendly error message.
     */
    public String makeMove( int player_num, String move, boolean execute, boolean all )
    {
	// The last-move fields are set before validation, so a rejected move still overwrites them.
	if( player_num != to_move )
	    return "not your turn";

	lastPlayer = player_num;
	lastMove = move;
	lastWorldMoveData = null;
	lastPublicMove = lastPrivateMove = move;
	lastPublicWorldMove = lastPrivateWorldMove = "";

	if( phase==Phase.BIDDING ) {
	    if( bid_expected ) {
		if( move.equals("pass") ) {
		    if( !execute )
			return null;
		    // Fore hand passing as bidder ends the game without a declarer.
		    if( bidder==FORE_HAND ) {
			phase = Phase.FINISHED;
		    }
		    else if( bidder==MIDDLE_HAND ) {
			bidder = REAR_HAND;
			asked = FORE_HAND;
			to_move = bidder;
		    }
		    else {
			// If no bid of 18 or more has been made yet, fore hand gets the chance to bid.
			if( max_bid<18 ) {
			    bidder = FORE_HAND;
			    asked = FORE_HAND;
			    to_move = bidder;
			}
			else {
			    phase = Phase.HAND;
			    declarer = asked;
			    to_move = declarer;
			}
		    }
		    return null;
		}
		int bid;
		try {
		    bid = Integer.parseInt(move);
		} catch( NumberFormatException nfe ) {
		    return move+" not a bid";
		}
		// Bids must rise strictly and stay at or under 500.
		if( bid <= max_bid ) {
		    return "bid must be higher than "+max_bid;
		}
		else if( bid > 500 ) { // reject absurdly high bids
		    return "ridiculous bid "+move;
		}
		if( !execute )
		    return null;
		max_bid = bid;
		bid_expected = false;
		to_move = asked;
		if( player_num == FORE_HAND ) {
		    phase = Phase.HAND;
		    declarer = FORE_HAND;
		    to_move = declarer;
		}
	    }
	    else {
		if( move.equals("yes") ) {
		    if( !execute )
			return null;
		    bid_expected = true;
		    to_move = bidder;
		}
		else if( move.equals("pass") ) {
		    if( !execute )
			return null;
		    if( bidder==MIDDLE_HAND ) {
			bid_expected = true;
			bidder = REAR_HAND;
			asked = MIDDLE_HAND;
			to_move = bidder;
		    }
		    else {
			phase = Phase.HAND;
			declarer = REAR_HAND;
			to_move = declarer;
		    }
		}
		else
		    return "expected yes|pass, got "+move;
	    }
	}
	else if( phase==Phase.HAND ) {
	    if( move.equals("skat") ) {
		if( !execute )
		    return null;
		// Only the declarer sees the picked-up skat, through the private world move.
		lastPrivateWorldMove = skat.get(0).toString()+SEQ_DEL+skat.get(1).toString();
		phase = Phase.DISCARD;
		to_move = declarer;
		return null;
	    }
	    GameDeclaration d = new GameDeclaration();
	    String mes = d.fromString( move );
	    if( mes!=null )
		return "skat | game-decl expected, got "+move+": "+mes;
	    if( !execute )
		return null;
	    decl = d;
	    phase = Phase.CARDPLAY;
	    to_move = FORE_HAND;
	}
	else if( phase==Phase.DISCARD ) {
	    // Takes "card1,card2,decl": the two cards go to the skat and only the declaration is shown
	    // publicly.
	    String parts[] = Misc.split(move,SEQ_DEL);
	    if( parts.length != 3 ) {
		return "card1,card2,game-decl expected, got "+move;
	    }
	    Card c1 = new Card();
	    if( null != c1.fromString(parts[0]) ) {
		return "expected card1,card2,game-decl, got "+move+": illegal 1st card";
	    }
	    Card c2 = new Card();
	    if( null != c2.fromString(parts[1]) ) {
		return "expected card1,card2,game-decl, got "+move+": illegal 2nd card";
	    }
	    GameDeclaration d = new GameDeclaration();
	    if( null != d.fromString(parts[2]) ) {
		return "expected card1,card2,game-decl, got "+move+": illegal game-decl";
	    }

	    // The set holds the declarer's hand plus the skat, 12 cards, so either discard may come
	    // from either.
	    Set<Card> cards = new TreeSet<Card>( new GreaterCard() );
	    cards.addAll( hands[declarer].cards );
	    cards.add( skat.get(0) );
	    cards.add( skat.get(1) );
	    if( !cards.contains(c1) ) {
		return "you don't hold "+parts[0];
	    }
	    if( !cards.contains(c2) ) {
		return "you don't hold "+parts[1];
	    }
	    if( c1.equals(c2) ) {
		return "expected card1,card2,game-decl, got "+move+": the same card twice";
	    }
	    if( !execute )
		return null;
	    lastPublicMove = parts[2];
	    skat.set( 0, c1 );
	    skat.set( 1, c2 );
	    cards.remove( c1 );
	    cards.remove( c2 );
	    hands[declarer].cards.clear();
	    for( Card c : cards )
		hands[declarer].cards.add( c );
	    decl = d;
	    phase = Phase.CARDPLAY;
	    to_move = FORE_HAND;
	}
	else if( phase==Phase.CARDPLAY ) {
	    Card c = new Card();
	    String stat = c.fromString(move);
	    if( stat!=null )
		return stat;
	    if( !hands[to_move].cards.contains(c) ) {
		return "you don't have "+move;
	    }
	    // Following is checked only when a trick has been led.
	    if( trick.size()>0 && !card_ok(c) )
		return "you must follow suit";
	    if( !execute )
		return null;
	    trick.add( c );
	    hands[to_move].cards.remove( c );
	    // The first card of a trick leads and wins for now.
	    if( trick.size()==1 ) {
		trick_winner = to_move;
		winning_card = c;
		to_move = (to_move+1) % 3;
		return null;
	    }
	    if( highest_card(c) ) {
		trick_winner = to_move;
		winning_card = c;
	    }
	    if( trick.size()==2 ) {
		to_move = (to_move+1) % 3;
	    }
	    else {
		// The third card closes the trick. The game ends when the hand is empty, and the trick
		// winner leads next.
		if( hands[to_move].cards.size()==0 )
		    phase = Phase.FINISHED;
		trick_num[trick_winner]++;
		points[trick_winner] += trick_points();
		to_move = trick_winner;
		trick.clear();
	    }
	}
        return null;
    }

    /**
     * Move data of the last move, with the world move data appended if present.
     */
    public String lastMoveData()
    {
        return lastMove + (lastWorldMoveData!=null 
	    ? (":" + lastWorldMoveData)
	    : "" );
    }

    /**
     * View on the last move. Perspective VIEW_ALL and the moving player get the
     * private view, everybody else the public one.
     */
    public String lastMoveView( int perspective ) {
	return
	    perspective==StdTable.VIEW_ALL
		|| perspective==lastPlayer 
	    ? (lastPrivateMove+" "+lastPrivateWorldMove)
	    : (lastPublicMove+" "+lastPublicWorldMove);
    }

    private static String DEL = ":";
    private static String SEQ_DEL = ",";


    /**
     * A card is allowed if it follows the led suit (trump counting as one suit), or the player
     * holds no card that follows.
     */
    private boolean card_ok( Card c ) {
	if( trick.size()==0 )
	    return true;
	else if( follows_suit(c) )
	    return true;
	for( Card h : hands[to_move].cards )
	    if( follows_suit(h) )
		return false;
	return true;
    }

    /**
     * Trump beats non-trump; otherwise only a card of the led suit can win, by higher rank().
     */
    private boolean highest_card( Card c ) {
	if( trick.size()==0 )
	    return true;
	else if( trump(c) ) {
	    if( !trump(winning_card) )
		return true;
	    else if( rank(c) > rank(winning_card) )
		return true;
	    else
		return false;
	}
	else if( trump(winning_card) )
	    return false;
	else if( !follows_suit(c) )
	    return false;
	else { // c follows the led suit
	    if( rank(c) > rank(winning_card) )
		return true;
	    return false;
	}
    }

    /**
     * Jacks rank above other trumps by suit: clubs jack gives 7+3 = 10, diamonds jack gives 7.
     */
    public int rank( Card c ) {
	if( decl.type==GameDeclaration.Type.NULL )
	    return Card.null_ranks[c.rank];
	if( trump(c) ) {
	    if( c.rank==Card.RANK_JACK )
		return Card.RANK_JACK+c.suit;
	    return c.rank;
	}
	return c.rank;
    }

    /**
     * A trump led can only be followed by trump, and trump follows only trump; jacks count as
     * trump, not as their printed suit.
     */
    private boolean follows_suit( Card c ) {
	if( trick.size()==0 )
	    return true;
	if( trump(c) || trump(trick.get(0)) )
	    return trump(c) == trump(trick.get(0));
	return c.suit==trick.get(0).suit;
    }

    private boolean trump( Card c ) {
	if( decl.type==GameDeclaration.Type.NULL )
	    return false;
	if( decl.type==GameDeclaration.Type.GRAND )
	    return c.rank==Card.RANK_JACK;
	if( c.rank==Card.RANK_JACK )
	    return true;
	return c.suit==decl.trump_suit();
    }

    private int trick_points() {
	if( trick.size() != 3 )
	    Global.err( "trick not completed", 30 );
	int sum=0;
	for( Card c : trick )
	    sum += Card.points[c.rank];
	return sum;
    }

    /**
     * An empty collection is written "?", the same marker string_to_cards reads back as empty.
     */
    private static String cards_to_string( Collection<Card> cs ) {
	if( cs.size()==0 )
	    return "?";
	StringBuffer sb = new StringBuffer();
	boolean first = true;
	for( Card c : cs ) {
	    if( !first )
		sb.append( SEQ_DEL );
	    first = false;
	    sb.append( c );
	}
	return sb.toString();
    }

    /**
     * Throws NumberFormatException for any bad card text.
     */
    public static Vector<Card> string_to_cards( String cs ) {
	Vector<Card> ret = new Vector<Card>();
	if( !cs.equals("?") )
	    for( String s : cs.split(SEQ_DEL,0) ) {
		Card c = new Card();
		String status = c.fromString(s);
		if( status!=null )
		    throw new NumberFormatException();
		ret.add( c );
	    }
	return ret;
    }

    public static Phase string_to_phase( String phase ) {
	if( phase.length() != 1 )
	    throw new NumberFormatException();
	switch( phase.charAt(0) ) {
	case 'B': return Phase.BIDDING;
	case 'H': return Phase.HAND;
	case 'D': return Phase.DISCARD;
	case 'C': return Phase.CARDPLAY;
	default: throw new NumberFormatException();
	}
    }

    public static String phase_to_string( Phase phase ) {
	switch( phase ) {
	case BIDDING: return "B";
	case HAND: return "H";
	case DISCARD: return "D";
	case CARDPLAY: return "C";
	}
	return "";
    }

}
