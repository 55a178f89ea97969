package ggs.ggsa._orts;

/**
 * Parses one space-separated "/orts <type> ..." line and calls the matching Orts method. Index 0
 * is the "/orts" token and index 1 is the event type.
 */
public class OrtsEventHandler {

	//constructor data
    private Orts ortsService;

    public OrtsEventHandler(Orts service) {
	ortsService = service;
    }

    /**
     * Returns false for unknown event types. A line with no space has no index 1 and throws.
     * Missing or non-numeric fields also throw in every handler except gstart.
     */
    public boolean handle_orts_event(String event) {

    	//prints the event that was sent by core server
    	System.out.println(event);

    	//event to be handled, split by spaces
    	String[] split_event = event.split(" ");
    	boolean handled = false;

    	//determines what event was sent by core server and calls the proper
    	//function to handle the event
		
		//a public service invitation was sent
		if (split_event[1].equals("invitations"))
		    handled = handle_invitations(split_event);

		//a chat message was sent to the server
		else if (split_event[1].equals("chat"))
		    handled = handle_chat(split_event);

		//the user joined a game
		else if (split_event[1].equals("joined"))
		    handled = handle_joined(split_event);

		//the list of players has been sent by the server
		else if (split_event[1].equals("players_list"))
	    handled = handle_players_list(split_event);

		//the user's team is sent to the app side
		else if (split_event[1].equals("jointeam"))
		    handled = handle_jointeam(split_event);

		//the user was marked ready before the game started
		else if (split_event[1].equals("readied"))
		    handled = handle_readied(split_event);

		//information about the game
		else if (split_event[1].equals("ginfo"))
	    handled = handle_ginfo(split_event);

		//starts a game
		else if (split_event[1].equals("gstart"))
		    handled = handle_gstart(split_event);

		//an error was reported
		else if (split_event[1].equals("error"))
		    handled = handle_error(split_event);

		//player logged onto the orts server
		else if (split_event[1].equals("login_n"))
		    handled = handle_login(split_event);

		//player left game
		else if (split_event[1].equals("left"))
		    handled = handle_left(split_event);

		//multiplayer game aborted
		else if (split_event[1].equals("aborted"))
	    handled = handle_aborted(split_event);

		//game ended, game results
		else if (split_event[1].equals("game_end"))
		    handled = handle_game_end(split_event);

		//holds the number of workers available
		else if (split_event[1].equals("winfo"))
	    handled = handle_winfo(split_event);
		//player was banned from joining games
		else if (split_event[1].equals("banned"))
	    handled = handle_banned(split_event);

		return handled;

	} //end of handle_orts_event

    /**
     * Needs at least 11 fields. Fields 7 to 9 are flags where "+" means set and anything else
     * unset. Field 5 has its underscores turned back into spaces.
     */
    private boolean handle_invitations(String[] split_event) {
	boolean handled = true;
	System.out.println("handling invitations");

	//flags of the invitation, "+" means set
	boolean d = false, t = false, r = false;
	if (split_event[7].equals("+"))
	    d = true;
	if (split_event[8].equals("+"))
	    t = true;
	if (split_event[9].equals("+"))
	    r = true;

	//stores the game information
	ortsService.addMatch(new OrtsMatchState(
					   new Integer(split_event[2]),
					   Integer.valueOf(split_event[10]),
					   new Integer(split_event[6]),
					   new Integer(split_event[3]),
					   split_event[5].replace('_', ' '),
					   split_event[4],
					   "x",
					   r, d, t));
	
	return handled;
    } //end of handle_invitations



    private boolean handle_login(String[] split_event) {
	boolean handled = true;
	System.out.println("handling login_n");

	//If this player logged in successfully (+)
	if (split_event[2].equals("+"))
	    ortsService.loginPlayer(split_event[3]);
	return handled;
    }

    private boolean handle_chat(String[] split_event) {
	boolean handled = true;
	System.out.println("handling chat");

	//store relevant chat information
	int match_id = Integer.parseInt(split_event[2]);
	String player = split_event[3];
	String msg = "";
	// The chat text is every field from 4 on, rejoined with single spaces. "/orts chat 3 bob hi
	// there" gives match 3, player "bob", text "hi there". With no field 4 the text is empty.
	for (int chat = 4; chat < split_event.length; chat++) {
	    if (chat != 4)
		msg += " ";
	    msg += split_event[chat];
	}
	
	ortsService.doChat(match_id, player, msg);
	return handled;
    }


    /**
     * Field 4 is skipped, because the username is field 5.
     */
    private boolean handle_joined(String[] split_event) {
	boolean handled = true;
	System.out.println("handling joined");

	//join a game
	ortsService.joinGame(Integer.parseInt(split_event[2]), // match num
			     Integer.parseInt(split_event[3]), // player num
			     split_event[5]);  // username

	return handled;
    }

    private boolean handle_players_list(String[] split_event) {
	boolean handled = true;
	System.out.println("handling players_list");
	//update player list
	ortsService.updatePlayerList(Integer.parseInt(split_event[2]), split_event);

	return handled;
    }



    private boolean handle_jointeam(String[] split_event) {
	boolean handled = true;
	System.out.println("handling jointeam");
	
	// A negative team number is still passed to joinTeam. Only the return value reports it as
	// unhandled.
	if (Integer.parseInt(split_event[3]) < 0) {
	    System.out.println("OEH handle_jointeam: have a negative team number");
	    handled = false;
	}

	ortsService.joinTeam(Integer.parseInt(split_event[2]), // match num
			     Integer.parseInt(split_event[3]), // team num
			     split_event[4]); // username of player

	return handled;
    }

private boolean handle_readied(String[] split_event) {
    boolean handled = true;
    System.out.println("handling readied");

    ortsService.makeReady(Integer.parseInt(split_event[2]), // match num
			  Integer.parseInt(split_event[3])); // player num

    return handled;
}

private boolean handle_ginfo(String[] split_event) {
    boolean handled = true;
    System.out.println("handling ginfo");

    // before we do anything, replace the underscores in options
    // arg with " "
    String ops = "";
    ops = split_event[3].replace('_', ' '); 
    System.out.println("Ginfo Options ... " + ops);
    
    // pass the options to ortsService
    ortsService.setOptions(Integer.parseInt(split_event[2]), ops);

    return handled;
}

private boolean handle_gstart(String[] split_event) {
    boolean handled = true;
    System.out.println("handling gstart");

    // now actually have ortsService start the game

    try {
	// An IOException from startGame, or a bad number in field 2, is caught here and reported as
	// unhandled instead of propagating.
	ortsService.startGame(Integer.parseInt(split_event[2]));
    }
    catch (Exception e) {
	System.out.println("OEH handle_gstart -> caught exception");
	e.printStackTrace();
	handled = false;
    }
    
    return handled;

}

private boolean handle_error(String[] split_event) {
    boolean handled = true;
    System.out.println("handling error");

    // break down error into parts
    String[] error = split_event[2].split("_");

    if (error[0].equals("readied1") || error[0].equals("gstart1")) {
	ortsService.gameSpecificError(Integer.parseInt(error[1]), 
				      error[0]);
    }

    else if(error[0].equals("join1")) 
	ortsService.popUpError("Cannot join this game - already in progress!");
    else if (error[0].equals("banned1")) // if banned by a specific person
	ortsService.banGameStatus(Integer.parseInt(error[1]));
    else
	ortsService.popUpError(split_event[2].replace('_', ' '));

    return handled;
}

private boolean handle_left(String[] split_event) {
    boolean handled = true;
    System.out.println("handling left");

    ortsService.playerLeftMatch(Integer.parseInt(split_event[2]), // match num
				Integer.parseInt(split_event[3])); // player num

    return handled;
}

private boolean handle_aborted(String[] split_event) {
    boolean handled = true;
    System.out.println("handling aborted");

    ortsService.abortMatch(Integer.parseInt(split_event[2])); // match key

    return handled;
}

private boolean handle_game_end(String[] split_event) {
    boolean handled = true;
    System.out.println("handling game_end");

    // this event is a summary message for a game that's over
    // format /orts game_end [G] [+] Results_Message_Here
    // the results message has its spaces encoded as underscores

    boolean gamePlayed = false; // get a boolean is game not shut down
    // Only "+" in field 3 counts as a played game.
    if (split_event[3].equals("+"))
    {
	gamePlayed = true;
    }

    // Only field 4 is read as the message, so it holds all of its text with spaces encoded as
    // underscores, which are decoded here.
    ortsService.gameEnded(Integer.parseInt(split_event[2]), gamePlayed, split_event[4].replace('_', ' '));

    return handled;

}

private boolean handle_winfo(String[] split_event) {
    boolean handled = true;
    System.out.println("handling winfo");

    // update the number of open workers and the game queue
    ortsService.numWorkersAvail(Integer.parseInt(split_event[2]), split_event);

    return handled;
}

private boolean handle_banned(String[] split_event) {
    boolean handled = true;
    System.out.println("handling banned");

    ortsService.banPlayer(Integer.parseInt(split_event[2]), // match num
			  Integer.parseInt(split_event[3])) ; // player num

    return handled;
}
}
