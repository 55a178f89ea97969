package ggs.ggsa.main;

/**
 * Formats one number with a printf pattern such as "%02d".
 */
public class Format {
    private String pattern;

    public Format(String pattern) {
        this.pattern = pattern;
    }

    /**
     * value is boxed as a Long, so the pattern needs an integer conversion such as %d; %f throws
     * IllegalFormatConversionException.
     */
    public String form(long value) {
        return String.format(pattern, value);
    }
}
