/*
 * Runs one skat game for a table and records a view of each move for every player and for the
 * public. start deals through initState and stores each perspective's start view. exec applies a
 * move and adds that move's view to every list. view rebuilds a perspective's full history from
 * its start view and its move list.
 */
package ggs.service.skat;

import ggs.shared.Game;
import ggs.shared.Match;
import ggs.shared.StdTable;

import java.util.Random;
import java.util.Vector;

class SkatMatch extends Match
{
    public SkatMatch( Game game_bp ) {
	this.game_bp = game_bp;
    }
    /**
     * Sets both player count bounds to three.
     */
    public boolean init( String match_type, int[] player_cnt ) {
	player_cnt[1] = 3;
	player_cnt[0] = 3;
	return false;
    }
    public void start( int player_num, Random rand ) {
	this.player_num = player_num;
	// There is one view slot per player plus a final slot at index player_num for the public view.
	viewNum = this.player_num + 1;
	game = new SkatGame();
	game.initState( "regular", this.player_num, rand );

	startStateViews = new Vector<String>();
	for( int i=0; i<viewNum; ++i )
	    startStateViews.add( game.getStartStateView(indexToPerspective(i)) );

	moveViews = new Vector<Vector<String>>();
	for( int i=0; i<viewNum; ++i )
	    moveViews.add( new Vector<String>() );

	moves = new Vector<String>();
    }
    public String exec( int player, String move, boolean testonly ) {
	String err;
	if( null != (err=game.makeMove(player,move,true,false)) )
	    return err;
	for( int i=0; i<this.player_num; ++i )
	    moveViews.get( i ).add( game.lastMoveView(i) );
	moveViews.get( this.player_num ).add( game.lastMoveView(StdTable.VIEW_PUB) );

	moves.add( game.lastMoveData() );

	// Returns the error message, "" once the game has finished, or null when play goes on.
	return game.finished() ? "" : null;
    }
    public String lastMoveView( int perspective ) {
	return game.lastMoveView( perspective );
    }
    public String view( int perspective ) {
	int i = perspectiveToIndex( perspective );
	StringBuffer sb = new StringBuffer( startStateViews.get(i) );
	for( String mv_v : moveViews.get(i) )
	    if( mv_v != null )
		sb.append( " "+mv_v );
	return sb.toString();
    }

    public String getMatchType() {
	return match_type;
    }

    int perspectiveToIndex( int perspective ) {
	// Any negative perspective maps to the public slot.
	return perspective>=0 ? perspective : player_num;
    }
    int indexToPerspective( int index ) {
	return index<player_num ? index : StdTable.VIEW_PUB;
    }

    private String match_type = "game";
    private int player_num;
    private int viewNum;
    private SkatGame game;
    private Game game_bp;
    private Vector<String> startStateViews;
    private Vector<Vector<String>> moveViews;
    private Vector<String> moves;
}
