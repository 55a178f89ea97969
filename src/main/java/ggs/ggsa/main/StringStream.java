package ggs.ggsa.main;

/**
 * Reads characters, numbers and words from a string, front to back. Like a C++ istream, a failed
 * read makes ok() false for good; a failed character read leaves the stream at its end.
 */
public class StringStream {
    /**
     * The position only moves forward, and nothing resets ok once it is false.
     */
    private String s;
    private int pos = 0;
    private boolean ok = true;

    public StringStream(String s) {
        this.s = s;
    }

    public boolean ok() {
        return ok;
    }

    public boolean eos() {
        return pos >= s.length();
    }

    /**
     * The next character, or ' ' with ok() false at the end.
     */
    public char get() {
        if (eos()) {
            // The stream stays at its end, so every later get() fails the same way.
            ok = false;
            return ' ';
        }
        return s.charAt(pos++);
    }

    public char get_skip_ws() {
        skip_ws();
        return get();
    }

    /**
     * A decimal number starting right here; reading stops before the first non-digit, so "4X"
     * gives 4 and leaves "X". Without a digit, ok() becomes false and nothing is read.
     */
    public int get_int() {
        // No whitespace is skipped and no sign is read, so " 4" and "-4" both fail here.
        int start = pos, res = 0;
        while (!eos() && Character.isDigit(s.charAt(pos))) {
            // For example, "42" gives 0 * 10 + 4 = 4, then 4 * 10 + 2 = 42.
            res = res * 10 + (s.charAt(pos++) - '0');
        }
        if (pos == start) {
            ok = false;
        }
        return res;
    }

    public int get_int_skip_ws() {
        skip_ws();
        return get_int();
    }

    /**
     * The next word up to whitespace, or null with ok() false when only whitespace is left.
     */
    public String get_string() {
        // Unlike get_int, this skips leading whitespace itself.
        skip_ws();
        int start = pos;
        while (!eos() && !Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        if (pos == start) {
            ok = false;
            return null;
        }
        return s.substring(start, pos);
    }

    private void skip_ws() {
        while (!eos() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
    }
}
