package ggs.ggsa.main;

import ggs.shared.EventHandler;
import ggs.shared.EventMsg;
import ggs.shared.Sender;
import ggs.shared.ServiceClient;

import java.awt.Font;
import java.util.Vector;

/**
 * Holds the services, sends lines to the server and tells a service when it arrives or departs.
 */
public class Core implements EventHandler, Sender {
    public Font font = new Font("SansSerif", Font.PLAIN, 12);
    public Font clock_font = new Font("Monospaced", Font.BOLD, 16);

    public Vector<ServiceClient> services;

    public Core(Vector<ServiceClient> services) {
        this.services = services;
        // Defaults are set before init, so init already finds them in Global.options.
        for (ServiceClient service : services) {
            service.setDefaultOptions();
            service.init(this, Global.options);
        }
    }

    public void send(String msg) {
        send_to_server(msg);
    }

    public void send_to_server(String msg) {
        Global.sc.write_line(msg);
    }

    /**
     * login names the service the line is for; the line itself is sent as it is.
     */
    public void send_to_server(String login, String msg) {
        // All services share the one connection, Global.sc.
        send_to_server(msg);
    }

    /**
     * Calls arrived/departed of the service named in a ": + login" or ": - login" notice. The
     * notice stays unclaimed, so it is shown in the console too.
     */
    public boolean handle_event(EventMsg m) {
        // Only the first line of the block is looked at; ": + name" splits into exactly three
        // words, so a notice with more words is passed over.
        String[] words = m.get_args().elementAt(0).split(" ");

        if (words.length == 3 && words[0].equals(":")) {
            for (ServiceClient service : services) {
                // Every service with a matching login is told, not just the first one.
                if (service.getLogin().equals(words[2])) {
                    if (words[1].equals("+")) {
                        service.arrived();
                    } else if (words[1].equals("-")) {
                        service.departed();
                    }
                }
            }
        }
        // Never claims a block, so the notice still goes on to later handlers.
        return false;
    }

    public void shut_down() {
        for (ServiceClient service : services) {
            Global.dbgmsg("... " + service.getName());
            service.shutDown();
        }
    }
}
