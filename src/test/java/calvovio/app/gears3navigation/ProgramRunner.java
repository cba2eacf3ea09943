package calvovio.app.gears3navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the program's screens in Robolectric, its host here, as Android would (create,
 * start, resume), and prints what each shows or what stops it. Run it with the README's run command.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRunner {

    @Test
    public void run() {
        // show catches everything, so a screen that fails does not keep the later ones from
        // running.
        show(AdministrationActivity.class);
        show(SettingsActivity.class);
        show(StyleActivity.class);
        show(Intro.class);
    }

    private static void show(Class<? extends Activity> screen) {
        System.out.println("== " + screen.getSimpleName());
        try {
            // setup drives create, start and resume, as Android would on launch.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            System.out.println("title: " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "  ");
        } catch (Throwable stop) {
            System.out.println("stopped by: " + stop);
            // Only frames from the program's own packages are printed, so framework frames do not
            // bury them.
            for (StackTraceElement at : stop.getStackTrace())
                if (at.getClassName().startsWith("calvovio") || at.getClassName().startsWith("com.github"))
                    System.out.println("  at " + at);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids whose top byte is 0x7f or 0x01 are looked up by name. NO_ID (-1) gives 0xff and
        // 0 gives 0, so neither reaches getResourceEntryName.
        String id = view.getId() >>> 24 == 0x7f || view.getId() >>> 24 == 0x01 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Leaves always print. Containers print only when they carry a named id.
        if (!(view instanceof ViewGroup) || !id.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
