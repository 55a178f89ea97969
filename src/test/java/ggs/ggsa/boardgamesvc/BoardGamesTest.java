/*
 * Loads each board game class by name and gives it the default options, a handler that collects
 * its EventMsgs, and a start position. It then drives the game as a game window would: painting
 * into a 400x400 image, sending mouse actions at square centres and playing moves. The tests check
 * pixel colours, the USERMOVE or INPUT events produced, the info string, the error texts of
 * illegal moves, and the position written back by to_ggf. The static Global options, core and main
 * window are set once for all tests. at has to be called after a paint, since it reads the offsets
 * and square sizes of the last painting.
 */
package ggs.ggsa.boardgamesvc;

import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa.main.Core;
import ggs.ggsa.main.Global;
import ggs.ggsa.main.MainWindow;
import ggs.ggsa.main.PieceImages;
import ggs.shared.EventMsg;
import ggs.shared.Options;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The seven games through their own classes, as a game window drives them, and the
 * rules they rest on. Needs a display (xvfb-run) for MainWindow.
 */
class BoardGamesTest {
    /**
     * Shared by all tests. mouse clears it before each action, so last_event sees only that
     * action's events.
     */
    static Vector<EventMsg> events = new Vector<>();

    @BeforeAll
    static void setUp() {
        Global.options = new Options();
        Global.options.put("lo", "me");
        Global.core = new Core(new Vector<>());
        Global.main_window = new MainWindow(new Vector<>());
    }

    static BoardGame game(String cls, String pos) throws Exception {
        // The constructor may be non-public, so it is looked up as declared and made accessible.
        Constructor<?> c = Class.forName("ggs.ggsa." + cls).getDeclaredConstructor();
        c.setAccessible(true);
        BoardGame g = (BoardGame) c.newInstance();
        g.setDefaultOptions();
        g.handler = m -> events.add(m);
        // start_pos returns null on success and an error text otherwise.
        assertNull(g.start_pos(pos));
        return g;
    }

    /**
     * Each move must be accepted; the move text serves as the assertion message.
     */
    static void play(BoardGame g, String... moves) {
        for (String m : moves)
            assertNull(g.make_move(m), m);
    }

    static String rows(String... r) {
        // For example, rows("ab", "cd") gives "ab cd", the space-separated row form that start_pos
        // reads.
        return String.join(" ", r);
    }

    static BufferedImage paint(BoardGame g, String last) {
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // Painting must report success; the image lets the tests sample colours.
        assertTrue(g.paint(new JPanel(), img.getGraphics(), 400, 400, true, true, last, false));
        return img;
    }

    /** Pixel centre of square x, y (0-based) as last painted. */
    static Point at(BoardGame b, int x, int y) {
        if (b instanceof EdgeBoardGame) {
            EdgeBoardGame g = (EdgeBoardGame) b;
            return new Point(g.x0 + x * g.gfx_sq_w + g.gfx_sq_w / 2, g.y0 + y * g.gfx_sq_h + g.gfx_sq_h / 2);
        }
        MailBoxBoardGame g = (MailBoxBoardGame) b;
        // Mailbox boards may draw y upwards: with y_flip, y 0 on an 8-high board lands in row 7,
        // the bottom.
        int row = g.y_flip() ? g.HEIGHT - 1 - y : y;
        return new Point(g.x0 + x * g.gfx_sq_w + g.gfx_sq_w / 2, g.y0 + row * g.gfx_sq_h + g.gfx_sq_h / 2);
    }

    static int rgb(BufferedImage img, BoardGame g, int x, int y) {
        Point p = at(g, x, y);
        // Masks off the alpha byte so colours compare as 0xRRGGBB.
        return img.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    static void mouse(BoardGame g, String type, int x, int y) {
        Point p = at(g, x, y);
        events.clear();
        g.mouse_action(type, p.x, p.y);
    }

    /** The argument of the event from sender sent by the last mouse action (a REPAINT follows it). */
    static String last_event(String sender) {
        for (EventMsg m : events)
            if (m.get_sender().equals(sender))
                return m.get_args().firstElement();
        // fail throws, and its generic return type lets it be used as the return value.
        return fail("no " + sender + " in " + events.size() + " events");
    }

    static String ggf(BoardGame g) {
        return g.to_ggf(true);
    }

    /**
     * Eight rows of an 8x8 board with the four centre discs, followed by *, the side to move.
     */
    static final String OTHELLO = "8 " + rows("--------", "--------", "--------", "---O*---", "---*O---",
            "--------", "--------", "--------") + " *";

    @Test
    void othello() throws Exception {
        BoardGame g = game("_othello.OthelloGame", OTHELLO);
        BufferedImage img = paint(g, "PA");
        assertEquals(0xFFFFFF, rgb(img, g, 3, 3));   // white disc on D4
        assertEquals(0x000000, rgb(img, g, 3, 2));   // legal-move mark for black on D3
        mouse(g, "CLICKED", 3, 2);
        assertEquals("D3", last_event("USERMOVE"));
        play(g, "D3");
        // After D3, black has 4 discs (D3, D4, D5, E4) and white 1.
        assertEquals("4:1 (5 3)", g.info_string());
        assertEquals("illegal move a1", g.make_move("a1"));
        assertEquals("illegal move PA", g.make_move("PA"));
        // The written board shows D3 and D4 now black, and O, white, to move.
        assertEquals("8  -------- -------- ---*---- ---**--- ---*O--- -------- -------- -------- O", ggf(g));
        // Setting anti and the os.aes1 colour makes the paint show both colours on the first
        // squares of the top row.
        g.anti = true;
        Global.options.put("os.aes1", 0x0000FF);                   // the anti squares take both colours
        img = paint(g, "PA");
        assertTrue(java.util.List.of(rgb(img, g, 0, 0), rgb(img, g, 1, 0)).containsAll(java.util.List.of(0xFF7256, 0x0000FF)));
    }

    @Test
    void othello_pass_and_octagon() throws Exception {
        // A 4x4 board with one empty square and white to move: white passes and to_move becomes 0.
        BoardGame g = game("_othello.OthelloGame", "4 **** **** **** ***- O");
        play(g, "PA");
        assertEquals(0, g.to_move());
        // The "88" board takes 88 cells here: cell 44 is black, 45 white, and the rest empty.
        StringBuilder oct = new StringBuilder("88 ");
        for (int i = 0; i < 88; i++)
            oct.append(i == 44 ? '*' : i == 45 ? 'O' : '-');
        g = game("_othello.OthelloGame", oct + " *");
        assertEquals("illegal move a1", g.make_move("a1"));   // a cut corner
        assertTrue(ggf(g).contains(" -------- "));           // the rows beside the cut corners are shorter
    }

    @Test
    void go_capture_and_scoring() throws Exception {
        // The first row string is row 1, holding white O on A1 and black X on B1.
        BoardGame g = game("_go.GoGame", rows("5 OX...", ".....", ".....", ".....", ".....") + " X");
        BufferedImage img = paint(g, "PA");
        assertEquals(0xFFFFFF, rgb(img, g, 0, 0));   // white stone on A1 (drawn at the bottom)
        mouse(g, "CLICKED", 0, 1);
        assertEquals("A2", last_event("USERMOVE"));
        // A2 takes the last liberty of the white stone on A1, so the written board shows A1 empty.
        play(g, "A2");
        assertEquals("ply 2 P1/0", g.info_string());
        assertTrue(ggf(g).startsWith("5  .X... X...."));
        assertEquals("illegal move b1", g.make_move("b1"));   // occupied
        // Two passes, in either letter case, end play, and the info turns into its score form.
        play(g, "pa", "PA");
        assertTrue(g.info_string().startsWith("P1/0 T"), g.info_string());
    }

    /**
     * White's upper-case pieces are on rows 1 and 2 and black's on rows 7 and 8, with O, white, to
     * move.
     */
    static final String CHESS = "8 % 1 1 1 1 " + rows("RNBQKBNR", "PPPPPPPP", "--------", "--------",
            "--------", "--------", "pppppppp", "rnbqkbnr") + " O";

    @Test
    void chess() throws Exception {
        BoardGame g = game("_chess.ChessGame", CHESS);
        paint(g, "PA");
        // A drag from E2 to E4 is a press on one square and a release on the other.
        mouse(g, "PRESSED", 4, 1);
        mouse(g, "RELEASED", 4, 3);
        assertEquals("E2-E4", last_event("USERMOVE"));
        play(g, "E2-E4");
        assertEquals("2 0 E3 11 11", g.info_string());
        assertEquals("illegal move e4-e5", g.make_move("e4-e5"));   // not white's turn
        BufferedImage img = paint(g, "E2-E4");
        assertEquals(10526880, rgb(img, g, 4, 3));                // last-move square colour
        assertTrue(ggf(g).startsWith("8  RNBQKBNR PPPP-PPP -------- ----P---"));
        // expand fills the image path pattern for the two colour letters. 45 is the largest listed
        // size not above 50.
        PieceImages pi = new PieceImages(PieceImages.expand("/data/images/chess/#/%d#.gif", '%', "kd"),
                "21,25,29,33,37,45,58,80,108,129");
        assertEquals(45, pi.get_pref_size(50));
        assertNotNull(pi.get(pi.get_image_index(50), new java.awt.MediaTracker(new JPanel())));
    }

    @Test
    void chess_castling_en_passant_promotion() throws Exception {
        BoardGame g = game("_chess.ChessGame", "8 % 1 1 1 1 " + rows("R---K--R", "--------", "--------",
                "--------", "----P---", "--------", "P--p----", "----k---") + " O");
        // Castling is written as the king's two-square move; the rook lands on F1.
        play(g, "e1-g1");
        assertTrue(ggf(g).startsWith("8  R----RK-"));
        assertEquals("2 1 % 00 11", g.info_string());
        // d7-d5 passes the white pawn on e5, which then takes en passant on d6.
        play(g, "d7-d5", "e5-d6");
        assertTrue(ggf(g).contains(" -------- ---P---- "), ggf(g));   // d5 taken en passant
        play(g, "e8-e7");
        paint(g, "PA");
        // Dragging the A7 pawn to A8 asks for the promotion piece, offering Q as the answer.
        mouse(g, "PRESSED", 0, 6);
        mouse(g, "RELEASED", 0, 7);
        assertEquals("promote to Q,R,B,N? Q", last_event("INPUT"));
        // The lower-case answer n becomes the N suffix of the move.
        g.input("promote to Q,R,B,N? n");
        assertEquals("A7-A8N", last_event("USERMOVE"));
        play(g, "A7-A8N");
        assertTrue(ggf(g).contains(" N---"), ggf(g));
    }

    @Test
    void checkers() throws Exception {
        BoardGame g = game("_checkers.CheckersGame", rows("8 b-b-b-b-", "-b-b-b-b", "b-b-b-b-", "--------",
                "--------", "-w-w-w-w", "w-w-w-w-", "-w-w-w-w") + " *");
        paint(g, "PA");
        mouse(g, "PRESSED", 2, 2);
        mouse(g, "RELEASED", 3, 3);
        assertEquals("C3-D4", last_event("USERMOVE"));
        assertEquals("illegal move c3-d4-e5", g.make_move("c3-d4-e5"));   // a step is one square
        play(g, "C3-D4");
        assertEquals("illegal move b6-b5", g.make_move("b6-b5"));   // not diagonal
        play(g, "F6-E5");
        assertEquals("(24 40)", g.info_string());
        assertEquals("illegal move a3-b4", g.make_move("a3-b4"));   // the jump is compulsory
        // D4-F6 jumps the white piece on E5 and leaves a black piece on F6.
        play(g, "D4-F6");
        assertTrue(ggf(g).contains(" -w-w-b-w "), ggf(g));
    }

    @Test
    void checkers_multiple_jump() throws Exception {
        BoardGame g = game("_checkers.CheckersGame", rows("8 --------", "--------", "--b-----", "---w----",
                "--------", "-----w--", "--------", "--------") + " *");
        // c3-e5 would stop while the second capture is still possible.
        assertEquals("illegal move c3-e5", g.make_move("c3-e5"));   // the jump must go on
        play(g, "c3-e5-g7");
        assertEquals("8  -------- -------- -------- -------- -------- -------- ------b- -------- O", ggf(g));
    }

    @Test
    void amazons() throws Exception {
        BoardGame g = game("_amazons.AmazonsGame", rows("10 ---O--O---", "----------", "----------", "O--------O",
                "----------", "----------", "*--------*", "----------", "----------", "---*--*---") + " *");
        paint(g, "PA");
        // An amazon move takes three actions: a press and a release for the queen move, then a
        // click for the arrow.
        mouse(g, "PRESSED", 0, 6);
        mouse(g, "RELEASED", 0, 4);
        mouse(g, "CLICKED", 1, 4);
        assertEquals("A7-A5-B5", last_event("USERMOVE"));
        play(g, "A7-A5-B5");
        assertEquals("(9 91)", g.info_string());
        assertEquals("illegal move d1-d4-a4", g.make_move("d1-d4-a4"));   // arrow onto an amazon
        assertEquals("illegal move d1-d4", g.make_move("d1-d4"));         // no arrow
        play(g, "d1-d4-d1");                                              // arrow onto the square left
        BufferedImage img = paint(g, "d1-d4-d1");
        assertEquals(0xFFA07A, rgb(img, g, 1, 4));                        // hit square colour "hs"
        // The arrow on D1 shows as + in the written board.
        assertTrue(ggf(g).startsWith("10  ---+--O---"), ggf(g));
    }

    @Test
    void domineering() throws Exception {
        BoardGame g = game("_domineering.DomineeringGame", rows("8 --------", "--------", "--------", "--------",
                "--------", "--------", "--------", "--------") + " *");
        paint(g, "PA");
        mouse(g, "CLICKED", 0, 0);
        assertEquals("A1", last_event("USERMOVE"));
        play(g, "A1");                                            // black: vertical
        assertEquals("illegal move h1", g.make_move("h1"));       // white: horizontal, off the board
        play(g, "B1");
        assertEquals("ply 3", g.info_string());
        // A1 for black fills A1 and A2 down a column; B1 for white fills B1 and C1 along the row.
        assertTrue(ggf(g).startsWith("8  *OO----- *------- "), ggf(g));
        BufferedImage img = paint(g, "B1");
        assertEquals(0x000000, rgb(img, g, 0, 1));
    }

    @Test
    void dots_and_boxes() throws Exception {
        // Nodes, edges and boxes share one 5x5 grid: nodes are +, empty edges are ., and box
        // centres are :.
        String start = "3 " + rows("+.+.+", ".:.:.", "+.+.+", ".:.:.", "+.+.+") + " *";
        BoardGame g = game("_dotsandboxes.DotsAndBoxesGame", start);
        paint(g, "PA");
        mouse(g, "CLICKED", 1, 0);
        assertEquals("B1", last_event("USERMOVE"));
        play(g, "B1", "A2", "C2");
        assertEquals("illegal move a1", g.make_move("a1"));   // a node
        assertEquals("illegal move b1", g.make_move("b1"));   // taken
        assertEquals(1, g.to_move());
        play(g, "B3");                                        // closes the box: white moves again
        assertEquals(1, g.to_move());
        assertEquals("B: 0 W: 1", g.info_string());
        String pos = ggf(g);
        assertEquals("3  +-+.+ |O|:. +-+.+ .:.:. +.+.+ O", pos);
        BufferedImage img = paint(g, "B3");
        assertEquals(0xFFFFFF, rgb(img, g, 1, 1));            // the white box
        // Reading the written position back must reproduce it exactly.
        assertNull(g.start_pos(pos));
        assertEquals(pos, ggf(g));
        // Replacing the first node with a dot is refused.
        assertEquals("illegal node .", g.start_pos(start.replaceFirst("\\+", ".")));
    }

    @Test
    void parse_move_forms() throws Exception {
        MailBoxBoardGame g = (MailBoxBoardGame) game("_othello.OthelloGame", OTHELLO);
        Vector<MailBoxBoardGame.MovePart> p = new Vector<>();
        // d3-e4x splits into two parts. Text after a square is kept upper-cased in rest, so x
        // becomes X.
        assertNull(g.parse_move("d3-e4x", p));
        assertEquals(2, p.size());
        assertEquals("D3", g.ind2string(p.get(0).square));
        assertEquals("", p.get(0).rest);
        assertEquals("X", p.get(1).rest);
        // Both % and pa parse as the PASS square.
        assertNull(g.parse_move("%", p));
        assertEquals(MailBoxBoardGame.PASS, p.get(0).square);
        assertNull(g.parse_move("pa", p));
        assertEquals(MailBoxBoardGame.PASS, p.get(0).square);
        assertEquals("move-y out of range", g.parse_move("a9", p));
        assertEquals("illegal move-y", g.parse_move("a", p));
        // Chess has no pass move, so PA is read as a square, and its P lies beyond the board's
        // columns.
        g = (MailBoxBoardGame) game("_chess.ChessGame", CHESS);   // no pass in chess
        assertEquals("move-x out of range", g.parse_move("PA", p));
    }

    @Test
    void start_pos_errors_keep_the_game() throws Exception {
        BoardGame g = game("_othello.OthelloGame", OTHELLO);
        String before = ggf(g);
        // Each refused start position returns its error text and leaves the earlier game in place,
        // as the final comparison checks.
        assertEquals("illegal board type", g.start_pos("x " + OTHELLO.substring(2)));
        assertEquals("missing squares", g.start_pos("8 ---- "));
        assertEquals("missing color", g.start_pos(OTHELLO.substring(0, OTHELLO.length() - 1)));
        assertEquals("illegal color to move Z", g.start_pos(OTHELLO.replace(" *", " z")));
        assertEquals(before, ggf(g));
    }
}
