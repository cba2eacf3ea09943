package strings;

/**
 * The program's hidden-string look-up. The real texts are not part of this source, so each call
 * answers a placeholder made from the id alone: equal ids give equal strings, different ids never
 * do. No hidden text is decoded here.
 */
public final class StringLookup {

    private StringLookup() {}

    /**
     * Every entry point below returns this, so any of them gives the same text for one id.
     */
    public static String get(long id) {
        return Long.toString(id);
    }

    public static String decode(long id) {
        return get(id);
    }

    public static String lookup(long id) {
        return get(id);
    }

    public static String a(long id) {
        return get(id);
    }
}
