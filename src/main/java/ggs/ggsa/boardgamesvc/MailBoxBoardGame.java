/*
 * Gives rectangular board games a shared mailbox layout: the WIDTH x HEIGHT playable cells sit
 * inside a frame of BORDER squares border_width() thick, so each square is a single int index and
 * each neighbour is a fixed offset. start_pos() sizes the board through init_dims() and starts a
 * history of MailBoxGameState objects. make_move() and advance() grow that history and move
 * through it via index. paint() turns the current state into per-square graphics codes and redraws
 * the squares that differ from the previous call. mouse_action() maps clicks back to squares.
 * Subclasses supply dimensions, piece characters, move rules and drawing through the abstract
 * hooks.
 */
package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class MailBoxBoardGame extends BoardGame
{ public static final byte EMPTY = 2, BORDER = 3;
  
  /**
   * PASS is the square recorded for a pass in a parsed move. GFX_LAST_MOVE is a bit OR'd into a
   * square's graphics code to highlight the last move.
   */
  public static final int PASS = -1,
                          GFX_EMPTY = 0, GFX_BORDER = 1, GFX_LAST_MOVE = 2;
  
  /**
   * Set by init_dims(): DX is the row stride including both borders, and N through SE are the
   * index offsets to the eight neighbours.
   */
  protected int BOARD_TYPE, WIDTH, HEIGHT, DX,
                BOARD_SIZE,
                N, W, S, E, NW, NE, SW, SE,
                D[]=new int[8], D4[]=new int[4];
  /**
   * Position history; index selects the position that is shown and that make_move() plays from.
   */
  protected Vector<MailBoxGameState> states;
  protected int index = 0;
  	//for drawing
  protected JComponent component;
  protected MediaTracker mtrack;
  protected boolean show_last_move, show_moves, turned;
  /**
   * Layout from the last paint(): x0 and y0 are the board's top-left pixel after the room left for
   * captions, and gfx_sq_w and gfx_sq_h are the size of one cell.
   */
  protected int gfx_sq[], x0, y0, gfx_w, gfx_h, 
                gfx_sq_w, gfx_sq_h, 
                char_width, char_height, char_max, max_asc;
                
  
  protected final int SPACE=10;
  
  protected Color col_black=new Color(0,0,0), col_white=new Color(255,255,255),
                  col_empty0, col_empty1, col_aempty0, col_aempty1;
  
  /**
   * State of the previous paint(); the next call compares against it to redraw only what changed.
   */
  protected int prev_gfx_sq[];
  protected Image prev_img = null;
  protected boolean prev_show_last_move, prev_show_moves, prev_turned;
  
  protected class MovePart
  {
  	public int square;
  	public String rest;
  }
  
  /**
   * Clicks queued by mouse_action() for process_mouse_events(); advance() clears the queue
   * whenever it moves through the history.
   */
  protected Vector<MouseEvent> mev = new Vector<>();
  protected class MouseEvent
  { public String type;
    public int square;
    
    public MouseEvent(String type, int square)
    { this.type = type;
      this.square = square;
    }
  }
  protected   void reset_mev() 
  		{
  		mev.removeAllElements();
  		}
  /**
   * Example with WIDTH 8 and a border one square wide: DX is 10, so (0,0) maps to 11 and (7,7) to
   * 88. Out-of-range coordinates are only reported, and an index is still returned.
   */
  protected int xy2ind(int x, int y)
    { if (x<0 || x>=WIDTH || 
          y<0 || y>=HEIGHT
         )
        Global.errmsg("xy2ind: x or y out of range");
      return (y+border_width())*DX+x+border_width();
    }
  
  /**
   * Inverse of xy2ind.
   */
  protected int ind2x(int ind)
    { return ind % DX - border_width();
    }
  
  /**
   * Example: 88 / 10 - 1 gives row 7, matching the xy2ind example.
   */
  protected int ind2y(int ind)
    { return ind / DX - border_width();
    }
  /**
   * Uses a column letter counted from 'A' and a 1-based row, so index 11 on a stride of 10 gives
   * "A1".
   */
  protected String ind2string(int sq)
    { int x = ind2x(sq), y = ind2y(sq);
      return ((char)('A'+x))+""+(y+1);
    }

  /**
   * Splits the move on "-" and upper-cases each part. A part becomes PASS for "%", or for
   * "PA"/"PASS" when has_pass() is true. Otherwise it is read as a column letter, a 1-based row
   * number, and any trailing characters kept in rest. "d3-e4" yields two parts with empty rest.
   * Returns null on success or an error text, with parsed holding the parts read before the error.
   */
  protected String parse_move(String move, Vector<MovePart> parsed)
    { //Makes parsed := vector of MovePart = (square,rest)
      //The rest is part of the move that follows the square coordinate.
      StringTokenizer t = new StringTokenizer(move,"-",true);
      Vector toks = new Vector();
      while (t.hasMoreTokens())
        { String next = t.nextToken();
          if (!next.equals("-"))
            toks.add(next);
        }
      parsed.removeAllElements();
      for (Iterator i = toks.iterator(); i.hasNext();)
        {
        String move2 = ((String)i.next()).toUpperCase(); 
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
        { StringStream s = new StringStream(move2);
          char c1 = s.get();
          if (!s.ok()) return "illegal move-x";
          c1 = Character.toUpperCase(c1);
          int x = c1-'A';
          if (x<0 || x>=WIDTH) return "move-x out of range";
          
          int y = s.get_int();
          if (!s.ok()) return "illegal move-y";
          y --; //'base zero conversion'
          
          if (y<0 || y>=HEIGHT) return "move-y out of range";
          
          MovePart mp = new MovePart();
          mp.square = xy2ind(x, y);
          mp.rest = ""; 
          boolean nxt = true;
          while (nxt)
            { char c2 = s.get();
              if (s.ok())
                mp.rest += ""+c2;
              else
                nxt = false;
            }
          parsed.addElement(mp);
        }
      }
      return null;
    }
  
  //Inits dims and board_type
  protected boolean init_dims(int board_type)
    { if ((WIDTH = width(board_type))<0) return false;
      if ((HEIGHT = height(board_type))<0) return false;
      
      BOARD_TYPE = board_type;
      
      // Example: WIDTH 8 with a border one square wide gives DX 10, so N is -10, NE is -9 and SW
      // is 9.
      DX = WIDTH+2*border_width();
      N = -DX;
      S = DX;
      W = -1;
      E = 1;
      NW = N+W;
      NE = N+E;
      SW = S+W;
      SE = S+E;
      // D walks the eight directions clockwise from north; D4 holds only the four orthogonal ones.
      D[0] = N;
      D[1] = NE;
      D[2] = E;
      D[3] = SE;
      D[4] = S;
      D[5] = SW;
      D[6] = W;
      D[7] = NW;
      
      D4[0] = N;
      D4[1] = E;
      D4[2] = S;
      D4[3] = W;
      
      // Covers the whole array including the top and bottom border rows: 10 x 10 = 100 in the 8 x
      // 8 example.
      BOARD_SIZE = DX*(HEIGHT+2*border_width());
      
      return true;
    }

  /**
   * one_line=true puts the rows on one line separated by spaces; false ends each with a newline.
   * Inner BORDER squares are skipped, and "*" or "O" marks the side to move.
   */
  protected String to_ggf(boolean one_line)
    { MailBoxGameState s = current_state();
      // Rows are written starting at y = 0, the same order in which start_pos() reads them back.
      String res0 = ""+BOARD_TYPE+" "+
                    extra_info_to_string(s);
      if (!one_line)
        res0 += "\n";
      else
        res0 += " ";
      for(int y=0; y<HEIGHT; y++)
        { String res = "";
          for (int x=0; x<WIDTH; x++)
            { int sq = xy2ind(x,y);
              if (s.sq[sq]!=BORDER)
                res += ""+cont2char(s.sq[sq]);
            }
          res0 += res;
          if (one_line)
            res0 += " ";
          else
            res0 += "\n";
        }
      if (s.to_move==0)
        return res0 + "*";
      else
        return res0 + "O";
    }
  
  protected MailBoxGameState current_state()
    { return states.elementAt(index);
    }
  
  protected MailBoxGameState prev_state()
    { if (index==0) return null;
      return states.elementAt(index-1);
    }
  
  /**
   * Reads the board type, the extra info, one non-whitespace character per playable square, then
   * the side to move. On success it replaces the whole history with this single position and
   * returns null; on failure it returns an error text.
   */
  public String start_pos(String gs)
    { StringStream s = new StringStream(gs);
      MailBoxGameState gs2 = new_MailBoxGameState();
      
      int board_type = s.get_int();
      if (!s.ok() || !init_dims(board_type)) return "illegal board type";
      gs2.sq = new byte[BOARD_SIZE];
      // Every square starts as BORDER, then the playable rectangle is set to EMPTY.
      // init_special_border() may turn further inner squares back to BORDER, and those squares are
      // skipped when reading.
      for(int i=0; i<BOARD_SIZE; i++)
        gs2.sq[i] = BORDER;
      for(int x=0; x<WIDTH; x++)
        for(int y=0; y<HEIGHT; y++)
          gs2.sq[xy2ind(x, y)] = EMPTY;
      
      init_special_border(gs2);
      
      String there_is_err = read_extra_info(gs2, s);
      if (there_is_err!=null) return there_is_err;
      
      for(int y=0; y<HEIGHT; y++)
        { char w;
          for(int x=0; x<WIDTH; x++)
            { int sq;
              if (gs2.sq[sq = xy2ind(x, y)]== BORDER) continue;
              // Whitespace between square characters is skipped, and running out of input before
              // every square is filled returns an error.
              do
                { if (s.eos()) return "missing squares";
                  w = s.get_skip_ws();
                }
              while (Character.isWhitespace(w));
              gs2.sq[xy2ind(x, y)] = char2cont(w);
            }
        }
      
      char col = s.get_skip_ws(); 
      
      if (!s.ok()) return "missing color";
      
      col = Character.toUpperCase(col);
      
      // After upper-casing, '*', 'X' or 'V' select player 0 and 'O' or 'H' select player 1.
      if (col == '*' || col == 'X' || col == 'V')
        gs2.to_move = 0; else
      if (col == 'O' || col == 'H')
        gs2.to_move = 1; else
      return "illegal color to move "+col;
        
      states = new Vector<>();
      states.addElement(gs2);
      index = 0;
      
      return null;
    }
  
  public int to_move()
    { return current_state().to_move;
    }
  
  /**
   * Moves index by offset and clamps it into the history; the result tells whether the requested
   * position existed. Example: with 3 states at index 2, advance(1) returns false and leaves index
   * at 2.
   */
  public boolean advance(int offset)
    { reset_mev();
      index+=offset;
      boolean res = index>=0 && index<states.size();
      if (index<0) index=0;
      if (index>=states.size()) index=states.size()-1;
      return res;
    }
  
  public int get_index(){ return index; }
  
  /**
   * Returns whether anything was drawn or differs from the previous call.
   */
  public boolean paint(JComponent parent, Graphics g, int w, int h, 
	                  boolean show_moves, boolean show_last_move, 
	                  String last_move, boolean turned)
    { boolean res = false;
      String s;
      boolean orig_left_yes = !turned,
              flip,
              paint_all;
     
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
      
      //for squares, fit in biggest square
      if (only_squares())
        {
          // Uses the smaller side for both dimensions so the cells come out square.
          w = h = Math.min(w, h);
        }
      
      // char_max plus SPACE is kept free for the captions, and the integer division may leave a
      // few pixels unused. Example: w 400 and char_max 14 give gfx_w 376, so 8 columns are 47
      // pixels each.
      gfx_w = w-char_max-SPACE;
      gfx_h = h-char_max-SPACE;
      gfx_sq_w = gfx_w/WIDTH;
      gfx_sq_h = gfx_h/HEIGHT;
      x0 = char_max+5;
      y0 = char_max+5;
      paint_all = true;
      
      s = get_base_name()+".";
      
      //Redraw on change of turned
      if (this.turned != prev_turned)
        { paint_all = true;
          g.setColor(Global.main_window.getBackground());
          g.fillRect(0, 0, w, h);
        }
      
      col_empty0 = new Color(Global.options.getInteger(s+"es0").intValue());
      col_empty1 = new Color(Global.options.getInteger(s+"es1").intValue());
      if (has_anti())
        { col_aempty0 = new Color(Global.options.getInteger(s+"aes0").intValue());
          col_aempty1 = new Color(Global.options.getInteger(s+"aes1").intValue());
        }
      gfx_sq = new int[BOARD_SIZE]; 
      MailBoxGameState state = current_state();
      // When entire_gfx_cont() returns false, the codes are built here square by square. The
      // last-move bit is added only when it is enabled and last_move_index() returns a square.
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
      
      // Rows are flipped when the game's own orientation and the turned setting differ.
      flip = y_flip() ^ this.turned;
      
      //Check if we need to repaint
      if (paint_all(g, paint_all, gfx_sq, prev_gfx_sq, this.turned, flip))
        { res = paint_all;
          if (!res)
            for(int i=0; i<BOARD_SIZE; i++)
              { if (gfx_sq[i]==prev_gfx_sq[i]) continue;
                res = true;
                break;
              }
        }
      else
        {
        if (paint_all)
          { char xc;
            Color fgnd = Global.main_window.getForeground(),
                  grid = new Color(Global.options.getInteger(s+"gc").intValue());
            
            for(int i=0; i<WIDTH+1; i++)
              { //paint x caption
                if (i<WIDTH)
                  { if (orig_left_yes)
                      xc = (char) ('A'+i);
                    else
                      xc = (char) ('A'+WIDTH-1-i);
                    
                    g.setColor(fgnd);
                    g.drawString(""+xc, x0+i*gfx_sq_w+gfx_sq_w/2-char_width/2, y0/2+max_asc/2);
                  }
                //paint grid
                if (!pieces_on_grid())
                  {g.setColor(grid);
                   g.drawLine(x0+i*gfx_sq_w, y0, x0+i*gfx_sq_w, y0+HEIGHT*gfx_sq_h);
                  }
              }
            
            for(int i=0; i<HEIGHT+1; i++)
              { //paint y caption
                if (i<HEIGHT)
                  { int x = x0, y = i;
                    if (flip)
                      y = HEIGHT-1-y;
                    //two-digit row numbers are shifted to the left
                    if (y>8) x-= 3*char_width/4;
                    
                    g.setColor(fgnd);
                    g.drawString(""+(y+1), 
                                 x - char_width - 5, 
                                 y0+i*gfx_sq_h+gfx_sq_h/2+max_asc-char_height/2);
                  }
                //paint grid
                if (!pieces_on_grid())
                  {g.setColor(grid);
                   g.drawLine(x0, y0+i*gfx_sq_h, x0+WIDTH*gfx_sq_w, y0+i*gfx_sq_h);
                  }
              }
          }
        
        //Paint changed squares
        for(int i=0; i<BOARD_SIZE; i++)
          if (!paint_all && gfx_sq[i]==prev_gfx_sq[i] || 
              gfx_sq[i]==BORDER
             ) continue;
          else
            { res = true;
              int sqx = ind2x(i), sqy = ind2y(i);
              if (flip)
                sqy = HEIGHT-1-sqy;
              if (turned)
                sqx = WIDTH-1-sqx;
              // (sqx^sqy)&1 gives the checkerboard parity of the cell as displayed.
              paint_gfx_cont(g, x0+sqx*gfx_sq_w, y0+sqy*gfx_sq_h, 
                               (sqx^sqy)&1, gfx_sq[i]);
            }
        }
            
      // Kept so the next call can compare against it.
      prev_gfx_sq = gfx_sq;
      prev_show_moves = show_moves;
      prev_show_last_move = show_last_move;
      prev_turned = turned;
      
      return res;
    }
  
  /**
   * Converts the pixel position to a cell using the same cell size and flips as paint(). Clicks
   * outside the board, or before any layout exists, are ignored. The square is queued, the
   * subclass processes the queue, and then a repaint is requested.
   */
  public void mouse_action(String type, int x, int y)
    { int col, row;
      
      if (x<x0 || y<y0) return;
      if (gfx_sq_w == 0 || gfx_sq_h == 0) return;
      
      col = (x-x0)/gfx_sq_w;
      row = (y-y0)/gfx_sq_h;
      if (col >= WIDTH || row >= HEIGHT) return;
      if (y_flip() ^ turned)
        row = HEIGHT-1-row;
      if (turned)
    	  col  = WIDTH-1-col;
      
      mev.addElement(new MouseEvent(type, xy2ind(col, row)));
      
      process_mouse_events();
      handler.handle_event(new EventMsg("REPAINT"));
    }
  
  /**
   * make_move2() returns the new position, or null for an illegal move. The move text is stored on
   * the position it was played from, and any positions after it are discarded. Example: 5 states
   * at index 1 put the new state at 2 and leave a size of 3.
   */
  public String make_move(String move)
    { MailBoxGameState state;
      state = make_move2(move);
      
      if (state==null)
        return "illegal move "+move;
      
      current_state().move = move;
      index++;
      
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
  protected abstract byte char2cont(char w);
  protected abstract char cont2char(byte c);
  protected abstract void init_special_border(MailBoxGameState s);
  protected abstract boolean entire_gfx_cont(MailBoxGameState s, String last_move); //return true iff
    //also done gfx_sq[]
  protected abstract boolean paint_all(Graphics g, boolean paint_all, int gfx_sq[],
                                       int prev_gfx_sq[],
                                       boolean turned,
                                       boolean flip);
  protected abstract String extra_info_to_string(MailBoxGameState s);
  protected abstract String read_extra_info(MailBoxGameState s, StringStream ss); //error message or null
  protected abstract void paint_gfx_cont(Graphics g, int x, int y, int checkers, int gfx_cont_contents);
  protected abstract int gfx_cont(MailBoxGameState state, int sq);
  protected abstract boolean y_flip();
  protected abstract boolean pieces_on_grid();
  protected abstract void process_mouse_events();
  protected abstract int last_move_index(String last_move);
  protected abstract boolean only_squares();
  protected abstract MailBoxGameState make_move2(String move);
  protected abstract MailBoxGameState new_MailBoxGameState();
  }
