package u3;

/** Hands on to the program's hidden-string look-up, strings.StringLookup. */
public final class a_2 {

    private a_2() {}

    public static String a(long id) {
        // Gives the same text as StringLookup.get for this id.
        return strings.StringLookup.get(id);
    }
}
