package com.amazon.android.tv.tenfoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.transition.Transition;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the device's part under Robolectric and no more. It starts the app from its
 * launcher intent, keeps the activity stack (started activities are created and resumed, finished
 * ones destroyed and their results handed back; a scene-transition start runs the new window's
 * shared-element enter transition), lets the looper and background work run, plays
 * the keys given (-Dkeys=DOWN,CENTER,...; "text:abc" types letters, WAIT lets time pass; -Dlog=true
 * prints the app's log; GAMEPAD:7 plugs in gamepad 7 and 7:A presses its A), drives
 * each GLSurfaceView's renderer on a GL thread, and after each step prints the top activity and
 * the focused view and saves target/screens/NN.png. Job tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /** One activity of the stack, with the request code it was started for (-1 for none). */
    public static class Entry {
        public final ActivityController<? extends Activity> controller;
        public final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public static final int REMOTE = 3;
    public final List<Entry> stack = new ArrayList<>();
    private final Map<GLSurfaceView, GLSurfaceView.Renderer> mSurfaces = new IdentityHashMap<>();
    private final ExecutorService mGlThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
    private int mScreen = 0;
    private int mDevice = REMOTE;
    private Bitmap mFrame;
    private boolean mPrint = true;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // A link is sent as the system sends it, to the app that is not running yet.
        String link = System.getProperty("link");
        if (link != null) {
            send(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else {
            start();
        }
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.startsWith("GAMEPAD:")) {
                addGamepad(Integer.parseInt(key.substring(8)));
            } else if (key.matches("\\d+:.+")) {
                pressFrom(Integer.parseInt(key.substring(0, key.indexOf(':'))), key.substring(key.indexOf(':') + 1));
            } else if (!key.isEmpty()) {
                press(key);
            }
        }
    }

    /** Plugs in an input device and tells the listeners that the app registered, as the system does. */
    public AppRun addInputDevice(InputDevice device) {
        shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).addInputDevice(device);
        for (InputManager.InputDeviceListener listener : inputDeviceListeners()) {
            listener.onInputDeviceAdded(device.getId());
        }
        return this;
    }

    /** The input device listeners that the app has registered with the system. */
    public List<InputManager.InputDeviceListener> inputDeviceListeners() {
        List<?> delegates = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.hardware.input.InputManagerGlobal"), "getInstance"),
                "mInputDeviceListeners");
        List<InputManager.InputDeviceListener> listeners = new ArrayList<>();
        for (Object delegate : delegates) {
            listeners.add(ReflectionHelpers.getField(delegate, "mListener"));
        }
        return listeners;
    }

    public AppRun quiet() {
        mPrint = false;
        return this;
    }

    /** Starts the launcher activity, then lets the app settle. */
    public AppRun start() throws Exception {
        boot();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo info = found.get(0);
        open(main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)), -1);
        return step("START");
    }

    private boolean mBooted;

    /** The device's state before any app runs. */
    private void boot() {
        if (mBooted) {
            return;
        }
        mBooted = true;
        // A TV has no touch screen: its windows are never in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The TV's remote, as the app knows it.
        addInputDevice(InputDeviceBuilder.newBuilder().setId(REMOTE).setName("Amazon Fire TV Remote")
                .setSources(InputDevice.SOURCE_DPAD | InputDevice.SOURCE_KEYBOARD)
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build());
    }

    /** Sends an intent to the app as the system would, on top of what runs. */
    public AppRun send(Intent intent) throws Exception {
        boot();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        open(intent, -1);
        return step("INTENT");
    }

    /** The focused view of the top screen, or null. */
    public View focus() {
        return top().getWindow().getDecorView().findFocus();
    }

    /** The shown views of the given type on the top screen, in drawing order. */
    public <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(top().getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Plugs in a gamepad with this id. */
    public AppRun addGamepad(int id) throws Exception {
        addInputDevice(InputDeviceBuilder.newBuilder().setId(id).setName("Gamepad " + id).setDescriptor("gamepad-" + id)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_DPAD).build());
        return step("GAMEPAD");
    }

    /** Plays one key from the given device, as press does from the remote. */
    public AppRun pressFrom(int deviceId, String key) throws Exception {
        int device = mDevice;
        mDevice = deviceId;
        try {
            return press(key);
        } finally {
            mDevice = device;
        }
    }

    /** Plays one key (or "text:letters", or WAIT) into the top activity and lets the app settle. */
    public AppRun press(String key) throws Exception {
        if (key.startsWith("text:")) {
            for (char c : key.substring(5).toCharArray()) {
                dispatch(KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c)));
            }
        } else if (!key.equals("WAIT")) {
            dispatch(keyCode(key));
        }
        return step(key);
    }

    private static int keyCode(String key) {
        switch (key) {
            case "UP": case "DOWN": case "LEFT": case "RIGHT": case "CENTER":
                return KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key);
            case "X": case "Y": case "A": case "B":
                return KeyEvent.keyCodeFromString("KEYCODE_BUTTON_" + key);
            default:
                return KeyEvent.keyCodeFromString("KEYCODE_" + key);
        }
    }

    /** Sends the key through the window's input stages, as a remote's key arrives. */
    private void dispatch(int keyCode) {
        long now = android.os.SystemClock.uptimeMillis();
        input(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, mDevice, 0, 0, InputDevice.SOURCE_DPAD));
        settle(2);
        input(new KeyEvent(now, android.os.SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0, 0, mDevice, 0, 0, InputDevice.SOURCE_DPAD));
    }

    private void input(KeyEvent event) {
        Object root = top().getWindow().getDecorView().getViewRootImpl();
        ReflectionHelpers.callInstanceMethod(root, "dispatchInputEvent", ClassParameter.from(android.view.InputEvent.class, event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, follows the activity stack, drives the renderers, then reports. */
    public AppRun step(String label) throws Exception {
        // Three seconds at least, so fades and the screens' key holds are over; more while the
        // activity stack still changes.
        for (int round = 0, quiet = 0; round < 100 && quiet < 30; round++) {
            settle(1);
            boolean changed = followStack();
            drawFrames(round == 0 ? 3 : 1);
            quiet = changed ? 0 : quiet + 1;
        }
        report(label);
        return this;
    }

    private void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawScreen();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's task as the system reports it: its activity count and top activity. */
    private void setTasks(ComponentName top, int count) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = count;
        task.topActivity = top;
        task.baseActivity = stack.isEmpty() ? top : stack.get(0).controller.get().getComponentName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Draws the top activity as the display would each frame, so view animations run on. */
    private Bitmap drawScreen() {
        Activity activity = top();
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor == null || decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        if (mFrame == null || mFrame.getWidth() != decor.getWidth() || mFrame.getHeight() != decor.getHeight()) {
            mFrame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        mFrame.eraseColor(0);
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        }
        decor.draw(new Canvas(mFrame));
        return mFrame;
    }

    private boolean followStack() throws Exception {
        boolean changed = false;
        for (Intent started = null; top() != null; ) {
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next == null) {
                break;
            }
            started = next.intent;
            if (started.getComponent() == null) {
                started.setComponent(started.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            if (started.getComponent() == null) {
                continue;
            }
            open(started, next.requestCode);
            if (next.options != null && ActivityOptions.fromBundle(next.options).getAnimationType() == ActivityOptions.ANIM_SCENE_TRANSITION) {
                enterTransition();
            }
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing() || entry.controller.get().isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    // Those above go; a standard activity goes too and starts anew, a single-top
                    // one gets the intent.
                    boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                    int keep = singleTop ? i + 1 : i;
                    for (int j = keep; j < stack.size(); j++) {
                        stack.get(j).controller.get().finish();
                    }
                    while (stack.size() > keep) {
                        close(stack.size() - 1);
                    }
                    if (singleTop) {
                        stack.get(i).controller.pause().newIntent(intent).resume().windowFocusChanged(true);
                        return;
                    }
                    break;
                }
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().windowFocusChanged(false);
        }
        setTasks(intent.getComponent(), stack.size() + 1);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        // The activity's current focus is its window's focused view, as on a device.
        controller.get().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener((oldFocus, newFocus) -> shadowOf(controller.get()).setCurrentFocus(newFocus));
        stack.add(new Entry(controller, requestCode));
        // The new window's GL views get their surfaces as soon as it shows.
        drawFrames(0);
        if (below != null && !below.isFinishing()) {
            for (Entry e : stack) {
                if (e.controller.get() == below) {
                    e.controller.stop();
                }
            }
        }
    }

    /** The top window's shared-element enter transition starts and ends, as the device runs it, and its listeners hear it. */
    private void enterTransition() {
        Transition transition = top().getWindow().getSharedElementEnterTransition();
        List<Transition.TransitionListener> listeners = transition == null ? null : ReflectionHelpers.getField(transition, "mListeners");
        if (listeners == null) {
            return;
        }
        for (Transition.TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionStart(transition);
        }
        settle((int) (transition.getDuration() / 100) + 1);
        for (Transition.TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(transition);
        }
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        Activity finished = entry.controller.get();
        boolean wasTop = index == stack.size();
        if (!finished.isDestroyed()) {
            entry.controller.pause().stop().destroy();
        }
        mSurfaces.keySet().removeIf(view -> view.getContext() == finished);
        if (!stack.isEmpty()) {
            setTasks(top().getComponentName(), stack.size());
        }
        // A result goes back only to an activity that comes back; a finishing one gets none.
        if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
            Entry below = stack.get(stack.size() - 1);
            if (entry.requestCode >= 0) {
                ReflectionHelpers.callInstanceMethod(Activity.class, below.controller.get(), "onActivityResult",
                        ClassParameter.from(int.class, entry.requestCode),
                        ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
                        ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
            }
            below.controller.restart().resume().windowFocusChanged(true);
        }
    }

    /**
     * Each GLSurfaceView gets its surface once its activity has been shown, as the device's GL
     * thread makes it; the top activity's views also draw frames.
     */
    private void drawFrames(int frames) throws Exception {
        for (Entry entry : new ArrayList<>(stack)) {
            List<GLSurfaceView> views = new ArrayList<>();
            findSurfaces(entry.controller.get().getWindow().getDecorView(), views);
            boolean isTop = entry.controller.get() == top();
            for (GLSurfaceView view : views) {
                GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
                if (renderer == null) {
                    continue;
                }
                if (!mSurfaces.containsKey(view)) {
                    mSurfaces.put(view, renderer);
                    int w = Math.max(view.getWidth(), 1920);
                    int h = Math.max(view.getHeight(), 1080);
                    mGlThread.submit(() -> {
                        renderer.onSurfaceCreated(null, null);
                        renderer.onSurfaceChanged(null, w, h);
                        return null;
                    }).get(10, TimeUnit.SECONDS);
                }
                for (int i = 0; isTop && i < frames; i++) {
                    mGlThread.submit(() -> {
                        renderer.onDrawFrame(null);
                        return null;
                    }).get(10, TimeUnit.SECONDS);
                }
            }
        }
    }

    private static void findSurfaces(View view, List<GLSurfaceView> out) {
        if (view instanceof GLSurfaceView && view.isShown()) {
            out.add((GLSurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void report(String label) throws Exception {
        Activity activity = top();
        mScreen++;
        if (!mPrint) {
            return;
        }
        View focus = activity == null ? null : activity.getWindow().getDecorView().findFocus();
        String focused = "none";
        if (focus != null) {
            focused = focus.getClass().getSimpleName();
            // A button inside a custom button is named by the custom button.
            View named = focus.getId() == View.NO_ID || !(focus.getParent() instanceof ViewGroup) ? focus
                    : (View) ((View) focus.getParent()).getParent();
            View shown = named != null && named.getId() != View.NO_ID && named.getClass().getSimpleName().startsWith("Custom") ? named : focus;
            if (shown.getId() != View.NO_ID) {
                focused += " @" + activity.getResources().getResourceEntryName(shown.getId());
            }
        }
        System.out.printf("%02d %-8s top=%s focus=%s%n", mScreen, label,
                activity == null ? "none" : activity.getClass().getSimpleName(), focused);
        if (activity != null && Boolean.getBoolean("log")) {
            if (activity instanceof com.amazon.android.tv.tenfoot.base.BaseActivity) {
                System.out.println("keyBlock=" + ReflectionHelpers.getField(activity, "mKeyBlockState") + " fading=" + ReflectionHelpers.getField(activity, "mIsFading")
                        + " touchMode=" + activity.getWindow().getDecorView().isInTouchMode() + " windowFocus=" + activity.hasWindowFocus());
            }
            dump(activity.getWindow().getDecorView(), "");
        }
        Bitmap bitmap = drawScreen();
        if (bitmap != null) {
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", mScreen)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void dump(View view, String indent) {
        System.out.printf("%s%s %s %dx%d@%d,%d vis=%d alpha=%.1f%s%n", indent, view.getClass().getSimpleName(),
                view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "", view.getWidth(), view.getHeight(),
                view.getLeft(), view.getTop(), view.getVisibility(), view.getAlpha(), (view.isFocused() ? " FOCUSED" : "")
                + (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null ? " img" : "")
                + (view instanceof android.widget.TextView ? " '" + ((android.widget.TextView) view).getText() + "'" : "") + (view.getAnimation() != null ? " anim=" + view.getAnimation().hasEnded() : "") + (view instanceof ViewGroup && ((ViewGroup) view).getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS ? " BLOCK" : "") + (view.isFocusable() ? " F" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
