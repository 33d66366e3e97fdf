/*
 * Test helpers that launch PaintKIP once through its main and drive its real Swing widgets.
 * Lookups walk every window's component tree and find widgets by name, text or position. Actions
 * go through edt and return only after the event thread has run them. shot, count, same, exported
 * and printed read back what the program paints, exports or prints.
 */
package tube.model.finder;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.*;

/**
 * Starts PaintKIP once per JVM the way a user does (its main) and drives its real widgets.
 * The widgets are static in PaintKIP, so every test class runs in a JVM of its own.
 */
final class Gui {
    static final String TITLE = "Paint KIP: Sync Image and Model";
    /**
     * This is set once by start and used by key and shot, so start must run first.
     */
    private static PaintKIP kip;
    /**
     * Holds the arguments of the first start call; later calls must pass equal ones.
     */
    private static List<String> started;

    private Gui() {
    }

    static synchronized PaintKIP start(String... args) {
        // Other arguments are rejected because the cached kip was launched with the first ones;
        // equal arguments just return it.
        if (started != null && !started.equals(List.of(args)))
            throw new AssertionError("each test class needs a JVM of its own (surefire reuseForks=false)");
        started = List.of(args);
        if (kip == null) {
            PaintKIP.main(args);
            // The PaintKIP is taken from the direct children of frames with exactly this title; if
            // several match, the last one found is kept.
            for (Frame f : Frame.getFrames())
                if (TITLE.equals(f.getTitle()))
                    for (Component c : f.getComponents())
                        if (c instanceof PaintKIP) kip = (PaintKIP) c;
            // This lets events queued during startup finish before any test touches the widgets.
            idle();
        }
        return kip;
    }

    /** Runs on the event thread and waits, as the user's actions do. */
    static void edt(Runnable r) {
        try {
            // The task runs inline on the event thread, because invokeAndWait throws when called
            // from that thread.
            if (EventQueue.isDispatchThread()) r.run();
            else EventQueue.invokeAndWait(r);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The task's own exception is rethrown, so an AssertionError inside edt reports as
            // itself.
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Two empty round trips are made; the second also waits for events posted while the first ran.
     */
    static void idle() {
        edt(() -> { });
        edt(() -> { });
    }

    /**
     * Polls cond on the calling thread every 20 ms for up to 10 seconds, then idles.
     */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    static <T extends Component> List<T> all(Class<T> type, Predicate<T> p) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows()) collect(w, type, p, found);
        return found;
    }

    /**
     * The walk is depth-first with the parent before its children, so results follow window order,
     * then tree order.
     */
    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> p, List<T> out) {
        if (type.isInstance(c) && p.test(type.cast(c))) out.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) collect(child, type, p, out);
    }

    /**
     * Returns the last match in that order; an empty result is an AssertionError.
     */
    static <T extends Component> T one(Class<T> type, Predicate<T> p, String what) {
        List<T> found = all(type, p);
        if (found.isEmpty()) throw new AssertionError("no " + what);
        return found.get(found.size() - 1);
    }

    /** The text field a parameter name is given to (its settings key). */
    static JTextField field(String name) {
        return one(JTextField.class, f -> name.equals(f.getName()), "field " + name);
    }

    /** The slider on the row of a parameter field. */
    static JScrollBar bar(String name) {
        JTextField f = field(name);
        // A slider belongs to a field when it shares the field's parent and y coordinate.
        return one(JScrollBar.class, b -> b.getParent() == f.getParent() && b.getY() == f.getY(), "bar " + name);
    }

    static JButton button(String text) {
        return one(JButton.class, b -> text.equals(b.getText()) && b.isShowing(), "button " + text);
    }

    /** A check box by its text, or the bare box just left of the trace button with that text. */
    static JCheckBox box(String text) {
        // An exact text match wins first, taking the first in window order.
        List<JCheckBox> named = all(JCheckBox.class, b -> text.equals(b.getText()));
        if (!named.isEmpty()) return named.get(0);
        JButton b = one(JButton.class, x -> text.equals(x.getText()), "trace button " + text);
        JCheckBox best = null;
        // Among boxes on the button's parent and row to its left, the one with the largest x wins:
        // boxes at x 10 and 40 before a button at 60 give the one at 40.
        for (JCheckBox c : all(JCheckBox.class, c -> c.getParent() == b.getParent() && c.getY() == b.getY()
                && c.getX() < b.getX()))
            if (best == null || c.getX() > best.getX()) best = c;
        if (best == null) throw new AssertionError("no box for " + text);
        return best;
    }

    static void enter(String name, String text) {
        JTextField f = field(name);
        edt(() -> {
            f.setText(text);
            // postActionEvent fires the field's action listeners as Enter does; setText alone
            // fires none.
            f.postActionEvent();
        });
    }

    static void tick(String text, boolean on) {
        JCheckBox b = box(text);
        edt(() -> {
            // The box is clicked only when its state differs, so tick(x, true) twice leaves it on.
            if (b.isSelected() != on) b.doClick();
        });
    }

    static void click(String text) {
        JButton b = button(text);
        edt(b::doClick);
    }

    /**
     * rotation becomes getWheelRotation, with unit scrolling of 3 per notch and a click count of
     * 0.
     */
    static void wheel(Component c, int x, int y, int rotation, int modifiers) {
        edt(() -> c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                modifiers, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
    }

    static void mouse(Component c, int id, int x, int y, int button) {
        // Button 3 also sets popupTrigger; any other number but 1 gets no down mask.
        int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : button == 1 ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // Unlike the other actions, this dispatches on the calling thread. Releases carry no
        // modifiers and moves report NOBUTTON.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
                x, y, 1, button == 3, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button));
    }

    static void key(int modifiers, int code) {
        // Calls kip.keyPressed directly, so no focus is needed.
        edt(() -> kip.keyPressed(new KeyEvent(kip, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** What the program prints while r runs on the event thread. */
    static String printed(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on so printed lines reach the buffer before it is read.
        System.setOut(new PrintStream(bytes, true));
        try {
            edt(r);
        } finally {
            // System.out is restored in finally, so an exception from r does not leave output
            // captured.
            System.setOut(old);
        }
        return bytes.toString();
    }

    /** The picture the program paints. */
    static BufferedImage shot() {
        Frame f = kip.frame;
        // The image is sized to the frame rather than to kip, and filled by kip.paint on the event
        // thread.
        BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            Graphics g = img.getGraphics();
            kip.paint(g);
            g.dispose();
        });
        return img;
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        // Alpha is masked off both sides, so pixels match the colour by RGB alone.
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) n++;
        return n;
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        // Only a's size is walked, so b must be at least as large; alpha counts here.
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    /** A number written as NAME=value in the exported model text. */
    static double exported(String name) {
        String[] text = new String[1];
        edt(() -> text[0] = kip.buildNetlist());
        // The name must follow a space, "*" or "+". The value allows an optional minus sign,
        // digits, dots and an E exponent, so " MU=1.5E-3" yields 0.0015. Only the first match
        // counts.
        Matcher m = Pattern.compile("[ *+]" + Pattern.quote(name) + "=(-?[0-9.]+(?:E-?[0-9]+)?)").matcher(text[0]);
        if (!m.find()) throw new AssertionError(name + " not in model text");
        return Double.parseDouble(m.group(1));
    }

    /** A private static double of PaintKIP, such as a figure of the mouse readout. */
    static double staticField(String name) {
        try {
            java.lang.reflect.Field f = PaintKIP.class.getDeclaredField(name);
            f.setAccessible(true);
            // getDouble(null) works because the field is static.
            return f.getDouble(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Window window(String titleStart) {
        for (Window w : Window.getWindows()) {
            // Only Frame and Dialog titles are checked; other windows never match.
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
            if (t != null && t.startsWith(titleStart) && w.isShowing()) return w;
        }
        return null;
    }

    static void dispose(String titleStart) {
        // The lookup repeats after each dispose and ends once no showing window has this title
        // prefix.
        for (Window w; (w = window(titleStart)) != null; ) {
            Window x = w;
            edt(x::dispose);
        }
    }
}
