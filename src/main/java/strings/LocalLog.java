package strings;

/** Hands on to the program's hidden-string look-up, StringLookup. */
public final class LocalLog {

    private LocalLog() {}

    public static String decode(long id) {
        // Gives the same text as StringLookup.get for the same id.
        return StringLookup.get(id);
    }
}
