package ggs.service.common;

import ggs.shared.Misc;

/**
 * Static helpers of the service side.
 */
public class Global
{
    /**
     * Prints the message and terminates the process with the given exit code.
     */
    public static void err(String msg, int code)
    {
        Misc.msg("*** " + msg);
        // System.exit does not return, so statements after a call to err are not reached.
        System.exit(code);
    }
}
