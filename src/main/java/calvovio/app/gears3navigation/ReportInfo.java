package calvovio.app.gears3navigation;

import android.graphics.Bitmap;

/**
 * One navigation notification as read from the navigation app: the texts DataReporter and the
 * accessory services send to the watch, and the turn icon.
 */
public class ReportInfo {
    /**
     * Fields have no initial values, so every text and the icon may be null and keepIconColors is
     * false until a reader sets them.
     */
    public String title;
    public String source;
    /**
     * Status line; DataReporter appends the current speed label to it when speed is on.
     */
    public String statusText;
    public String mainText;
    public String note;
    public String firstDetail;
    public String secondDetail;
    public Bitmap icon;
    /**
     * When true the icon is sent in its own colours, never tinted.
     */
    public boolean keepIconColors;
}
