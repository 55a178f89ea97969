/*
 * Holds one TCP connection as UTF-8 text lines: read_line returns lines until the stream ends,
 * write_line sends one newline-terminated line, and close shuts the socket, ignoring any error.
 */
package ggs.ggsa.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * The line connection to the GGS server.
 */
public class SocketComm {
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    public SocketComm(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
    }

    /**
     * One line without its terminator, null at the end of the stream.
     */
    public String read_line() throws IOException {
        return in.readLine();
    }

    public void write_line(String line) {
        // An explicit \n, not println, keeps the terminator independent of the platform's line
        // separator.
        out.print(line + "\n");
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
