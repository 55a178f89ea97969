/*
 * Holds the application's process-wide state in static fields and manages it. init creates the
 * options and, when the program was not launched through its main entry, a console window that
 * mirrors debug output. dbgmsg writes to that console when present and always to standard output.
 * errmsg logs with a marker, then tears everything down. shut_down releases the connection,
 * services, main window and console in that order, ending the JVM only when launched from main.
 */
package ggs.ggsa.main;

import ggs.shared.Geometry;
import ggs.shared.Options;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

public class Global {

    public static final String VERSION = "2.0:2006-08-17";

    /**
     * Volatile because other threads read it. The event thread checks it after a failed read
     * before calling shut_down, so setting it first stops a failure caused by closing the
     * connection from starting a second shutdown.
     */
    public static volatile boolean in_shut_down = false;
    public static Options options = null;
    public static Frame frame = null;

    public static LimitedTextArea dbg_text = null;

    public static Thread core_thread = null;
    public static Core core = null;
    public static SocketComm sc = null;
    public static GGSEventThread ggs = null;

    public static MainWindow main_window = null;

    public static String last_sent_line = null;

    public static boolean DBG_GGF = false;
    public static boolean from_main = false;

    public static void init(boolean from_main, Geometry scr_res) {
        Global.from_main = from_main;

        Global.options = new Options();

        // When launched from main, no console is built, so dbg_text stays null and dbgmsg only
        // prints to standard output.
        if (!Global.from_main) {
            Global.dbg_text = new LimitedTextArea("", 80, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
            Global.dbg_text.setEditable(false);
            Global.dbg_text.setFont(new Font("monospaced", Font.PLAIN, 12));
            Global.dbg_text.setLimit(100 * 32 * 1000);

            Global.frame = new Frame();
            Global.frame.setTitle("Console");
            Global.frame.setSize(scr_res.get_w(), scr_res.get_h());
            Global.frame.setLocation(scr_res.get_x(), scr_res.get_y());
            Global.frame.setLayout(new BorderLayout());
            Global.frame.add(Global.dbg_text, BorderLayout.CENTER);
            Global.frame.setVisible(true);
        }
    }

    public static void dbgmsg(String text) {
        if (Global.dbg_text != null) {
            Global.dbg_text.append('\n' + text);
            Global.dbg_text.setCaretPosition(Integer.MAX_VALUE); // last line
            // and first char
            // after "\n"
        }

        System.out.println(text);
    }

    /**
     * Any error reported here ends the whole session, because shut_down runs right after the
     * message.
     */
    public static void errmsg(String text) {
        Global.dbgmsg("*** " + text);

        Global.shut_down();
    }

    public static void shut_down() {
        Global.in_shut_down = true;
        Global.options = null;

        Global.dbgmsg("... ggs_ef");
        if (Global.ggs != null) {
            Global.ggs = null;
        }

        Global.dbgmsg("... connection");
        if (Global.sc != null) {
            Global.sc.close();

            Global.sc = null;
        }

        Global.dbgmsg("... services:");
        if (Global.core != null) {
            Global.core.shut_down();

            Global.core = null;
        }

        Global.dbgmsg("... main window");
        if (Global.main_window != null) {
            Global.main_window.shut_down();

            Global.main_window = null;
        }

        Global.dbgmsg("... core");
        if (Global.core_thread != null) {
            Global.core_thread = null;
            Global.core = null;
        }

        if (Global.frame != null) {
            Global.frame.dispose();

            Global.frame = null;
        }
        Global.dbg_text = null;

        // Only the main-launched program is ended here; otherwise the JVM keeps running after the
        // state is cleared.
        if (Global.from_main) {
            System.exit(0);
        }
    }

    public static void sleep(int msecs) {
        try {
            Thread.currentThread().sleep(msecs);
        } catch (InterruptedException e) {
        }
    }
}
