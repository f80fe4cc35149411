/*
 * Finds the launcher activity through the package manager and brings it up with Robolectric's
 * setup to the resumed, visible state. It then walks the window's view tree and prints it to
 * standard output. print recurses depth first, in child order.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher would and prints what its first screen shows.
 * Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, launch).setup().get();
        System.out.println(app.getPackageName() + " started " + clase.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // ListView extends ViewGroup, so it must be tested first; its items are then printed from
        // the adapter instead of its row views being walked.
        if (view instanceof ListView) {
            ListView lista = (ListView) view;
            System.out.println(indent + "list with " + lista.getCount() + " items:");
            for (int i = 0; i < lista.getCount(); i++)
                System.out.println(indent + "  " + lista.getItemAtPosition(i));
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " \""
                    + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++)
                print(grupo.getChildAt(i), indent);
        }
    }
}
