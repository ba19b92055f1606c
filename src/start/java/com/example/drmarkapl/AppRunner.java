package com.example.drmarkapl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as Android would inside Robolectric: starts MainActivity, creates each activity
 * that a screen starts for a result, hands the result back when that one finishes, and lets a
 * user act on the screen on top (tap a view, pick a menu item, answer a dialog, type).
 */
public class AppRunner {
    /** One activity on the back stack, with the request it was started for. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Activity, Menu> menus = new HashMap<>();

    public static AppRunner launch() {
        endPreviousRun();
        AppRunner runner = new AppRunner();
        // the user allows the location permission that the device list asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        runner.stack.add(new Screen(Robolectric.buildActivity(MainActivity.class).setup(), -1));
        runner.optionsMenu();
        runner.settle();
        return runner;
    }

    /**
     * A new run starts in a new process on a phone: the app's static state that an earlier run in
     * this JVM left is back at its start values, and the timers it left going are cancelled, as
     * Timer.cancel() would (needs java.util opened, see pom.xml).
     */
    private static void endPreviousRun() {
        for (Class<?> c : new Class<?>[] {State.class, MainActivity.class, DeviceActivity.class, NewEntryActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // fields that start other than at their type's default (a stateless helper) stay
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic() || f.getType() == CommandSurveillance.class) continue;
                try {
                    f.setAccessible(true);
                    f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().equals("java.util.TimerThread")) continue;
            try {
                Field queueField = t.getClass().getDeclaredField("queue");
                queueField.setAccessible(true);
                Object queue = queueField.get(t);
                Field open = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                open.setAccessible(true);
                synchronized (queue) {
                    open.setBoolean(t, false);
                    java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main looper until no screen starts or finishes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!startNext() && !finishTop()) return;
        }
    }

    /** Lets main looper time pass ten times faster than the app's own timers and threads. */
    public void advance(long millis) {
        for (long t = 0; t < millis; t += 100) step(10, 100);
    }

    /** Waits in real time (the app's own threads and Timers), idling the main looper meanwhile. */
    public void waitReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step(20, 20);
    }

    private void step(long realMillis, long looperMillis) {
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(looperMillis));
        settle();
    }

    /** Waits in real time until the condition holds, at most maxMillis; returns whether it did. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            waitReal(50);
        }
        return true;
    }

    private boolean startNext() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity shadow = shadowOf(stack.get(i).controller.get());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started == null) continue;
            ComponentName component = started.intent.getComponent();
            if (Intent.ACTION_CREATE_DOCUMENT.equals(started.intent.getAction())) {
                // the document picker: the user saves under the suggested name
                File file = new File(top().getExternalFilesDir(null), started.intent.getStringExtra(Intent.EXTRA_TITLE));
                shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                return true;
            }
            if (component == null || !component.getPackageName().equals(top().getPackageName())) {
                // another app's screen (e.g. the system settings): the user comes straight back
                shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                return true;
            }
            try {
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                stack.add(new Screen(Robolectric.buildActivity(cls, started.intent).setup(), started.requestCode));
                optionsMenu();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        return false;
    }

    private boolean finishTop() {
        for (int i = stack.size() - 1; i > 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            ShadowActivity shadow = shadowOf(activity);
            stack.remove(i);
            screen.controller.pause().stop().destroy();
            Activity caller = stack.get(i - 1).controller.get();
            if (screen.requestCode >= 0) {
                shadowOf(caller).receiveResult(screen.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (i == stack.size()) stack.get(i - 1).controller.resume();
            return true;
        }
        return false;
    }

    public View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    /** Taps the view with this id (or the row itself, for "row") in row N of the list. */
    public void clickRow(int position, String idName) {
        row(position, idName).performClick();
        settle();
    }

    /** Row N of the list, scrolled into view one row at a time as a user would. */
    public View row(int position, String idName) {
        RecyclerView list = (RecyclerView) view("my_recycler_view");
        layout(list);
        int from = Math.max(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        for (int i = from; i != position; i += position > from ? 1 : -1) {
            list.scrollToPosition(i);
            layout(list);
        }
        list.scrollToPosition(position);
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) throw new IllegalArgumentException("no row " + position);
        if (idName.equals("row")) return row;
        return row.findViewById(top().getResources().getIdentifier(idName, "id", top().getPackageName()));
    }

    private static void layout(RecyclerView list) {
        int w = list.getWidth() > 0 ? list.getWidth() : 1080, h = list.getHeight() > 0 ? list.getHeight() : 1600;
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
    }

    /** Taps the button with this text on the screen on top. */
    public void press(String buttonText) {
        View b = find(top().getWindow().getDecorView(), buttonText);
        if (b == null) throw new IllegalArgumentException("no button " + buttonText + " on " + screen());
        b.performClick();
        settle();
    }

    /** Picks item N of a spinner. */
    public void select(String idName, int position) {
        Spinner spinner = (Spinner) view(idName);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, spinner.getItemIdAtPosition(position));
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** The options menu of the screen on top, created once per screen as the action bar does. */
    public Menu optionsMenu() {
        Activity a = top();
        Menu menu = menus.get(a);
        if (menu == null) {
            menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
            a.onCreateOptionsMenu(menu);
            menus.put(a, menu);
        }
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Picks the options menu item with this title (or the start of it). */
    public void menu(String title) {
        Menu menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getTitle().toString().startsWith(title)) {
                top().onOptionsItemSelected(item);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    public String menuTitle(int index) {
        return optionsMenu().getItem(index).getTitle().toString();
    }

    /** The dialog shown last that is still open, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Taps the button with this text in the open dialog. */
    public void answer(String buttonText) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog open");
        View b = find(d.getWindow().getDecorView(), buttonText);
        if (b == null) throw new IllegalArgumentException("no button " + buttonText + " in " + describe(d.getWindow().getDecorView()));
        b.performClick();
        settle();
    }

    /** Sets the open date picker to this day and taps its OK. */
    public void date(java.time.LocalDate day) {
        Dialog d = dialog();
        if (!(d instanceof DatePickerDialog)) throw new IllegalStateException("no date picker open");
        ((DatePickerDialog) d).getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View find(View v, String text) {
        if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** What the screen on top shows: title, texts, buttons, its options menu and the open dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top().getClass().getSimpleName()).append(": ").append(top().getTitle()).append('\n');
        sb.append(describe(top().getWindow().getDecorView().findViewById(android.R.id.content)));
        Menu menu = optionsMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.append(" | ").append(menu.getItem(i).getTitle());
        if (items.length() > 0) sb.append("  menu:").append(items.substring(2)).append('\n');
        Dialog d = dialog();
        if (d != null) sb.append("-- dialog\n").append(describe(d.getWindow().getDecorView()));
        return sb.toString();
    }

    public static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        describe(root, sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? idName(v) : "";
        if (v instanceof CompoundButton) {
            sb.append("  [").append(((CompoundButton) v).isChecked() ? "x" : " ").append("] ").append(id).append(' ').append(((TextView) v).getText()).append('\n');
        } else if (v instanceof Button) {
            sb.append("  <").append(((Button) v).getText()).append(">").append(v.isEnabled() ? "" : " (off)").append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            sb.append("  ").append(id).append(": ").append(((Spinner) v).getSelectedItem()).append('\n');
        } else if (v instanceof ProgressBar && ((ProgressBar) v).getMax() > 0 && !((ProgressBar) v).isIndeterminate()) {
            sb.append("  ").append(id).append(": ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
