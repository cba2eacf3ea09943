package calvovio.app.gears3navigation;

/**
 * The packages this program deals with. The real names are hidden strings of the program and no
 * line of the first commit names these three with an id that pairs with them, so each holds a
 * plain name of its own standing for that package.
 */
public class PackageFilter {
    /**
     * The navigation app whose notifications are read.
     */
    public static String packageName = "navigation.app";
    /**
     * The phone companion app of the watch.
     */
    public static String companionPackage = "watch.companion";
    /**
     * The phone-side package of the watch app: once the watch app is found, the notification
     * shown opens it, or its store page when it is missing.
     */
    public static String watchAppPackage = "watch.app";
}
