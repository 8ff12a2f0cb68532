/*
 * Runs the MIDlet under headless MicroEmulator and gives tests one way to act on it. start
 * launches the emulator once and waits for the main menu, waitFor and waitForOther poll the
 * current screen, and key, press, paint and choose call a screen's own methods by reflection. Key
 * presses, paints and command actions all pass through onDisplay, so they run on the display's
 * event thread like real input, and any exception comes back to the test thread. get and
 * assertText read private fields, letting tests check a screen's state without accessors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per test JVM in headless MicroEmulator, as the phone does,
 * and drives its screens with their own key codes and commands.
 */
final class Host {

    /**
     * Guarded by the class lock on start, so the emulator is launched at most once per JVM.
     */
    private static boolean started = false;

    private Host() {
    }

    static synchronized void start() {
        if (!started) {
            // Record stores are kept in memory, and the MIDlet class is loaded by the system class
            // loader, so the casts in these tests work on the same classes the emulator runs.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Solution"});
            started = true;
        }
        // Runs on every call, so each test class begins by confirming the main menu is showing.
        waitFor(MenuScreen.getInstance());
    }

    static Displayable current() {
        return Solution.getInstance().getDisplay().getCurrent();
    }

    /** The display shows screens a moment after setCurrent, so this waits up to five seconds. */
    static <T extends Displayable> T waitFor(T expected) {
        // Polls every 10 ms; the assertSame after the loop fails the test if the screen never
        // shows.
        for (int i = 0; i < 500 && current() != expected; i++) {
            sleep(10);
        }
        assertSame(expected, current());
        return expected;
    }

    static Displayable waitForOther(Displayable old) {
        // Returns without asserting: if old stays current for the whole wait, old itself is
        // returned.
        for (int i = 0; i < 500 && current() == old; i++) {
            sleep(10);
        }
        return current();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the action on the emulator's event thread, where the phone delivers keys, commands and
     * paints one after another, and waits for it.
     */
    static void onDisplay(Runnable action) {
        // A one-slot array, since the lambda can write into a captured array but cannot reassign a
        // local.
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Solution.getInstance().getDisplay().callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                // Counted down in finally so the test thread is released even when the action
                // throws.
                done.countDown();
            }
        });
        try {
            // await returns false when the action has not finished within 5 seconds.
            assertTrue("the display's event thread did not run the action", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runtime exceptions, including those invoke unwraps, are rethrown as they are; any other
        // throwable, AssertionError included, is wrapped in a new AssertionError.
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        } else if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Presses a key, then paints the canvas into an image as the display does. */
    static Image key(Canvas canvas, int keyCode) {
        onDisplay(() -> invoke(canvas, "keyPressed", new Class[] {int.class}, new Object[] {Integer.valueOf(keyCode)}));
        return paint(canvas);
    }

    static Image press(Canvas canvas, int gameAction) {
        // getKeyCode maps the game action to this device's key code, which keyPressed then
        // receives like a real key.
        return key(canvas, canvas.getKeyCode(gameAction));
    }

    static Image paint(Canvas canvas) {
        // A fresh image the canvas's size each call, so no pixels of an earlier paint can remain.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        onDisplay(() -> invoke(canvas, "paint", new Class[] {Graphics.class}, new Object[] {image.getGraphics()}));
        return image;
    }

    /** Picks the screen's own command with this label, as a soft key menu does. */
    static void choose(Displayable screen, String label) {
        // invoke walks up the class chain, so getCommands may be declared in any superclass; this
        // call runs on the test thread.
        Vector commands = (Vector) invoke(screen, "getCommands", new Class[0], new Object[0]);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // The first command with an equal label wins; the match is exact and case-sensitive.
            if (command.getLabel().equals(label)) {
                choose(screen, command);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    static void choose(Displayable screen, Command command) {
        // The listener is fetched on the test thread and called on the event thread, as a soft key
        // press would be.
        CommandListener listener = (CommandListener) invoke(screen, "getCommandListener", new Class[0], new Object[0]);
        onDisplay(() -> listener.commandAction(command, screen));
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // there, not inherited.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void assertText(String expected, Object owner, String fieldName) {
        assertEquals(expected, ((TextInputField) get(owner, fieldName)).getText());
    }

    private static Object invoke(Object target, String name, Class[] types, Object[] args) {
        // Goes from the runtime class up to Object and uses the first class that declares a
        // matching method.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (java.lang.reflect.InvocationTargetException e) {
                // The called method's own exception is unwrapped so the test sees the real cause.
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no method " + name + " on " + target);
    }
}
