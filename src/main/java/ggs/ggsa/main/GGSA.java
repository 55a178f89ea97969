/*
 * Starts the client by reading host, port, login and password from the arguments into a start
 * dialog, then logs in with what the dialog returns. After a successful login it builds the Core,
 * applies the key=value options given on the command line, and opens the main window. It then
 * registers the event handlers on a GGSEventThread and starts that thread. login speaks to the
 * server directly before any handler exists, and it consumes the welcome block up to EOM1.
 */
package ggs.ggsa.main;

import ggs.ggsa._amazons.Amazons;
import ggs.ggsa._checkers.Checkers;
import ggs.ggsa._chess.Chess;
import ggs.ggsa._domineering.Domineering;
import ggs.ggsa._dotsandboxes.DotsAndBoxes;
import ggs.ggsa._go.Go;
import ggs.ggsa._othello.Othello;
import ggs.ggsa._orts.Orts;
import ggs.ggsa._skat.Skat;
import ggs.shared.ServiceClient;

import java.io.IOException;
import java.util.Vector;

/**
 * Starts the client: GGSA [host [port [login [password]]]] [key=value ...]
 */
public class GGSA {

    public static void main(String[] args) {
        String[] preset = { "localhost", "5000", "", "" };
        Vector<String> option_args = new Vector<String>();
        int n = 0;

        // An argument with '=' after its first character is a key=value option. Any other argument
        // fills host, port, login and password in that order, and arguments beyond four are
        // dropped. For example, "h 5001 bf=x" keeps host h, port 5001 and defers bf=x.
        for (String arg : args) {
            if (arg.indexOf('=') > 0) {
                option_args.add(arg);
            } else if (n < preset.length) {
                preset[n++] = arg;
            }
        }

        int port;
        try {
            port = Integer.parseInt(preset[1]);
        } catch (NumberFormatException e) {
            port = -1; // shown as an empty field
        }

        GGSAStartDialog dialog = new GGSAStartDialog(preset[0], port, preset[2], preset[3]);
        dialog.setVisible(true);

        // Global state is set up only after the dialog closes, and the "lo" option takes the login
        // entered there, not the one from the arguments.
        Global.init(true, null);
        Global.options.put("bf", "/ggs/ggsa/main/beep.wav");
        Global.options.put("lo", dialog.getLogin());

        Vector<ServiceClient> services = new Vector<ServiceClient>();
        services.add(new Othello());
        services.add(new Go());
        services.add(new Chess());
        services.add(new Checkers());
        services.add(new Amazons());
        services.add(new Domineering());
        services.add(new DotsAndBoxes());
        services.add(new Skat());
        services.add(new Orts());

        // A failed login ends main here, before the Core, the window or the event thread exist.
        try {
            login(dialog.getHost(), dialog.getPort(), dialog.getLogin(), dialog.getEnteredPwd());
        } catch (IOException e) {
            Global.errmsg("login failed: " + e.getMessage());
            return;
        }

        Global.core = new Core(services);
        // after the services' defaults, so that an option given here wins
        for (String arg : option_args) {
            int i = arg.indexOf('=');
            try {
                // putText reads the text by the option's type, so a number option given
                // non-numeric text throws and keeps its default.
                Global.options.putText(arg.substring(0, i), arg.substring(i + 1));
            } catch (NumberFormatException e) {
                Global.dbgmsg("*** not a number, option " + arg.substring(0, i)
                        + " keeps its default: " + arg);
            }
        }
        Global.main_window = new MainWindow(services);
        Global.ggs = new GGSEventThread(dialog.getLogin(), Global.sc);
        Global.core_thread = Global.ggs;

        // Core is registered ahead of the services. The main window becomes the default handler,
        // which shows the blocks that no other handler claims.
        Global.ggs.ef.add_handler(Global.core);
        for (ServiceClient service : services) {
            Global.ggs.ef.add_handler(service);
        }
        Global.ggs.ef.set_default_handler(Global.main_window);

        Global.main_window.setVisible(true);
        // The event thread starts last, once every handler is in place.
        Global.ggs.start();
    }

    /**
     * Connects and logs in; a refused login ends in an IOException with the server's answer.
     */
    static void login(String host, int port, String login, String pwd) throws IOException {
        Global.sc = new SocketComm(host, port);
        Global.sc.write_line(login);
        Global.sc.write_line(pwd);

        // Anything that does not start with ": Welcome", or a null reply, becomes an IOException
        // carrying that reply as its message.
        String reply = Global.sc.read_line();
        if (reply == null || !reply.startsWith(": Welcome")) {
            throw new IOException(reply);
        }
        // The rest of the login answer is skipped up to the EOM1 line, so the event thread begins
        // at the next message.
        while (!GGSEventThread.EOM1.equals(Global.sc.read_line())) {
        }
    }
}
