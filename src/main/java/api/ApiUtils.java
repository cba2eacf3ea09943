package api;

/** Hands on to the program's hidden-string look-up, strings.StringLookup. */
public final class ApiUtils {

    private ApiUtils() {}

    public static String decode(long id) {
        // Returns whatever strings.StringLookup.get gives for this id.
        return strings.StringLookup.get(id);
    }
}
