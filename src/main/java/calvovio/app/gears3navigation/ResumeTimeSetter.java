package calvovio.app.gears3navigation;

import java.util.Calendar;

/**
 * One shared, stateless instance; each run overwrites the start time with now.
 */
final class ResumeTimeSetter implements Runnable {
    public static final ResumeTimeSetter instance = new ResumeTimeSetter();

    @Override
    public final void run() {
        AdministrationActivity.startTimeMillis = Calendar.getInstance().getTimeInMillis();
    }
}
