package ggs.ggsa.main;

/**
 * A time in microseconds. Two USECs are equal when they hold the same time.
 */
public class USEC {
    private long usec;

    public USEC(long usec) {
        this.usec = usec;
    }

    public USEC createCopy() {
        return new USEC(usec);
    }

    public void copyOf(USEC other) {
        usec = other.usec;
    }

    public long usec() {
        return usec;
    }

    public void uset(long usec) {
        this.usec = usec;
    }

    public void uadd(long usec) {
        this.usec += usec;
    }

    /**
     * Whole seconds, e.g. 90,500,000 usec gives 90.
     */
    public long sec() {
        // Integer division truncates toward zero, so -1,500,000 usec gives -1.
        return usec / 1000000L;
    }

    /**
     * Reads one clock field as HHMMSS does ("[[h:]m:]s", e.g. "2:00" is 120 s). On failure the
     * time is left as it was.
     */
    public boolean fromString(String s) {
        HHMMSS t = new HHMMSS();
        if (!t.fromString(s)) {
            return false;
        }
        // The long literal keeps the product in long range: 3,000 s gives 3,000,000,000 usec.
        usec = t.sec() * 1000000L;
        return true;
    }

    public boolean equals(Object other) {
        return (other instanceof USEC) && ((USEC) other).usec == usec;
    }

    /**
     * Matches equals: equal times give equal hashes.
     */
    public int hashCode() {
        return Long.hashCode(usec);
    }
}
