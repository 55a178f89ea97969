/*
 * Go game state: the mailbox state plus a scoring-phase flag and per-colour counts of removed
 * stones and territory, which make_move2 changes on copies made by createCopy.
 */
package ggs.ggsa._go;

import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.main.StringStream;

public class GoGameState extends MailBoxGameState {

    public boolean scoring = false;
    public int[] dead 		= new int[2];
    public int[] territory 	= new int[2];

    public GoGameState() {
    }

    public GoGameState(GoGameState s) {
	this();
	copyOf(s);
    }

    public MailBoxGameState createCopy() { return new GoGameState(this); }

    /**
     * New arrays are allocated, so a copy's counters never alias those of its source.
     */
    public void copyOf(GoGameState s) {
	super.copyOf(s);
	this.scoring = s.scoring;
	dead 		= new int[2];
	territory 	= new int[2];
	for (int i=0; i<2; i++) {
	    dead[i] = s.dead[i];
	    territory[i] = s.territory[i];
	}
    }

    public String extra_info_to_string() { return ""; }

    public String read_extra_info(StringStream st) {  return null; }

}
