/*
 * Gathers the display settings of one game window: its slot, its game, and flags read from the
 * options under the window's prefix (".mo" for showing moves, ".la" for the last move). The game
 * itself decides turned from the "lo" option.
 */
package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;

public class GameWindowProp
	{
	public WindowProp wp = null;
	public boolean show_moves = false, show_last_move = false, editable = true, 
	               turned = false;
	public GGS_Game gg = null;
	public int slot = -1;
    
    public GameWindowProp(String prefix, int slot, GGS_Game gg) 
	    {wp = new WindowProp(prefix);
	     this.slot = slot; 
	     this.gg = gg;
	     if (gg.is_synchro_game())
		     wp.set_index(2);
	     show_moves = Global.options.getBoolean(prefix+".mo");
	     show_last_move = Global.options.getBoolean(prefix+".la");
	     turned = gg.to_be_turned(Global.options.getString("lo"));
	    }
    }
