/*
 * Brings up one app screen as a user would see it. The local server is started and the screen
 * class is chosen from the screen property. Every permission the package requests is granted, and
 * the activity is created and resumed. The main looper is then pumped for about two seconds so
 * early server replies land, and TabHost tabs are moved to where a device puts them. Finally the
 * visible view tree is printed and drawn into a PNG named after the screen.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the local server and one screen of the app (the launcher by default) under Robolectric, prints what the
 * screen shows and saves a PNG of it to target/screens:
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=RegisterActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        LocalServer.ensureStarted();
        String name = System.getProperty("screen", "MainActivity");
        // A name containing a dot is taken as a full class name, anything else as a class in
        // com.calrorio.cdr; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> screen = Class.forName(name.contains(".") ? name : "com.calrorio.cdr." + name)
                .asSubclass(Activity.class);
        Application app = RuntimeEnvironment.getApplication(); // the user allows what the app asks for
        // Permissions are read from the package's own manifest, so whatever the app requests is
        // granted before it can ask.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Each round sleeps in real time, letting replies on other threads arrive, then idles 100
        // ms of looper time so their posted callbacks run; 20 rounds give about 2 s of each.
        for (int i = 0; i < 20; i++) { // let the screen's first requests to the server answer
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        TabHost host = root.findViewById(android.R.id.tabhost);
        if (host != null) { // Robolectric's TabHost adds the tab views to itself: put them in its TabWidget, as a device does
            // Child 0 stays in the host; every later child is taken out and added to the TabWidget
            // with weight 1 and width 0, so the tabs share its width equally.
            while (host.getChildCount() > 1) {
                View tab = host.getChildAt(1);
                host.removeViewAt(1);
                host.getTabWidget().addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // Moving views leaves the selection and layout stale, so the current tab is selected
            // again and the tree is measured and laid out again at its present size.
            host.getTabWidget().setCurrentTab(host.getCurrentTab());
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        System.out.println("Screen " + screen.getName() + ":");
        print(root, "  ");
        // createBitmap rejects a zero width or height, so an unmeasured root still yields a 1x1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen.getSimpleName() + ".png");
        // Creates target/screens on the first run; later runs of the same screen overwrite the
        // file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view that shows something, depth first. Children get the same
     * indent, so the output is a flat list. An invisible view is skipped with its whole subtree,
     * because the return comes before the recursion.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Only positive ids are looked up; an id with no resource entry lands in the catch and
            // leaves the name empty.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Resources.NotFoundException e) {
            // a view without a resource id
        }
        // EditText is tested before TextView because it is one; it prints its text in brackets and
        // its hint in parentheses, as in "[] (Password) password".
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + edit.getText() + "] (" + edit.getHint() + ") " + id);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\" " + id);
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView " + id + (((ImageView) view).getDrawable() == null ? " (empty)" : ""));
        } else if (view instanceof WebView) {
            System.out.println(indent + "WebView " + id + ": " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
