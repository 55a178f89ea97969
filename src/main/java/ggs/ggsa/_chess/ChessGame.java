/*
 * Chess rules and display on the mailbox board framework: squares hold signed piece codes,
 * positive for colour 1 (the W_ pieces) and negated for colour 0. Mouse press/release pairs become
 * "from-to" strings sent as USERMOVE events. A pawn reaching its last rank first raises an INPUT
 * prompt, and input() later sends the move from the saved move_from/move_to. make_move2 applies
 * such a string to a copy of the current ChessGameState, keeping castling rights, the en passant
 * square and the reversible-move count. info_string and read_extra_info write and read those
 * fields, and piece images load once on first paint.
 */
package ggs.ggsa._chess;

import ggs.ggsa.boardgamesvc.BoardGame;
import ggs.ggsa.boardgamesvc.MailBoxBoardGame;
import ggs.ggsa.boardgamesvc.MailBoxGameState;
import ggs.ggsa.boardgamesvc.PlayerColor;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.PieceImages;
import ggs.ggsa.main.StringStream;
import ggs.shared.EventMsg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

class ChessGame extends MailBoxBoardGame
{
   // piece codes stored in board squares (2 = empty square)
   static protected final byte PAWN   = 4;
   static protected final byte KNIGHT = 5;
   static protected final byte BISHOP = 6;
   static protected final byte ROOK   = 7;
   static protected final byte QUEEN  = 8;
   static protected final byte KING   = 9;
   static protected final byte W_PAWN   = PAWN;
   static protected final byte W_KNIGHT = KNIGHT;
   static protected final byte W_BISHOP = BISHOP;
   static protected final byte W_ROOK   = ROOK;
   static protected final byte W_QUEEN  = QUEEN;
   static protected final byte W_KING   = KING;
   /**
    * Black codes are the white codes negated, so Math.abs of a square gives the piece type for
    * either colour and the sign gives the colour, as color_of uses.
    */
   static protected final byte B_PAWN   = (byte)-W_PAWN;
   static protected final byte B_KNIGHT = (byte)-W_KNIGHT;
   static protected final byte B_BISHOP = (byte)-W_BISHOP;
   static protected final byte B_ROOK   = (byte)-W_ROOK;
   static protected final byte B_QUEEN  = (byte)-W_QUEEN;
   static protected final byte B_KING   = (byte)-W_KING;

   // promotion types
   static protected final int NO_PROM      = 0;
   /**
    * make_move2 maps the letter after the destination square (N, B, R or Q, either case) to one of
    * these, and uses NO_PROM when nothing follows.
    */
   static protected final int PROM_TO_KNIGHT = 1;
   static protected final int PROM_TO_BISHOP = 2;
   static protected final int PROM_TO_ROOK   = 3;
   static protected final int PROM_TO_QUEEN  = 4;

   // gfx codes
   static protected final int GFX_W_PAWN   = 0x04;
   static protected final int GFX_W_KNIGHT = 0x08;
   static protected final int GFX_W_BISHOP = 0x0c;
   static protected final int GFX_W_ROOK   = 0x10;
   static protected final int GFX_W_QUEEN  = 0x14;
   static protected final int GFX_W_KING   = 0x18;
   static protected final int GFX_B_PAWN   = 0x1c;
   static protected final int GFX_B_KNIGHT = 0x20;
   static protected final int GFX_B_BISHOP = 0x24;
   static protected final int GFX_B_ROOK   = 0x28;
   static protected final int GFX_B_QUEEN  = 0x2c;
   static protected final int GFX_B_KING   = 0x30;
   static protected final int GFX_MOVE     = 0x40;
   /**
    * Piece codes are multiples of 4 from 0x04 to 0x30, all inside this mask, while GFX_MOVE (0x40)
    * lies outside it, so a highlight bit can be ORed onto a square without changing the piece that
    * paint_gfx_cont extracts.
    */
   static protected final int GFX_PIECE_MASK = 0x3c;
   
   public String get_name()      { return "Chess"; }
   public String get_base_name() { return "cs"; }
   public BoardGame new_BoardGame() { return new ChessGame(); } 

   // initialise default parameters
   public void setDefaultOptions()
   {
      // Every key below gets the prefix "cs.", the base name plus a dot, the same prefix
      // paint_gfx_cont uses when reading them back.
      String g = get_base_name() + ".";
      
	  // The shared defaults go in first; each put2i call then pairs a chess key with the matching
	  // BGS key.
	  super.set_default_options();
	  Global.options.put2i(g+"ipw", BGS+"ipw");
	  Global.options.put2i(g+"tph", BGS+"tph");
	  Global.options.put2i(g+"ge1", BGS+"ge1");
	  Global.options.put2i(g+"ge2", BGS+"ge2");
	  Global.options.put2i(g+"ge3", BGS+"ge3");
	  Global.options.put2i(g+"gc",  BGS+"gc");
	  Global.options.put(g+"mo",new Boolean(true));
	  Global.options.put(g+"la",new Boolean(true));
	  Global.options.put(g+"es0",new Integer(0x0000cd00));	 // empty square 0 color
	  Global.options.put(g+"es1",new Integer(0x0000a500));	 // empty square 1 color
	  Global.options.put(g+"ms",new Integer(0x00ffa07a));  // move square color
	  Global.options.put(g+"lms",new Integer(0x00a0a0a0)); // last move square color
	  // paint_gfx_cont replaces the '%' in this pattern with each piece_strings entry to get that
	  // piece's image path pattern.
	  Global.options.put(g+"pt","/data/images/chess/#/%d#.gif");
	  // Preferred image sizes, handed unchanged to every PieceImages set; paint_gfx_cont chooses
	  // among them from the square width.
	  Global.options.put(g+"ps","21,25,29,33,37,45,58,80,108,129");
	  Global.options.put(g+"aes0",new Integer(0x00ff7256));  // annotations square 0 color
	  Global.options.put(g+"aes1",new Integer(0x00ff7256));  // annotations square 1 color
	  Global.options.put(g+"cm","");
   }

   /**
    * States created here are ChessGameState, which the casts throughout this class depend on.
    */
   protected MailBoxGameState new_MailBoxGameState()
   {
	  return new ChessGameState();
   }

   // Each game has some different features: if board is colored etc...
   public boolean has_synchro()		 { return true; }
   public boolean has_komi() 		 { return true; } 
   public boolean has_rand() 		 { return true; }
   public boolean has_rand_type() 	 { return false; }
   public boolean has_anti() 		 { return false; } 
   public boolean has_pref_color() 	 { return true; }
   public boolean has_pass() 		 { return false; }
   public boolean never_turn() 		 { return false; }
   public boolean turned_if_black()  { return true; }

   protected boolean y_flip()         { return true; }   
   protected boolean pieces_on_grid() { return false; }
   protected boolean only_squares() 	 { return true; }
   protected int border_width() { return 2; }

   // Available board types
   public int board_type_num() { return 4; }
   public int default_board_type() { return 8; }
   /**
    * Maps an index 0..3 to a board side length 6, 8, 10 or 12; board_type_index is the inverse,
    * and both give -1 outside the table. The default type 8 is therefore index 1, and width and
    * height both equal the type.
    */
   public int board_type(int i)
   {
	  switch(i)
	  {
		 case 0: return 6;
		 case 1: return 8;
		 case 2: return 10;
		 case 3: return 12;
		 default: return -1;
	  }
   }
   public int board_type_index(int brd_type)
   {
	  switch(brd_type)
	  {
		 case 6: return 0;
		 case 8: return 1;
		 case 10: return 2;
		 case 12: return 3;
		 default: return -1;
	  }
   }
   public String board_type_string(int i)
   {
	  switch(i)
	  {
		 case 0: return "6x6";
		 case 1: return "8x8";
		 case 2: return "10x10";
		 case 3: return "12x12";
		 default: return "?";
	  }
   }
   public int width(int brd_type) { return brd_type; }
   public int height(int brd_type) { return width(brd_type); }

   /**
    * Upper-case letters stand for colour 1 and lower case for colour 0. Any other character, a
    * border included, raises an Error, as does any unlisted code in cont2char.
    */
   public byte char2cont(char ch)
   {
	  switch(ch)
	  {
		 case '-': return  EMPTY;
		 case 'P': return  W_PAWN;
		 case 'N': return  W_KNIGHT;
		 case 'B': return  W_BISHOP;
		 case 'R': return  W_ROOK;
		 case 'Q': return  W_QUEEN;
		 case 'K': return  W_KING;
		 case 'p': return  B_PAWN;
		 case 'n': return  B_KNIGHT;
		 case 'b': return  B_BISHOP;
		 case 'r': return  B_ROOK;
		 case 'q': return  B_QUEEN;
		 case 'k': return  B_KING;
		 default: throw new Error("illegal char in char2cont");
	  }
   }
   
   public char cont2char(byte cont)
   {
	  switch(cont)
	  {
		 case  EMPTY:    return '-';
		 case  W_PAWN:   return 'P';
		 case  W_KNIGHT: return 'N';
		 case  W_BISHOP: return 'B';
		 case  W_ROOK:   return 'R';
		 case  W_QUEEN:  return 'Q';
		 case  W_KING:   return 'K';		
		 case  B_PAWN:   return 'p';
		 case  B_KNIGHT: return 'n';
		 case  B_BISHOP: return 'b';
		 case  B_ROOK:   return 'r';
		 case  B_QUEEN:  return 'q';
		 case  B_KING:   return 'k';		
		 default:        throw new Error("illegal cont in cont2char");
	  }
   }

   // answer to the promotion question: piece letter after '?', default queen
   public synchronized void input(String msg)
   {
	  // Only a message containing '?' counts as an answer; the first non-blank character after it
	  // picks the piece.
	  int idx = msg.indexOf('?'); // promotion
	  if (idx<0) return;
	  StringStream istr = new StringStream(msg.substring(idx+1));
	  char prom = istr.get_skip_ws();
	  // Nothing after the '?' falls back to a queen. A letter other than N, B, Q or R, in either
	  // case, drops the answer without sending a move.
	  if (!istr.ok()) 
		 prom = 'Q';
	  else
	  {
		 prom = Character.toUpperCase(prom);
		 switch(prom)
		 {
			case 'N':
			case 'B':
			case 'Q':
			case 'R':
			   break;
			default:
			   return;
		 }
	  }
	  // The move comes from move_from/move_to saved by process_mouse_events with the upper-case
	  // letter appended, so an answer of "r" yields "<from>-<to>R", which make_move2 reads as a
	  // rook promotion.
	  handler.handle_event(new EventMsg("USERMOVE",
	     ind2string(move_from) + "-" + ind2string(move_to) + prom));
   }

   /**
    * Squares of the last mouse move, kept so input() can build the promoted move once the prompt
    * is answered; -1 until a move is made.
    */
   int move_from = -1;
   int move_to = -1;

   /**
    * Turns queued mouse events into a move: a PRESSED on one of the mover's pieces followed by a
    * RELEASED on another square. Events before the first press, and non-release events after it,
    * are dropped. A lone press therefore stays queued until its release arrives.
    */
   protected synchronized void process_mouse_events()
   {
	  boolean have_move = false, promote = false;
	  int from = -1;
	  int to = -1;

	  // remove any "RELEASED"'s at the beginning of mev
	  synchronized(mev)
	  {
		 int idx = 0;
		 while (idx<mev.size() && mev.elementAt(idx).type!="PRESSED")
			mev.removeElementAt(idx);
		 // After the first loop, slot 0 holds a press or the queue is empty; the next slot is
		 // where the matching release must sit.
		 idx++;
		 while (idx<mev.size() && mev.elementAt(idx).type!="RELEASED")
			mev.removeElementAt(idx);
		 // An empty queue means there is nothing to act on.
		 if (mev.size()==0) return;
		 
		 ChessGameState gstate = (ChessGameState)current_state();
		 if (mev.size()>=1)
		 {
			from = mev.elementAt(0).square;
			// A press on an empty square (colour 2) or on an opponent's piece discards all queued
			// events.
			if (color_of(gstate.sq[from])!=gstate.to_move)
			{
			   reset_mev();
			   return;
			}
		 }
		 if (mev.size()>=2)
		 {
			to = mev.elementAt(1).square;
			// Releasing on the press square is not a move and clears the queue.
			if (from!=to)
			   have_move = true; else reset_mev();
			   
			// A pawn promotes when it lands on the far row for its colour: row HEIGHT-1 for colour
			// 1 and row 0 for colour 0, so on 8x8 that is ind2y 7 or 0.
			if (Math.abs(gstate.sq[from])==PAWN)
			   promote = (gstate.to_move==1 && ind2y(to)==HEIGHT-1)
				  || (gstate.to_move==0 && ind2y(to)==0);
		 }
	  }

	  if (have_move)
	  {
		 move_from = from;
		 move_to = to;

		 // Promotion defers the move: the prompt offers Q as the default, and input() sends the
		 // USERMOVE once it is answered.
		 if (promote)
			handler.handle_event(new EventMsg("INPUT","promote to Q,R,B,N? Q"));
		 else
			handler.handle_event(new EventMsg("USERMOVE",
			   ind2string(from)+"-"+ind2string(to)));
		 // Clearing the queue after each move makes the next press start a new pair.
		 reset_mev();
	  }
   }

   /**
    * Fills gfx_sq with one graphics code per square, then ORs in highlight bits. GFX_LAST_MOVE
    * goes on the destination of last_move when it parses. GFX_MOVE goes on the square of a lone
    * queued mouse event, such as a press still waiting for its release. Always returns true.
    */
   protected synchronized boolean entire_gfx_cont(MailBoxGameState mstate, String last_move)
   {
	  ChessGameState cstate = (ChessGameState)mstate;
	  int gfx_sq0, i;
	  
	  // fill gfx_sq[] array with graphics codes
	  for (i=0; i<BOARD_SIZE; i++)
	  {
		 switch(cstate.sq[i])
		 {
			case W_PAWN:   gfx_sq0 = GFX_W_PAWN; break;
			case W_KNIGHT: gfx_sq0 = GFX_W_KNIGHT; break;
			case W_BISHOP: gfx_sq0 = GFX_W_BISHOP; break;
			case W_ROOK:   gfx_sq0 = GFX_W_ROOK; break;
			case W_QUEEN:  gfx_sq0 = GFX_W_QUEEN; break;
			case W_KING:   gfx_sq0 = GFX_W_KING; break;
			case B_PAWN:   gfx_sq0 = GFX_B_PAWN; break;
			case B_KNIGHT: gfx_sq0 = GFX_B_KNIGHT; break;
			case B_BISHOP: gfx_sq0 = GFX_B_BISHOP; break;
			case B_ROOK:   gfx_sq0 = GFX_B_ROOK; break;
			case B_QUEEN:  gfx_sq0 = GFX_B_QUEEN; break;
			case B_KING:   gfx_sq0 = GFX_B_KING; break;
			case EMPTY:    gfx_sq0 = GFX_EMPTY; break;
			case BORDER:   gfx_sq0 = GFX_BORDER; break;
			// Any code other than the twelve pieces, EMPTY and BORDER stops painting with an
			// Error.
			default: throw new Error("unknown square contents");
		 }
		 gfx_sq[i] = gfx_sq0;
	  }

	  // mark last move along chess cont rules
	  if (show_last_move)
	  {
		 Vector moves = new Vector();
		 // parse_move returns null on success and fills moves with one MovePart per square;
		 // element 1 is the destination.
		 if (parse_move(last_move, moves)==null)
		 {
			MovePart part1 = (MovePart)moves.elementAt(1);
			gfx_sq[part1.square] |= GFX_LAST_MOVE;
		 }
	  }

	  // mark move in progress
	  int mev_len = mev.size(); MouseEvent mev1 = null;
	  if (mev_len>0)
		 mev1 = mev.elementAt(mev_len-1);
	  if (mev_len==1)
		 gfx_sq[mev1.square] |= GFX_MOVE;

	  return true;
   }

   /**
    * Returns the destination square of last_move, or -1 if it does not parse as a move.
    */
   protected synchronized int last_move_index(String last_move)
   {
	  Vector moves = new Vector();
	  if (parse_move(last_move, moves)==null)
	  {
		 MovePart part1 = (MovePart)moves.elementAt(1);
		 return part1.square;
	  }
	  else
		 return -1;
   }

   /**
    * Returns 0 for every square, because this class fills gfx_sq itself in entire_gfx_cont.
    */
   public int gfx_cont(MailBoxGameState mstate,int sq)
   { return 0; }

   /**
    * The order matches the IMGW_/IMGB_ indices 0..11; each entry replaces '%' in the "pt" pattern
    * to name one piece's image set.
    */
   static private String[] piece_strings = new String[]{
	  "pl","nl","bl","rl","ql","kl",
	  "pd","nd","bd","rd","qd","kd"};   
   static protected final int IMGW_PAWN   = 0;
   static protected final int IMGW_KNIGHT = 1;
   static protected final int IMGW_BISHOP = 2;
   static protected final int IMGW_ROOK   = 3;
   static protected final int IMGW_QUEEN  = 4;
   static protected final int IMGW_KING   = 5;
   static protected final int IMGB_PAWN   = 6;
   static protected final int IMGB_KNIGHT = 7;
   static protected final int IMGB_BISHOP = 8;
   static protected final int IMGB_ROOK   = 9;
   static protected final int IMGB_QUEEN  = 10;
   static protected final int IMGB_KING   = 11;
   private static PieceImages[] piece_images;
   private static MediaTracker tracker;
   /**
    * Static, so the image sets are built once for all ChessGame instances from the "pt" and "ps"
    * values present at first paint; later changes to those options are not picked up.
    */
   private static boolean gfx_initialized = false;
   
   protected synchronized void paint_gfx_cont(Graphics gc, int x, int y, int col, int gfx_mask)
   {
	  if (!gfx_initialized) 
	  {
		 gfx_initialized = true;

		 String g = get_base_name() + ".";
		 String path_pattern = Global.options.getString(g+"pt");
		 String pref_sizes = Global.options.getString(g+"ps");

		 piece_images = new PieceImages[piece_strings.length];
		 for(int i=0; i<piece_strings.length; i++) 
		 {
			String pattern = PieceImages.expand(path_pattern, '%', piece_strings[i]);
			piece_images[i] = new PieceImages(pattern, pref_sizes);
		 }
	  }

	  // Border squares get no background and no piece.
	  if ((gfx_mask & GFX_BORDER)!=0) return;

	  String g = get_base_name() + ".";

	  // Background priority is the move-in-progress colour, then the last-move colour, then one of
	  // the two empty-square colours chosen by col.
	  if ((gfx_mask & GFX_MOVE)!=0)
		 gc.setColor(new Color(Global.options.getInteger(g+"ms").intValue()));
	  else if ((gfx_mask & GFX_LAST_MOVE)!=0)
		 gc.setColor(new Color(Global.options.getInteger(g+"lms").intValue()));
	  else if (col==0)
		 gc.setColor(col_empty0);
	  else
		 gc.setColor(col_empty1);

	  // The fill starts one pixel in and is one pixel smaller, which leaves the top and left pixel
	  // line of the square unpainted.
	  gc.fillRect(x+1, y+1, gfx_sq_w-1, gfx_sq_h-1);
	  
	  // Only the piece bits are tested, so a square with highlight bits alone gets just its
	  // background.
	  if ( (gfx_mask & GFX_PIECE_MASK)!=0 )
	  {
		 int piece = gfx_mask & GFX_PIECE_MASK;
		 
		 // ----------   Draw a GIF image   --------------------
		 int img_draw_size;
		 Image img = null;

		 // The base size is 95% of the square width, truncated, so a 40-pixel square gives 38. The
		 // first image set supplies the drawn size and index for every piece, since all sets were
		 // built from the same "ps" list.
		 int img_base_size = (int)(gfx_sq_w*.95);
		 img_draw_size = piece_images[0].get_pref_size(img_base_size);
		 int img_index = piece_images[0].get_image_index(img_base_size);

		 switch (piece)
		 {
			case GFX_W_PAWN:
			   img = piece_images[IMGW_PAWN].get(img_index, mtrack);
			   break;
			case GFX_W_KNIGHT:
			   img = piece_images[IMGW_KNIGHT].get(img_index, mtrack);
			   break;
			case GFX_W_BISHOP:
			   img = piece_images[IMGW_BISHOP].get(img_index, mtrack);
			   break;
			case GFX_W_ROOK:
			   img = piece_images[IMGW_ROOK].get(img_index, mtrack);
			   break;
			case GFX_W_QUEEN:
			   img = piece_images[IMGW_QUEEN].get(img_index, mtrack);
			   break;
			case GFX_W_KING:
			   img = piece_images[IMGW_KING].get(img_index, mtrack);
			   break;
			case GFX_B_PAWN:
			   img = piece_images[IMGB_PAWN].get(img_index, mtrack);
			   break;
			case GFX_B_KNIGHT:
			   img = piece_images[IMGB_KNIGHT].get(img_index, mtrack);
			   break;
			case GFX_B_BISHOP:
			   img = piece_images[IMGB_BISHOP].get(img_index, mtrack);
			   break;
			case GFX_B_ROOK:
			   img = piece_images[IMGB_ROOK].get(img_index, mtrack);
			   break;
			case GFX_B_QUEEN:
			   img = piece_images[IMGB_QUEEN].get(img_index, mtrack);
			   break;
			case GFX_B_KING:
			   img = piece_images[IMGB_KING].get(img_index, mtrack);
			   break;
			default:
			   // Reached only if the masked bits hold a value that is no piece code.
			   throw new Error("illegal square content "+piece);
		 }
		 // The same offset centres the image on both axes; a drawn size of 33 on a 40-pixel square
		 // gives (40-33)/2 = 3.
		 int img_offset = (gfx_sq_w-img_draw_size)/2;
		 gc.drawImage(img, x+img_offset, y+img_offset, img_draw_size, 
			img_draw_size, component);
		 // ----------   Drawn!   --------------------
	  }
   }

   protected void init_special_border(MailBoxGameState mstate) {}
   
   /**
    * Writes the extra position fields as "<index+1> <rev_move_num> <ep> <CQ1><CK1> <CQ0><CK0>",
    * with the ep square written as "%" when there is none. For example, index 0, count 3, no ep
    * and all rights give "1 3 % 11 11".
    */
   public synchronized String info_string()
   {
	  ChessGameState cstate = (ChessGameState)current_state();
	  String ep_str = "%";

	  if (cstate.ep_square>=0)
		 ep_str = ind2string(cstate.ep_square);

	  return (index+1) + " " +
		 cstate.rev_move_num + " " + 
		 ep_str + " " +
		 (cstate.CQ[1]?1:0) + (cstate.CK[1]?1:0) + " " +
		 (cstate.CQ[0]?1:0) + (cstate.CK[0]?1:0) ;
   }

   // -------------------------Move gen------------------

   public synchronized String read_extra_info(MailBoxGameState mstate, StringStream istr)
   {
	  // Reads an ep square token, then four integers in the order CK[1], CQ[1], CK[0], CQ[0],
	  // where any non-zero value grants the right. Returns null on success or an error text.
	  // ep_square is reset first and may already be set when the castling read fails.
	  ChessGameState cstate = (ChessGameState)mstate;
	  cstate.ep_square = -1;
	  String ep_str = istr.get_string();
	  Vector moves = new Vector();

	  if ( ep_str==null)
		 return "illegal ep square";
	  if (parse_move(ep_str, moves)!=null)
		 return "illegal ep square";
	  // The token must parse as exactly one square with no trailing text.
	  if (moves.size()!=1 || !((MovePart)moves.elementAt(0)).rest.equals(""))
		 return "illegal ep square";

	  cstate.ep_square = ((MovePart)moves.elementAt(0)).square;
	  
	  // castling
	  int int_castle[] = new int[4];
	  int_castle[0] = istr.get_int_skip_ws();
	  cstate.CK[1] = int_castle[0]!=0;
	  int_castle[1] = istr.get_int_skip_ws();
	  cstate.CQ[1] = int_castle[1]!=0;
	  int_castle[2] = istr.get_int_skip_ws();
	  cstate.CK[0] = int_castle[2]!=0;
	  int_castle[3] = istr.get_int_skip_ws();
	  cstate.CQ[0] = int_castle[3]!=0;
	  
	  if (!istr.ok()) 
		 return "read_extra_info: error in castling status";
	  else return null;
   }

   /**
    * Codes at or above W_PAWN give colour 1, codes at or below B_PAWN give 0, and anything in
    * between, such as an empty square, gives 2. For example, B_ROOK (-7) gives 0.
    */
   static private int color_of(int cont)
   {
	  if ( cont>=W_PAWN)
		 return 1;
	  if (cont<=B_PAWN)
		 return 0;
	  return 2;
   }

   private byte make_cont(byte piece, int color)
   {
	  // Empty stays EMPTY regardless of colour; it is never negated.
	  if (piece==EMPTY) return EMPTY;
	  // Colour 1 keeps the positive code and any other colour negates it, so ROOK with colour 0
	  // gives -7, B_ROOK.
	  return (byte)( (color==1) ? piece: -piece);
   }
   
   /**
    * Corner squares by (x, y); WIDTH also serves as the row count, which holds because every board
    * type is square. Colour 1's corners lie on row 0 and colour 0's on row WIDTH-1, and l_sq and
    * r_sq choose between them.
    */
   private int ll_sq() { return xy2ind(0, 0); }
   private int lr_sq() { return xy2ind(WIDTH-1,0); }
   private int ul_sq() { return xy2ind(0, WIDTH-1); }
   private int ur_sq() { return xy2ind(WIDTH-1,WIDTH-1); }
   private int l_sq(int color) { return (color==1) ? ll_sq() : ul_sq(); }
   public int r_sq(int color) {return (color==1) ? lr_sq() : ur_sq(); }

   // applies a move "from-to[promotion]" to a copy of the current state
   public synchronized MailBoxGameState make_move2(String move)
   {
	  Vector moves = new Vector();
	  int from, to, promo;
	  int color;
	  MailBoxBoardGame.MovePart part1, part2;

	  // The move is rejected with null on a parse error, a count other than two squares, or any
	  // text after the source square.
	  if (parse_move(move, moves)!=null)
		 return null;

	  if ( moves.size()!=2)
		 return null;

	  // interpret
	  part1 = (MovePart)moves.elementAt(0);
	  if ( !part1.rest.equals(""))
		 return null;
	  from = part1.square;
	  part2 = (MovePart)moves.elementAt(1);
	  to = part2.square;
	  if ( !part2.rest.equals(""))
	  {
		 // Only the first character after the destination is read, in either case; any letter but
		 // N, B, Q or R rejects the move.
		 switch (Character.toUpperCase(part2.rest.charAt(0)))
		 {
			case 'N': promo = PROM_TO_KNIGHT; break;
			case 'B': promo = PROM_TO_BISHOP; break;
			case 'Q': promo = PROM_TO_QUEEN; break;
			case 'R': promo = PROM_TO_ROOK; break;
			default: return null;
		 }
	  }
	  else promo = NO_PROM;

	  // set up new position
	  ChessGameState gstate = (ChessGameState)
		 current_state().createCopy();

	  // All changes go to this copy, so a rejected move leaves the current state untouched.
	  byte piece = gstate.sq[from];
	  color = color_of(piece);
	  // cont is the piece being taken. If it is present, or a pawn moves, rev_move_num resets to
	  // 0; otherwise it grows by one, so 5 becomes 6 after a quiet knight move.
	  byte cont = gstate.sq[to];

	  // Only a piece of the side to move may move; an empty source has colour 2 and fails too.
	  if ( color_of(piece) != gstate.to_move) return null;

	  // illegal to take own piece
	  if (cont!=EMPTY && color_of(cont)==gstate.to_move)
	  {
		 // A destination holding the mover's own piece is accepted only at that colour's r_sq
		 // corner. cont is then cleared, so the later capture bookkeeping does not count it as a
		 // capture.
		 if (to==r_sq(color)) // ok -- castling
			cont = EMPTY;
		 else return null;
	  }

	  // update rev_move_num
	  if (cont!=EMPTY || Math.abs(gstate.sq[from])==PAWN)
		 gstate.rev_move_num = 0;
	  else
		 gstate.rev_move_num++;

	  // check castling
	  if (Math.abs(cont)==ROOK)
	  {
		 // Capturing a rook on its home corner removes its owner's right for that side; for
		 // example, taking a W_ROOK on ll_sq clears CQ[1].
		 if (cont==W_ROOK)
		 {
			if (to==ll_sq()) gstate.CQ[1] = false;
			else if (to==lr_sq()) gstate.CK[1] = false;
		 }
		 else
		 {
			if (to==ul_sq()) gstate.CQ[0] = false;
			else if (to==ur_sq()) gstate.CK[0] = false;
		 }
	  }
	  // A king moving exactly two indices is castling. The rook leaves the corner on that side and
	  // lands next to the king's destination on the inner side, so a move from 4 to 6 puts the
	  // r_sq rook on 5. Both rights of that colour are then cleared.
	  if (Math.abs(piece)==KING && Math.abs(from-to)==2)
	  {
		 if (to>from)
		 {
			gstate.sq[r_sq(color)] = EMPTY;
			gstate.sq[to-1] = make_cont(ROOK, color);
		 }
		 else
		 {
			gstate.sq[l_sq(color)] = EMPTY;
			gstate.sq[to+1] = make_cont(ROOK, color);
		 }
		 gstate.CQ[color] = false;
		 gstate.CK[color] = false;
	  }

	  // en-passant capture
	  if (Math.abs(piece)==PAWN && to==gstate.ep_square)
	  {
		 // A pawn landing on ep_square takes the pawn that passed it, which stands one DX step off
		 // the destination in a direction set by the colour moving.
		 if (gstate.to_move==0)
			gstate.sq[to+DX] = EMPTY;
		 else
			gstate.sq[to-DX] = EMPTY;
	  }
	  
	  // update board
	  gstate.sq[to] = gstate.sq[from];
	  gstate.sq[from] = EMPTY;
	  // Any earlier ep square expires after one move; only a double pawn step below sets a new
	  // one.
	  gstate.ep_square = -1;
	  
	  // promotion, ep square and castling rights
	  switch(promo)
	  {
		 case NO_PROM:
			switch(Math.abs(piece))
			{
			   // With a DX of 8, a pawn going from 12 to 28 leaves ep_square at 20.
			   case PAWN:
				  // if double pawn move: ep_square = skipped square
				  if (Math.abs(to-from)==2*DX)
					 gstate.ep_square = (to+from)/2;
				  break;
			   case KING:
				  gstate.CQ[color] = false;
				  gstate.CK[color] = false;
				  break;
			   case ROOK:
				  // A rook leaving its own home corner gives up the right for that side; a rook
				  // moving from any other square changes nothing.
				  if (color == 1)
				  {
					 if (from==ll_sq())
						gstate.CQ[color] = false;
					 else if (from==lr_sq())
						gstate.CK[color] = false;
				  }
				  else
				  {
					 if (from==ul_sq())
						gstate.CQ[color] = false;
					 else if (from==ur_sq())
						gstate.CK[color] = false;
				  }
				  break;
			}
			break;
			
		 // Promotion replaces the moved piece on the destination with the chosen piece in the
		 // mover's colour. The pawn, king and rook bookkeeping of the NO_PROM branch is skipped in
		 // this case.
		 case PROM_TO_KNIGHT:
			gstate.sq[to] = make_cont(KNIGHT, color); break;
		 case PROM_TO_BISHOP:
			gstate.sq[to] = make_cont(BISHOP, color); break;
		 case PROM_TO_ROOK:
			gstate.sq[to] = make_cont(ROOK, color); break;
		 case PROM_TO_QUEEN:
			gstate.sq[to] = make_cont(QUEEN, color); break;
		 default:
			throw new Error("unknown prom");
	  }

	  // The side to move flips last; every rejection above returns null before reaching here.
	  gstate.to_move = PlayerColor.opponent(gstate.to_move);
	  return gstate;
   }

   protected String extra_info_to_string(MailBoxGameState mstate)
   {
	  return "";
   }

   public boolean paint_all(Graphics gc, boolean paint_all, int[] gfx_sq, int[] prev_gfx_sq, boolean turned, boolean flip)
   {
	  return false;
   }

}
