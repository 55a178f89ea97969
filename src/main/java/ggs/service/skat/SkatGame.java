/*
 * Plugs the skat rules from SkatState into the shared game framework, under the name "skat" and
 * the login "/skat". Each new table wraps a fresh SkatMatch. test plays a scripted bidding and
 * then random moves until the game ends.
 */
package ggs.service.skat;

import ggs.shared.Game;
import ggs.shared.Misc;
import ggs.shared.StdTable;
import ggs.shared.Table;
import ggs.shared.TableCreator;

import java.util.Random;
import java.util.Vector;

public class SkatGame extends SkatState
    implements Game, TableCreator
{
    public String getName() {
	return "skat";
    }

    public String getLogin() {
	return "/skat";
    }

    public Game newGame()
    {
        return new SkatGame();
    }
  
    public Table newTable()
    {
        return new StdTable(new SkatMatch(newGame()));
    }

    /**
     * The script runs as follows: middle hand bids up to 22 against fore hand, who passes; rear
     * hand bids 24, middle hand says yes and then passes, so the declarer is middle hand, who
     * takes the skat. The script stops at the first rejected move.
     */
    public void test() {
	SkatGame g = new SkatGame();
	Random rand = new Random();
	Vector<String> moves = new Vector<String>();
	g.initState( "regular",3,rand );
	if( tm(g,"18")
	    || tm(g,"yes")
	    || tm(g,"20")
	    || tm(g,"yes")
	    || tm(g,"22")
	    || tm(g,"pass")
	    || tm(g,"24")
	    || tm(g,"yes")
	    || tm(g,"pass")
	    || tm(g,"skat")
	    ) {
	    return;
	}
	for( ; !g.finished(); ) {
	    String m = g.random_move(rand);
	    // Rejected random moves are simply retried with a fresh draw.
	    if( tm(g,m) ) {

	    }
	}
	if( g.finished() )
	    Misc.msg( "OK" );
	else
	    Misc.msg( "PROBLEM" );
    }

    /**
     * About one call in ten returns "foo", which is rejected, to test the error path. Other calls
     * return a card from the hand, or two distinct discards from the hand plus skat with a grand
     * declaration. Phases other than these two get "", which is rejected.
     */
    public String random_move( Random rand ) {
	if( rand.nextInt(10)<1 )
	    return "foo";
	int pos1,pos2;
	if( phase==Phase.CARDPLAY ) {
	    Vector<Card> cards = new Vector<Card>();
	    for( Card c : hands[to_move].cards )
		cards.add( c );
	    return cards.get( rand.nextInt(cards.size()) ).toString();
	}
	else if( phase==Phase.DISCARD ) {
	    Vector<Card> cards = new Vector<Card>();
	    cards.addAll( hands[to_move].cards );
	    cards.add( skat.get(0) );
	    cards.add( skat.get(1) );
	    for( Card c : cards )
		System.out.print( c.toString()+" " );
	    System.out.println( "to_move:"+to_move );
	    pos1 = rand.nextInt(cards.size());
	    while( true ) {
		pos2 = rand.nextInt(cards.size());
		if( pos1!=pos2 )
		    break;
	    }
	    return cards.get(pos1).toString()+","+cards.get(pos2).toString()+",G";
	}
	return "";
    }

    /**
     * Always moves for g.to_move and returns true if the move was rejected.
     */
    public static boolean tm( SkatGame g, String m ) {
	String err;
	Vector<String> msgs = new Vector<String>();
	Misc.msg( "\nmove: "+g.to_move+" "+m );
	if( null != (err=g.makeMove(g.to_move,m,true,false)) ) {
	    Misc.msg( "error: "+err );
	    return true;
	}
	Misc.msg( "messages:" );
	for( String msg : msgs )
	    Misc.msg( msg );
	return false;
    }
}
