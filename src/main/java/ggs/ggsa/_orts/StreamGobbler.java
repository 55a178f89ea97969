package ggs.ggsa._orts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * thread to swallow any input text from an external program, echoes it to
 * stdout prefixed by its type and optionally writes it to an OutputStream
 */
class StreamGobbler extends Thread {
	InputStream is;
	String type;
	OutputStream os;

	StreamGobbler(InputStream is, String type) {
		this(is, type, null);
	}

	StreamGobbler(InputStream is, String type, OutputStream redirect) {
		this.is = is;
		this.type = type;
		this.os = redirect;
	}

	/**
	 * Reads until the external program closes its end of the stream, so the loop only stops at end
	 * of stream. Draining it keeps the program from blocking on a full output pipe.
	 */
	public void run() {
		try {
			PrintWriter pw = null;
			if (os != null)
				pw = new PrintWriter(os);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (pw != null)
					pw.println(line);
				System.out.println(type + ">" + line);
			}
			// The PrintWriter is not auto-flushing, so redirected lines reach os only at this
			// flush, after end of stream.
			if (pw != null)
				pw.flush();

		} catch (IOException ioe) { ioe.printStackTrace(); }
		finally { try { is.close(); } catch (IOException e) { } } // the pipe's descriptor
	}
}
