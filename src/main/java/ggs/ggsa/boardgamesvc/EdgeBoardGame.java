package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The counterpart of MailBoxBoardGame for boards of nodes, edges and boxes. Board type t has
 * width(t) nodes a side; they sit where x and y are both even on a grid of WIDTH = 2*width(t)-1
 * places, boxes where both are odd, edges where x+y is odd. Each place is one byte of sq: the
 * contents in the low bits, the kind in the top two (0x00 node, 0x40 box, 0x80 horizontal edge,
 * 0xC0 vertical edge). The grid is stored row by row with border_width() rings of BORDER around.
 * The position text lists every place row by row (node_char() for nodes, h_/v_/s_cont2char
 * for the others), e.g. type 3: "3 +.+.+ .:.:. +.+.+ .:.:. +.+.+ *".
 */
public abstract class EdgeBoardGame extends BoardGame
{ public static final byte EMPTY = 2, BORDER = 3;
  public static final int NODE = 0x00, BOX = 0x40, H_EDGE = 0x80, V_EDGE = 0xC0;
  
  /**
   * GFX_LAST_MOVE is or-ed into a gfx_sq value above the content bits.
   */
  public static final int PASS = -1,
                          GFX_EMPTY = 0, GFX_BORDER = 1, GFX_LAST_MOVE = 0x8000;
  
  protected int BOARD_TYPE, WIDTH, HEIGHT, DX,
                BOARD_SIZE;
  protected Vector<EdgeGameState> states;
  /**
   * Index into states of the position shown and played from.
   */
  protected int index = 0;
  	//for drawing
  protected JComponent component;
  protected MediaTracker mtrack;
  protected boolean show_last_move, show_moves, turned;
  protected int gfx_sq[], x0, y0, gfx_w, gfx_h, 
                gfx_sq_w, gfx_sq_h, 
                char_width, char_height, char_max, max_asc;
  
  protected final int SPACE=10;
  
  protected Color col_black=new Color(0,0,0), col_white=new Color(255,255,255),
                  col_empty0, col_empty1, col_aempty0, col_aempty1;
  
  /**
   * Kept from the last paint so paint_all can compare.
   */
  protected int prev_gfx_sq[];
  protected boolean prev_turned;
  
  protected class MovePart
  {
  	public int square;
  	public String rest;
  }
  
  protected Vector<MouseEvent> mev = new Vector<>();
  protected class MouseEvent
  { public String type;
    public int square;
    
    public MouseEvent(String type, int square)
    { this.type = type;
      this.square = square;
    }
  }
  protected void reset_mev() 
    { mev.removeAllElements();
    }

  protected int xy2ind(int x, int y)
    { if (x<0 || x>=WIDTH || 
          y<0 || y>=HEIGHT
         )
        Global.errmsg("xy2ind: x or y out of range");
      // With border_width 1 and WIDTH 5, DX is 7 and place (0,0) is index 8.
      return (y+border_width())*DX+x+border_width();
    }
  
  protected int ind2x(int ind)
    { return ind % DX - border_width();
    }
  
  protected int ind2y(int ind)
    { return ind / DX - border_width();
    }

  /**
   * Column letter plus 1-based row: x=1, y=0 gives "B1".
   */
  protected String ind2string(int sq)
    { int x = ind2x(sq), y = ind2y(sq);
      // Gives a single letter only for x below 26.
      return ((char)('A'+x))+""+(y+1);
    }

  /**
   * As MailBoxBoardGame.parse_move: parts split on "-", each a square with the rest after it;
   * "%" and, when has_pass(), PA/PASS become PASS. Returns an error text or null.
   */
  protected String parse_move(String move, Vector<MovePart> parsed)
    { StringTokenizer t = new StringTokenizer(move,"-",true);
      Vector<String> toks = new Vector<>();
      while (t.hasMoreTokens())
        { String next = t.nextToken();
          if (!next.equals("-"))
            toks.add(next);
        }
      // Cleared first. On an error, the parts read so far stay in parsed.
      parsed.removeAllElements();
      for (Iterator<String> i = toks.iterator(); i.hasNext();)
        {
        // Upper-cased, so "a1" is read as "A1" and the rest is upper case too.
        String move2 = i.next().toUpperCase(); 
        if (move2.equals("%") ||
            (has_pass() &&
             (move2.equals("PA") || move2.equals("PASS"))
            )
           )
          { MovePart mp = new MovePart();
            mp.square = PASS;
            mp.rest = "";
            parsed.addElement(mp);
            continue;
          }
        StringStream s = new StringStream(move2);
        int x = s.get()-'A';
        if (!s.ok()) return "illegal move-x";
        if (x<0 || x>=WIDTH) return "move-x out of range";
        // Rows are 1-based in the text: "B1" has y = 0.
        int y = s.get_int()-1;
        if (!s.ok()) return "illegal move-y";
        if (y<0 || y>=HEIGHT) return "move-y out of range";
        MovePart mp = new MovePart();
        mp.square = xy2ind(x, y);
        mp.rest = ""; 
        // Everything after the row number becomes the rest.
        for (char c2 = s.get(); s.ok(); c2 = s.get())
          mp.rest += ""+c2;
        parsed.addElement(mp);
      }
      return null;
    }
  
  //Inits dims and board_type
  protected boolean init_dims(int board_type)
    { if ((WIDTH = 2*width(board_type)-1)<0) return false;
      if ((HEIGHT = 2*height(board_type)-1)<0) return false;
      BOARD_TYPE = board_type;
      DX = WIDTH+2*border_width();
      // WIDTH 5, HEIGHT 5, border 1 gives DX 7 and BOARD_SIZE 49.
      BOARD_SIZE = DX*(HEIGHT+2*border_width());
      return true;
    }

  /** The kind bits of place x, y. */
  protected int kind(int x, int y)
    { if ((x & 1) == 0)
        return (y & 1) == 0 ? NODE : V_EDGE;
      return (y & 1) == 0 ? H_EDGE : BOX;
    }

  /**
   * The position as start_pos reads it; one_line=true puts the rows on one line separated by
   * spaces.
   */
  protected String to_ggf(boolean one_line)
    { EdgeGameState s = current_state();
      String res0 = ""+BOARD_TYPE+" "+extra_info_to_string(s)+(one_line ? " " : "\n");
      for(int y=0; y<HEIGHT; y++)
        { for (int x=0; x<WIDTH; x++)
            { byte c = s.sq[xy2ind(x,y)];
              // Places init_special_border marked BORDER are left out of the text, as start_pos
              // skips them.
              if (c==BORDER) continue;
              switch (kind(x, y))
                { case NODE:   res0 += node_char(); break;
                  case H_EDGE: res0 += h_cont2char(c); break;
                  case V_EDGE: res0 += v_cont2char(c); break;
                  default:     res0 += s_cont2char(c);
                }
            }
          res0 += one_line ? " " : "\n";
        }
      // "*" for side 0, "O" for side 1.
      return res0 + (s.to_move==0 ? "*" : "O");
    }
  
  protected EdgeGameState current_state()
    { return states.elementAt(index);
    }
  
  /**
   * As MailBoxBoardGame.start_pos; each place read gets its kind bits, and a node must be
   * node_char().
   */
  public String start_pos(String gs)
    { StringStream s = new StringStream(gs);
      EdgeGameState gs2 = new_EdgeGameState();
      
      int board_type = s.get_int();
      if (!s.ok() || !init_dims(board_type)) return "illegal board type";
      gs2.sq = new byte[BOARD_SIZE];
      for(int i=0; i<BOARD_SIZE; i++)
        gs2.sq[i] = BORDER;
      for(int x=0; x<WIDTH; x++)
        for(int y=0; y<HEIGHT; y++)
          gs2.sq[xy2ind(x, y)] = (byte)(kind(x, y) | EMPTY);
      
      init_special_border(gs2);
      
      // The extra info comes before the squares in the text, so it is read first.
      String there_is_err = read_extra_info(gs2, s);
      if (there_is_err!=null) return there_is_err;
      
      for(int y=0; y<HEIGHT; y++)
        for(int x=0; x<WIDTH; x++)
          { int sq = xy2ind(x, y);
            char w;
            if (gs2.sq[sq]==BORDER) continue;
            // Skips whitespace between places. Running out of text is an error.
            do
              { if (s.eos()) return "missing squares";
                w = s.get_skip_ws();
              }
            while (Character.isWhitespace(w));
            switch (kind(x, y))
              { case NODE:   if (w!=node_char()) return "illegal node "+w;
                             break;
                case H_EDGE: gs2.sq[sq] = (byte)(H_EDGE | h_char2cont(w)); break;
                case V_EDGE: gs2.sq[sq] = (byte)(V_EDGE | v_char2cont(w)); break;
                default:     gs2.sq[sq] = (byte)(BOX | s_char2cont(w));
              }
          }
      
      char col = Character.toUpperCase(s.get_skip_ws());
      if (!s.ok()) return "missing color";
      
      // *, X or V gives side 0; O or H gives side 1.
      if (col == '*' || col == 'X' || col == 'V')
        gs2.to_move = 0; else
      if (col == 'O' || col == 'H')
        gs2.to_move = 1; else
      return "illegal color to move "+col;
        
      // The history becomes this one position, at index 0.
      states = new Vector<>();
      states.addElement(gs2);
      index = 0;
      return null;
    }
  
  public int to_move()
    { return current_state().to_move;
    }
  
  /**
   * The index is clamped into the history; false means the requested position was outside it.
   * Pending mouse events are dropped.
   */
  public boolean advance(int offset)
    { reset_mev();
      // With 3 states, index 2 and offset 5, the index stays 2 and the result is false.
      index+=offset;
      boolean res = index>=0 && index<states.size();
      if (index<0) index=0;
      if (index>=states.size()) index=states.size()-1;
      return res;
    }
  
  public int get_index(){ return index; }
  
  /**
   * As MailBoxBoardGame.paint, without grid lines: every place is one cell, paint_gfx_cont draws
   * nodes, edges and boxes. The last move is marked with GFX_LAST_MOVE.
   */
  public boolean paint(JComponent parent, Graphics g, int w, int h, 
	                  boolean show_moves, boolean show_last_move, 
	                  String last_move, boolean turned)
    { boolean res = false, flip, paint_all = true;
     
      component = parent;
      this.show_moves = show_moves;
      this.show_last_move = show_last_move;
      this.turned = turned;
      mtrack = new MediaTracker(component);
      
      Font f = Global.core.font;
      FontMetrics fm = g.getFontMetrics();
      char_width = fm.charWidth('A');
      char_height = f.getSize();
      char_max = Math.max(char_width, char_height); 
      max_asc = fm.getMaxAscent(); 
      
      if (only_squares())
        w = h = Math.min(w, h);
      // Leaves room for the coordinate labels: char_max plus SPACE.
      gfx_w = w-char_max-SPACE;
      gfx_h = h-char_max-SPACE;
      gfx_sq_w = gfx_w/WIDTH;
      gfx_sq_h = gfx_h/HEIGHT;
      x0 = char_max+5;
      y0 = char_max+5;
      
      String s = get_base_name()+".";
      
      // The background is cleared when the orientation changed since the last paint.
      if (this.turned != prev_turned)
        { g.setColor(Global.main_window.getBackground());
          g.fillRect(0, 0, w, h);
        }
      
      col_empty0 = new Color(Global.options.getInteger(s+"es0").intValue());
      col_empty1 = new Color(Global.options.getInteger(s+"es1").intValue());
      if (has_anti())
        { col_aempty0 = new Color(Global.options.getInteger(s+"aes0").intValue());
          col_aempty1 = new Color(Global.options.getInteger(s+"aes1").intValue());
        }
      gfx_sq = new int[BOARD_SIZE]; 
      EdgeGameState state = current_state();
      // entire_gfx_cont returning true means it filled gfx_sq itself, last-move mark included.
      if (!entire_gfx_cont(state, last_move))
        { int last_move_sq = last_move_index(last_move);
          for(int sq=0; sq<BOARD_SIZE; sq++)
            if (state.sq[sq]==BORDER)
              gfx_sq[sq] = BORDER;
            else
              gfx_sq[sq] = gfx_cont(state, sq);
          if (this.show_last_move && last_move_sq>=0)
            gfx_sq[last_move_sq]|=GFX_LAST_MOVE;
        }     
      
      // Rows are mirrored when y_flip() or turned holds, but not both. Columns are mirrored only
      // when turned.
      flip = y_flip() ^ this.turned;
      
      // true means the subclass drew everything, so labels and places are skipped.
      if (paint_all(g, paint_all, gfx_sq, prev_gfx_sq, this.turned, flip))
        res = true;
      else
        { Color fgnd = Global.main_window.getForeground();
          g.setColor(fgnd);
          for(int i=0; i<WIDTH; i++)
            { char xc = (char) ('A'+(turned ? WIDTH-1-i : i));
              g.drawString(""+xc, x0+i*gfx_sq_w+gfx_sq_w/2-char_width/2, y0/2+max_asc/2);
            }
          for(int i=0; i<HEIGHT; i++)
            { int x = x0, y = flip ? HEIGHT-1-i : i;
              //two-digit row numbers are shifted to the left
              if (y>8) x-= 3*char_width/4;
              g.drawString(""+(y+1), x - char_width - 5, 
                           y0+i*gfx_sq_h+gfx_sq_h/2+max_asc-char_height/2);
            }
          for(int i=0; i<BOARD_SIZE; i++)
            { if (gfx_sq[i]==BORDER) continue;
              res = true;
              int sqx = ind2x(i), sqy = ind2y(i);
              if (flip)
                sqy = HEIGHT-1-sqy;
              if (turned)
                sqx = WIDTH-1-sqx;
              paint_gfx_cont(g, x0+sqx*gfx_sq_w, y0+sqy*gfx_sq_h, 
                             (sqx^sqy)&1, gfx_sq[i]);
            }
        }
            
      prev_gfx_sq = gfx_sq;
      prev_turned = turned;
      return res;
    }
  
  /**
   * Maps pixels to a place with the same mirroring as paint, then lets the game read the queue.
   */
  public void mouse_action(String type, int x, int y)
    { int col, row;
      
      // Clicks in the label margin are ignored. Before the first paint the cell sizes are 0.
      if (x<x0 || y<y0) return;
      if (gfx_sq_w == 0 || gfx_sq_h == 0) return;
      
      col = (x-x0)/gfx_sq_w;
      row = (y-y0)/gfx_sq_h;
      if (col >= WIDTH || row >= HEIGHT) return;
      // The same mirroring as in paint, so the place clicked is the place drawn there.
      if (y_flip() ^ turned)
        row = HEIGHT-1-row;
      if (turned)
    	  col  = WIDTH-1-col;
      
      mev.addElement(new MouseEvent(type, xy2ind(col, row)));
      
      process_mouse_events();
      // The handler must be set before any mouse action.
      handler.handle_event(new EventMsg("REPAINT"));
    }
  
  /**
   * As MailBoxBoardGame.make_move: the move text is stored on the state it was played from, and
   * later history is dropped.
   */
  public String make_move(String move)
    { EdgeGameState state = make_move2(move);
      
      if (state==null)
        return "illegal move "+move;
      
      // Each state stores the move that leads from it to the next one.
      current_state().move = move;
      index++;
      
      // Playing from the last position appends. Playing from an earlier one replaces the next
      // state and drops everything after it.
      if (index>=states.size())
        states.addElement(state);
      else
        { states.setElementAt(state, index);
          states.setSize(index+1);
        }
      return null;
    }
    
  protected abstract int border_width();
  protected abstract int width(int board_type);
  protected abstract int height(int board_type);
  protected abstract char node_char();
  protected abstract byte h_char2cont(char c);
  protected abstract char h_cont2char(byte c);
  protected abstract byte v_char2cont(char c);
  protected abstract char v_cont2char(byte c);
  protected abstract byte s_char2cont(char c);
  protected abstract char s_cont2char(byte c);
  protected abstract void init_special_border(EdgeGameState s);
  protected abstract boolean entire_gfx_cont(EdgeGameState s, String last_move); //return true iff
    //also done gfx_sq[]
  protected abstract boolean paint_all(Graphics g, boolean paint_all, int gfx_sq[],
                                       int prev_gfx_sq[],
                                       boolean turned,
                                       boolean flip);
  protected abstract String extra_info_to_string(EdgeGameState s);
  protected abstract String read_extra_info(EdgeGameState s, StringStream ss); //error message or null
  protected abstract void paint_gfx_cont(Graphics g, int x, int y, int checkers, int gfx_cont_contents);
  protected abstract int gfx_cont(EdgeGameState state, int sq);
  protected abstract boolean y_flip();
  protected abstract void process_mouse_events();
  protected abstract int last_move_index(String last_move);
  protected abstract boolean only_squares();
  protected abstract EdgeGameState make_move2(String move);
  protected abstract EdgeGameState new_EdgeGameState();
}
