/*
 * A Robolectric harness that plays a scripted session against the real app and prints what
 * happens. start() builds the fake device from system properties and launches the launcher
 * activity. For each step it acts, then calls settle(), which drives the main looper and keeps the
 * screens stack in step with what the activities start and finish. Activities of the app are
 * pushed as they are started and popped, with their results passed on, when they finish; intents
 * for other packages go into opened instead. screen(), roots() and the recursive view searches all
 * read the top screen only.
 */
package com.dratara.maps.voice.gps.navigation.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The README's start, and the device the tests drive the app on: Robolectric is the host. start()
 * launches MainActivity from the manifest's launcher entry as a launcher does, plays the steps of
 * -Dsteps, and after each prints what the screen shows (the window and any dialog, the latest
 * toast, what was opened outside the app), then writes target/screen.png.
 * <ul>
 * <li>-Dlocation=lat,lng: the device's last known fix (GPS and network providers on)</li>
 * <li>-Dplaces="street/city/state/country@lat,lng;...": what the geocoder knows</li>
 * <li>-Dsteps="tap:TEXT|type:TEXT|say:PHRASE|fix:lat,lng[,m/s]|swipe:PAGE|back"</li>
 * </ul>
 * The device has the location permissions granted, a maps app and a speech recognizer; outside
 * apps are not run, what they are sent is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * The package installed as the maps app; the app's map intents are limited to this same
     * package.
     */
    static final String MAPS = "com.google.android.apps.maps";

    /** An activity of the app on the back stack, and the request it answers, if any. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        /**
         * -1 for the launched screen. settle() hands a result to the screen below only when this
         * is zero or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, with the top screen at the head; push and peek both work on the first
     * element.
     */
    final Deque<Screen> screens = new ArrayDeque<>();
    /** Intents sent outside the app, in order. */
    final List<Intent> opened = new ArrayList<>();
    /**
     * The latest recognizer request, with the activity that made it, kept so that say() can answer
     * that activity.
     */
    private ShadowActivity.IntentForResult speech;
    private Activity speechOwner;
    /**
     * How many toasts have already been reported, so screen() prints a toast once and only when a
     * new one has appeared.
     */
    private int toasts;

    public AppHost() {
        FakeGeocoder.reset();
    }

    @Test
    public void start() throws IOException {
        // Device setup must come before launch(), because the activities check permissions and the
        // recognizer in onCreate.
        grantLocation();
        installMaps();
        installRecognizer();
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            double[] at = numbers(location);
            location(at[0], at[1]);
        }
        for (String place : System.getProperty("places", "").split(";")) {
            if (place.contains("@")) {
                String[] parts = place.split("@")[0].split("/", 4);
                double[] at = numbers(place.split("@")[1]);
                FakeGeocoder.add(parts[0], parts[1], parts[2], parts[3], at[0], at[1]);
            }
        }
        launch();
        System.out.println(screen());
        // Steps are split on "|". Empty steps are skipped, and once the app has closed, every
        // remaining step is ignored.
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (step.isEmpty() || screens.isEmpty()) {
                continue;
            }
            System.out.println("== " + step);
            // For "back", which has no colon, indexOf gives -1 and arg becomes the whole step,
            // which that branch does not use.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("tap:")) {
                tap(arg);
            } else if (step.startsWith("type:")) {
                type(arg);
            } else if (step.startsWith("say:")) {
                say(arg);
            } else if (step.startsWith("fix:")) {
                double[] at = numbers(arg);
                // Speed defaults to 0 m/s when only lat,lng is given: "fix:1.5,2.5" is stationary,
                // while "fix:1.5,2.5,10" moves at 10 m/s.
                fix(at[0], at[1], at.length > 2 ? (float) at[2] : 0f);
            } else if (step.startsWith("swipe:")) {
                // The top screen must have a view with the id viewpager; PAGE is the zero-based
                // page index.
                top().<ViewPager>findViewById(R.id.viewpager).setCurrentItem(Integer.parseInt(arg));
                settle();
            } else if (step.equals("back")) {
                back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println(screen());
        }
        if (!screens.isEmpty()) {
            png(new File("target/screen.png"));
            System.out.println("picture: target/screen.png");
        }
    }

    /**
     * Parses comma-separated decimals, so "40.7,-74.0,3" gives {40.7, -74.0, 3.0}; a malformed
     * number throws NumberFormatException.
     */
    private static double[] numbers(String csv) {
        return Arrays.stream(csv.split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    void installMaps() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = MAPS;
        // Only the package is registered, with no activities; settle() records intents sent to it
        // instead of running anything.
        shadowOf(app.getPackageManager()).installPackage(maps);
    }

    void installRecognizer() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "speech.recognizer.Listen";
        // Makes queryIntentActivities for ACTION_RECOGNIZE_SPEECH return one entry, so the voice
        // screens keep the mic enabled.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    /** Turns both providers on and makes (lat, lng) their last known fix. */
    void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, at(provider, lat, lng, 0f));
        }
    }

    /** A new fix from the GPS, as the device moves. */
    void fix(double lat, double lng, float speed) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Delivered through the GPS provider only; settle() then runs the callbacks this posts to
        // the main looper.
        shadowOf(lm).simulateLocation(at(LocationManager.GPS_PROVIDER, lat, lng, speed));
        settle();
    }

    private static Location at(String provider, double lat, double lng, float speed) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        // Accuracy, time and elapsed realtime are filled in so the Location is complete, since a
        // Location without them counts as incomplete.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Starts the app as a launcher does, from the manifest's launcher entry. */
    Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity the manifest declares for this package; if there is
        // none, get(0) throws.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setComponent(new ComponentName(info.packageName, info.name));
        push(launcher, -1);
        settle();
        return top();
    }

    private void push(Intent intent, int requestCode) {
        try {
            // Loads the component's class from the test classpath. Only app activities reach this
            // point, because settle() sends other packages to opened.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty()) {
                // The screen being covered is paused and stopped, as on a device, and stays
                // created on the stack until it is on top again.
                screens.peek().controller.pause().stop();
            }
            // setup() runs create, start, postCreate, resume and visible, so the new screen is
            // fully shown before settle() goes on.
            screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T top() {
        return (T) screens.peek().activity;
    }

    /**
     * Runs the main looper until nothing is left to do: starts the app's screens that were asked
     * for, notes the intents sent outside, and closes finished screens, handing their results on.
     */
    void settle() {
        // Each pass handles at most one started activity or one finished screen, and the loop
        // repeats while something changed or the looper still has work.
        boolean changed = true;
        while (changed && !screens.isEmpty()) {
            changed = false;
            // Advances the paused main looper's clock by 500 ms and runs every task that is due by
            // then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The app's address lookups run on threads of their own and post their answers back.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads created with new Thread() and no name are called "Thread-N"; each one is
                // waited for up to 5 s.
                if (thread.getName().startsWith("Thread-")) {
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // Work posted by those threads leaves the looper busy, which forces another pass.
            changed = !shadowOf(Looper.getMainLooper()).isIdle();
            // Reading the next started activity takes it off the shadow's queue, so each intent is
            // handled once.
            ShadowActivity.IntentForResult next = shadowOf(screens.peek().activity).getNextStartedActivityForResult();
            if (next != null) {
                changed = true;
                ComponentName component = next.intent.getComponent();
                // Intents with no explicit component, such as the maps and recognizer intents,
                // count as leaving the app.
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    push(next.intent, next.requestCode);
                } else {
                    opened.add(next.intent);
                    System.out.println("opens: " + describe(next.intent));
                    // Only the latest speech request is kept; an earlier request that was not
                    // answered is replaced.
                    if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.intent.getAction())) {
                        speech = next;
                        speechOwner = top();
                    }
                }
            } else if (top().isFinishing()) {
                changed = true;
                Screen done = screens.pop();
                done.controller.pause().stop().destroy();
                if (!screens.isEmpty()) {
                    // The uncovered screen is restarted, given the result and then resumed, so its
                    // onActivityResult runs before onResume, the same order a device uses.
                    screens.peek().controller.restart();
                    if (done.requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(done.activity);
                        // The screen below receives the result for the finished screen's own
                        // intent and request code, with the code and data that screen passed to
                        // setResult.
                        shadowOf(screens.peek().activity).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    screens.peek().controller.resume();
                }
            }
        }
    }

    static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE).trim() + "\": " + shared.getStringExtra(Intent.EXTRA_TEXT);
        }
        // Example: a view intent for the maps package prints as "android.intent.action.VIEW
        // geo:?q=cafe in com.google.android.apps.maps".
        String text = intent.getAction() + (intent.getCategories() != null ? " " + intent.getCategories() : "")
                + (intent.getData() != null ? " " + intent.getData() : "");
        if (intent.getPackage() != null) {
            text += " in " + intent.getPackage();
        }
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            text += ": " + intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        return text;
    }

    /** The activity a dialog was made for. */
    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context can be a wrapper around the activity, so wrappers are peeled off
        // until an Activity or a context that is not a wrapper is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The window and the showing dialogs of the top screen, the top one last. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs owned by covered screens are left out, so only what the top screen shows is
            // listed.
            if (dialog.isShowing() && owner(dialog) == top()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** Taps the view that shows the text (or has it as its description) in the topmost window. */
    void tap(String text) {
        List<View> roots = roots();
        // Searches only the last root, so while a dialog is open, the window behind it is not
        // tapped.
        View view = find(roots.get(roots.size() - 1), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" on\n" + screen());
        }
        click(view);
        settle();
    }

    private static void click(View view) {
        // Climbs to the nearest clickable ancestor, because the matched text is often a child of
        // the clickable row or button.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // A list row is handled as an item click on its AdapterView at the row's position,
            // which is how OnItemClickListener implementations such as favourite_location_activity
            // receive taps.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A page of a pager that is not its current page. */
    private static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) view.getParent();
        // A child of a ViewPager is off-page unless it is the view of the fragment at the current
        // index; this cast requires the pager's adapter to be a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView() != view;
    }

    private static View find(View view, String text) {
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        CharSequence shown = view.getContentDescription();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field is matched by its hint, so "tap:Search" finds an empty box whose hint
            // is "Search".
            shown = textView.length() > 0 || textView.getHint() == null ? textView.getText() : textView.getHint();
        }
        // Matching is exact and case-sensitive, against either the shown text or the content
        // description.
        if (text.contentEquals(shown == null ? "" : shown) || text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the first text field of the topmost window. */
    void type(String text) {
        List<View> roots = roots();
        List<TextView> fields = new ArrayList<>();
        texts(roots.get(roots.size() - 1), fields);
        for (TextView field : fields) {
            // texts() collects every TextView, so labels that cannot be edited are passed over
            // until the first EditText.
            if (field instanceof EditText) {
                field.setText(text);
                settle();
                return;
            }
        }
        throw new AssertionError("no text field on\n" + screen());
    }

    /** Answers the last speech recognition request with the phrase. */
    void say(String phrase) {
        // A one-entry result list, so the first match that onActivityResult reads is exactly the
        // phrase.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(phrase)));
        // Needs an earlier recognizer request; speech and speechOwner are set only when settle()
        // sees one.
        shadowOf(speechOwner).receiveResult(speech.intent, Activity.RESULT_OK, heard);
        settle();
    }

    void back() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, so back closes the top screen's topmost dialog before the screen
        // itself.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i)) == top()) {
                shown.get(i).onBackPressed();
                settle();
                return;
            }
        }
        top().onBackPressed();
        settle();
    }

    private static void texts(View view, List<TextView> out) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** What the screen shows: the texts of the window, then of each showing dialog. */
    String screen() {
        if (screens.isEmpty()) {
            return "(the app has closed)";
        }
        StringBuilder out = new StringBuilder("[" + top().getClass().getSimpleName() + "] " + top().getTitle() + "\n");
        for (View root : roots()) {
            List<TextView> views = new ArrayList<>();
            texts(root, views);
            for (TextView view : views) {
                // Views with no text print their hint in parentheses, and views with neither are
                // left out; line breaks become " / " to keep one line per view.
                if (view.getText().length() > 0) {
                    out.append("  ").append(view.getText().toString().trim().replace("\n", " / ")).append('\n');
                } else if (view.getHint() != null) {
                    out.append("  (").append(view.getHint()).append(")\n");
                }
            }
        }
        // ShadowToast counts every toast shown so far; comparing that count with toasts reports
        // only a toast newer than the last one printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** Draws the window with its dialogs on top, centred, into a PNG. */
    void png(File file) throws IOException {
        View window = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            int save = canvas.save();
            // Each root is centred on the window; the decor view fills the window and is not
            // shifted, while a smaller dialog lands in the middle.
            canvas.translate((window.getWidth() - root.getWidth()) / 2f, (window.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
