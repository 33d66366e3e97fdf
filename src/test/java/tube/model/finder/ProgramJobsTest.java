/*
 * Drives the program started without an image through its controls: fields, checkboxes, sliders,
 * the mouse wheel, drags, keys, the clipboard, drag-and-drop, the model window and the exit
 * question. All tests share one static PaintKIP instance. Each test therefore restores what it
 * changed, often by typing values back into the script field, because later tests read the same
 * state; the model texts in job14 to job16, for instance, expect MU=10 and KG1=2200. Helpers find
 * windows and components by title, text or tooltip. closeExtraWindows runs after each test.
 */
package tube.model.finder;

import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.dnd.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the program started without an image (one JVM, one program, as a user starts it). */
class ProgramJobsTest {
    static PaintKIP kip;

    @BeforeAll
    static void startProgram() {
        kip = start();
    }

    /**
     * The model and jig windows are disposed by title after each test, so window lookups in later
     * tests do not find frames left from earlier ones.
     */
    @AfterEach
    void closeExtraWindows() {
        dispose("SPICE Model");
        dispose("LTSpice JIG");
    }

    /**
     * Windows are recorded before clicking "Model", so only a frame that is new and showing is
     * returned, even if earlier model windows with the same title still exist. Throws
     * AssertionError when the click opens no frame.
     */
    static Frame modelWindow() {
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        click("Model");
        for (Window w : Window.getWindows())
            if (!before.contains(w) && w instanceof Frame && w.isShowing()) return (Frame) w;
        throw new AssertionError("no model window");
    }

    /**
     * The model text is the AWT TextArea inside the given window; the Help window in job22 is read
     * the same way.
     */
    static TextArea text(Window w) {
        return one(TextArea.class, t -> SwingUtilities.getWindowAncestor(t) == w, "model text");
    }

    /**
     * Matches both the text and the owning window, since several windows show buttons such as
     * "Yes" or "Update PARAMS".
     */
    static JButton buttonIn(Window w, String text) {
        return one(JButton.class, b -> text.equals(b.getText()) && SwingUtilities.getWindowAncestor(b) == w, text);
    }

    /**
     * The options button has no text to match, so it is found by its tooltip, spelled exactly as
     * the program sets it.
     */
    static void options() {
        edt(one(JButton.class, b -> "Controls,Options,Setings".equals(b.getToolTipText()), "options")::doClick);
    }

    @Test
    void job02_startWithoutImageShowsWindowAndControlPanel() {
        assertEquals(TITLE, kip.frame.getTitle());
        assertTrue(kip.frame.isShowing());
        // Without an image the frame is expected at 1210x738, and no background image is set.
        assertEquals(new Dimension(1210, 738), kip.frame.getSize());
        assertNull(kip.backgroundImage);
        assertTrue(button("Model").isShowing());
        assertTrue(field("<<script>>").isShowing());
        assertTrue(box("Plate Current").isSelected());
        assertTrue(box("Loadline for load Rp").isSelected());
        assertTrue(box("XY Grid").isSelected());
        // Blue pixels in a screenshot show that the default model's curves were drawn.
        assertTrue(count(shot(), Color.blue) > 0, "the model's curves are drawn");
    }

    @Test
    void job05_spiceParameterByFieldSliderAndWheel() {
        // The MU field and slider are used only after unlocking; job11 shows MU disabled while
        // locked.
        tick("unlock SPICE params", true);
        enter("MU", "12");
        assertEquals(12, kip.mu, 1e-9);
        JScrollBar bar = bar("MU");
        // Slider position 150 is expected to give MU 18.
        edt(() -> bar.setValue(150));
        assertEquals(18, kip.mu, 1e-9);
        // One notch up on the field scales MU by 1.03, from 18 to 18.54. One notch down on the bar
        // scales it by 0.97. The two steps do not cancel: 18·1.03·0.97 = 17.9838.
        wheel(field("MU"), 5, 5, 1, 0);
        assertEquals(18 * 1.03, kip.mu, 1e-9);
        assertEquals(100, bar.getValue());
        wheel(bar, 5, 5, -1, 0);
        assertEquals(18 * 1.03 * 0.97, kip.mu, 1e-9);
        // MU and the lock are put back for later tests.
        enter("MU", "10");
        tick("unlock SPICE params", false);
    }

    @Test
    void job06_scriptFieldTakesNumbersInOrderAndNamedPairs() {
        // Bare numbers fill fields in order: Vp_MAX 600, Ip_MAX 300 (stored divided by 1000 as
        // 0.3), Vg_step 10, Vg_start -5 and Vg_count 7.
        enter("<<script>>", "600 300 10 -5 7");
        assertEquals(600, kip.maxVoltage, 1e-9);
        assertEquals(0.3, kip.ipMax, 1e-9);
        assertEquals(10, kip.vgStep, 1e-9);
        assertEquals(-5, kip.vgStart, 1e-9);
        assertEquals(7, kip.vgCount);
        // After Enter the field is expected to hold only the first three numbers.
        assertEquals("600 300 10", field("<<script>>").getText());
        // Named pairs set values by name, mixing a SPICE parameter (KG1) with a field name
        // (Vg_count).
        enter("<<script>>", "KG1=1800 Vg_count=8");
        assertEquals(1800, kip.kg1, 1e-9);
        assertEquals(8, kip.vgCount);
        // Restores the curve family and KG1 that later tests and model texts depend on.
        enter("<<script>>", "750 250 5 0 9");
        enter("<<script>>", "KG1=2200");
    }

    @Test
    void job07_curveFamilyAxisCapacitanceAndFilamentFields() {
        // RFIL is enabled only while DHP is on, as the end of this test checks.
        tick("DHP", true);
        // Ip_MAX and the capacitances are scaled on entry: 200 becomes 0.2 (a factor of 1e-3) and
        // 2.5 becomes 2.5e-12 (a factor of 1e-12).
        Object[][] rows = { // field, typed value, model value after Enter, model value
                {"Vg_start", "-10", -10.0, (DoubleSupplier) () -> kip.vgStart},
                {"Vg_step", "4", 4.0, (DoubleSupplier) () -> kip.vgStep},
                {"Vg_count", "6", 6.0, (DoubleSupplier) () -> kip.vgCount},
                {"Vp_MAX", "500", 500.0, (DoubleSupplier) () -> kip.maxVoltage},
                {"Ip_MAX", "200", 0.2, (DoubleSupplier) () -> kip.ipMax},
                {"CCG", "2.5", 2.5e-12, (DoubleSupplier) () -> kip.ccg},
                {"CGP", "1.2", 1.2e-12, (DoubleSupplier) () -> kip.cgp},
                {"CCP", "1.5", 1.5e-12, (DoubleSupplier) () -> kip.ccp},
                {"RFIL", "12", 12.0, (DoubleSupplier) () -> kip.rfil}};
        for (Object[] r : rows) {
            String name = (String) r[0];
            DoubleSupplier value = (DoubleSupplier) r[3];
            assertTrue(field(name).isEnabled(), name);
            enter(name, (String) r[1]);
            // The delta of 1e-15 is needed because the capacitances are near 1e-12; a looser delta
            // would accept any capacitance.
            assertEquals((Double) r[2], value.getAsDouble(), 1e-15, name);
            wheel(field(name), 5, 5, 1, 0);
            // Only a rise after one wheel notch is checked, not its size.
            assertTrue(value.getAsDouble() > (Double) r[2], name + " wheel");
        }
        // Restores the curve family, then the capacitance and filament values.
        enter("<<script>>", "750 250 5 0 9");
        enter("<<script>>", "CCG=3 CGP=1.4 CCP=1.9 RFIL=10");
        tick("DHP", false);
        assertFalse(field("RFIL").isEnabled());
    }

    @Test
    void job08_traceBoxesShowAndHideTraces() {
        // No pixel in the screen-current palette colour may be drawn before that trace is ticked.
        Color green = PaintKIP.colors[PaintKIP.screenCurrentColor];
        assertEquals(0, count(shot(), green));
        tick("Screen Current", true);
        assertTrue(kip.showScreenCurrent);
        assertEquals(green, button("Screen Current").getForeground());
        assertTrue(count(shot(), green) > 0);
        tick("Screen Current", false);
        // An unticked trace's button is expected to turn grey.
        assertEquals(Color.GRAY, button("Screen Current").getForeground());
        assertEquals(0, count(shot(), green));
        tick("Plate Current", false);
        assertFalse(kip.showPlateCurrent);
        tick("Plate Current", true);
        tick("XY Grid", false);
        assertFalse(PaintKIP.xyGridOn);
        tick("XY Grid", true);
        assertTrue(PaintKIP.xyGridOn);
    }

    @Test
    void job09_traceColourByWheelAndByChooser() {
        JButton plate = button("Plate Current");
        // A wheel notch up on the trace button moves plateCurrentColor from palette index 0 to 1
        // and recolours the button.
        wheel(plate, 5, 5, 1, 0);
        assertEquals(1, PaintKIP.plateCurrentColor);
        assertEquals(PaintKIP.colors[1], plate.getForeground());
        // The right-button press is posted with invokeLater and the test then polls for the
        // chooser, so the test thread does not hang if opening the dialog holds the event thread.
        EventQueue.invokeLater(() -> mouse(plate, MouseEvent.MOUSE_PRESSED, 5, 5, 3));
        waitFor("colour chooser", () -> kip.colorChooserDialog != null && kip.colorChooserDialog.isShowing());
        Color orange = new Color(255, 128, 0);
        edt(() -> kip.colorChooser.setColor(orange));
        // The OK button is found by the look-and-feel's own OK text, so the match does not depend
        // on the locale.
        edt(buttonIn(kip.colorChooserDialog, UIManager.getString("ColorChooser.okText"))::doClick);
        // A chooser colour is not a palette entry, and the index is expected to become -1.
        waitFor("chosen colour", () -> PaintKIP.plateCurrentColor == -1);
        assertEquals(orange, plate.getForeground());
        assertTrue(count(shot(), orange) > 0);
        // The index and the button colour are both reset directly, since the wheel and the chooser
        // changed both.
        PaintKIP.plateCurrentColor = 0;
        edt(() -> plate.setForeground(PaintKIP.colors[0]));
    }

    @Test
    void job10_optionBoxesOpenDialogsWhoseRowsChangeTheModel() {
        // Unlocking and Grid Current come first so that each dialog's field is expected to be
        // enabled.
        tick("unlock SPICE params", true);
        tick("Grid Current", true);
        // Each row: the option box, the title of the dialog it opens, the field in that dialog,
        // the value typed and a getter for the model value.
        Object[][] rows = { // box, dialog, field, typed, value
                {"Kink", "Control curve's 'kink'", "KNK", -0.05, (DoubleSupplier) () -> kip.knk},
                {"Knee/Slope", "Knee with beam tetrode corner", "KNEX", 25.0, (DoubleSupplier) () -> kip.knex},
                {"Adv Knee,Slope", "Advanced Knee Params", "KD", 0.5, (DoubleSupplier) () -> kip.kd},
                {"NFB", "Apply Local NFB", "NFB", 0.05, (DoubleSupplier) () -> kip.nfb},
                {"Level 2", "Advanced Grid Params", "VGOFF", -0.7, (DoubleSupplier) () -> kip.vgoff}};
        for (Object[] r : rows) {
            String box = (String) r[0];
            tick(box, true);
            Window dialog = window((String) r[1]);
            assertNotNull(dialog, box);
            assertTrue(field((String) r[2]).isEnabled(), box);
            enter((String) r[2], String.valueOf(r[3]));
            assertEquals((Double) r[3], ((DoubleSupplier) r[4]).getAsDouble(), 1e-12, box);
            String[] model = new String[1];
            // A one-element array carries the String out of the lambda, because a lambda cannot
            // assign to a local variable.
            edt(() -> model[0] = kip.buildNetlist());
            // The text before the first ".SUBCKT TRIODE_" is the pentode model; if that marker
            // were absent, indexOf would give -1 and substring would throw.
            String pentode = model[0].substring(0, model[0].indexOf(".SUBCKT TRIODE_"));
            assertFalse(pentode.contains("V(1,"), box + ": the pentode has no node 1");
            tick(box, false);
            // Unticking a box is expected to hide its dialog, so window() no longer finds it.
            assertNull(window((String) r[1]), box + " hides its dialog");
        }
        tick("Grid Current", false);
        tick("unlock SPICE params", false);
    }

    @Test
    void job11_ultraLinearDhpAndUnlock() {
        tick("UltraLinear", true);
        assertTrue(field("UL").isEnabled());
        assertFalse(field("EG2").isEnabled());
        JTextField eg2 = field("EG2");
        // The Vg2 label is found as the label with the same parent and the same y as the EG2
        // field.
        assertEquals("Vg2=gui", one(JLabel.class, l -> l.getParent() == eg2.getParent() && l.getY() == eg2.getY(),
                "Vg2 label").getText());
        tick("UltraLinear", false);
        assertTrue(field("EG2").isEnabled());
        tick("DHP", true);
        assertTrue(field("RFIL").isEnabled());
        tick("DHP", false);
        // Turning DHP off leaves MU locked; only the unlock box enables the SPICE fields and Kink.
        assertFalse(field("MU").isEnabled());
        tick("unlock SPICE params", true);
        assertTrue(field("MU").isEnabled());
        assertTrue(box("Kink").isEnabled());
        tick("unlock SPICE params", false);
        assertFalse(field("MU").isEnabled());
    }

    @Test
    void job12_loadlineAndItsOptions() {
        assertTrue(field("Rp").isEnabled());
        tick("Loadline for load Rp", false);
        assertFalse(kip.showLoadLine);
        assertFalse(field("Rp").isEnabled());
        assertTrue(field("MU").isEnabled());
        tick("Loadline for load Rp", true);
        // With Vg span off, the manual Vg_ac and Vg_qui fields are enabled; turning it on disables
        // them again.
        tick("Vg span", false);
        assertTrue(field("Vg_ac").isEnabled() && field("Vg_qui").isEnabled());
        tick("Vg span", true);
        assertFalse(field("Vg_ac").isEnabled());
        // Y_SIZE is the exported plot height. Push-pull is expected to halve it, and turning PP
        // off restores it to within 1 pixel.
        double height = exported("Y_SIZE");
        tick("PP", true);
        assertTrue(kip.pushPull);
        // In push-pull, Vp_MAX is expected to become twice the quiescent plate voltage.
        assertEquals(2 * kip.vpQui, kip.maxVoltage, 1e-9);
        assertEquals(height / 2, exported("Y_SIZE"), 1);
        tick("Asym", true);
        assertTrue(field("K_asym").isEnabled());
        tick("Asym", false);
        tick("PP", false);
        assertEquals(height, exported("Y_SIZE"), 1);
        enter("Vp_MAX", "750");
        List<String> unchanged = new ArrayList<>();
        // Each box is toggled and then set back. Any option whose toggle leaves the screenshot
        // identical is collected, so a single failure names every such option.
        for (String option : new String[] {"HPlot", "XYProj", "Dissipation Plot"}) {
            boolean on = box(option).isSelected();
            BufferedImage before = shot();
            tick(option, !on);
            if (same(before, shot())) unchanged.add(option.trim());
            tick(option, on);
        }
        assertEquals(List.of(), unchanged, "options that do not change the plot");
        // The manual setting is expected to reproduce the span shot taken here: Vg_qui ± Vg_ac =
        // -40 ± 40 gives 0 to -80 V.
        enter("Vg_step", "10");
        BufferedImage span = shot();
        tick("Vg span", false);
        enter("Vg_ac", "40");
        enter("Vg_qui", "-40");
        BufferedImage typed = shot();
        // Vg_ac, Vg_qui and Vg_step go back to 20, -20 and 5.
        enter("Vg_ac", "20");
        enter("Vg_qui", "-20");
        tick("Vg span", true);
        enter("Vg_step", "5");
        assertTrue(same(span, typed), "the span 0..-80 V is Vg_qui -40 with Vin ampl 40");
        tick("Dissipation Plot", true);
        tick("PP", true);
        tick("Asym", true);
        shot();
        BufferedImage img = shot();
        tick("Asym", false);
        tick("PP", false);
        tick("Dissipation Plot", false);
        // top records the row of the first pure-green (0x00ff00) pixel, scanning rows top down.
        // Any green pixel more than 12 rows lower counts in below. On the first hit the
        // conditional assigns top = y and compares y with y+12, which never counts. For example,
        // with top 100, a pixel at row 113 counts and one at row 112 does not.
        int top = -1, below = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xffffff) == 0x00ff00 && (top < 0 ? (top = y) : y) > top + 12) below++;
        assertEquals(0, below, "with K_asym 1 the green P2 line lies under P1, only its label shows");
    }

    @Test
    void job13_mouseOnThePlot() {
        tick("unlock SPICE params", true);
        // The exported plot rectangle decides where each wheel event lands; the plot is expected
        // to act as regions, each scaling one value per notch.
        int x = (int) exported("X_MIN"), y = (int) exported("Y_MIN");
        int w = (int) exported("X_SIZE"), h = (int) exported("Y_SIZE");
        double mu = kip.mu, kg1 = kip.kg1, kp = kip.kp, ex = kip.ex, knee = kip.knee, ip = kip.ipMax, vp = kip.maxVoltage;
        // Upper part: the left sixth scales MU and the right sixth scales KG1 by 1.03 per notch
        // up. The centre moves them in opposite directions, so a notch down there gives MU·0.97
        // and KG1·1.03.
        wheel(kip, x + w / 6, y + h / 4, 1, 0);
        assertEquals(mu * 1.03, kip.mu, 1e-9);
        wheel(kip, x + w * 5 / 6, y + h / 4, 1, 0);
        assertEquals(kg1 * 1.03, kip.kg1, 1e-9);
        wheel(kip, x + w / 2, y + h / 4, -1, 0);
        assertEquals(mu * 1.03 * 0.97, kip.mu, 1e-9);
        assertEquals(kg1 * 1.03 * 1.03, kip.kg1, 1e-9);
        // Lower part: the left scales KNEE by 1.3 per notch, the centre scales EX and the right
        // scales KP, each by 1.03.
        wheel(kip, x + w / 6, y + h * 3 / 4, 1, 0);
        assertEquals(knee * 1.3, kip.knee, 1e-9);
        wheel(kip, x + w / 2, y + h * 3 / 4, 1, 0);
        assertEquals(ex * 1.03, kip.ex, 1e-9);
        wheel(kip, x + w * 5 / 6, y + h * 3 / 4, 1, 0);
        assertEquals(kp * 1.03, kip.kp, 1e-9);
        // Outside the plot the wheel scales the axes: left of the plot Ip_MAX, below it Vp_MAX.
        wheel(kip, x - 20, y + h / 2, 1, 0);
        assertEquals(ip * 1.03, kip.ipMax, 1e-9);
        wheel(kip, x + w / 2, y + h + 10, 1, 0);
        assertEquals(vp * 1.03, kip.maxVoltage, 1e-9);
        // pointerVg is read at the same pointer position with NFB off and then on. The readings
        // must differ by nfb times pointerVp, which is read afterwards.
        double[] vg = new double[2];
        for (int nfb = 0; nfb < 2; nfb++) {
            tick("NFB", nfb == 1);
            edt(() -> mouse(kip, MouseEvent.MOUSE_MOVED, x + w / 4, y + h / 2, 0));
            vg[nfb] = staticField("pointerVg");
        }
        tick("NFB", false);
        assertEquals(vg[0] - kip.nfb * staticField("pointerVp"), vg[1], 1e-9, "local NFB feeds back nfb * Vp");
        // Dragging from the plot centre by (30,20) is expected to shift X_MIN and Y_MIN by that
        // much and keep X_SIZE.
        edt(() -> {
            mouse(kip, MouseEvent.MOUSE_MOVED, x + w / 2, y + h / 2, 0);
            mouse(kip, MouseEvent.MOUSE_PRESSED, x + w / 2, y + h / 2, 1);
            mouse(kip, MouseEvent.MOUSE_DRAGGED, x + w / 2 + 30, y + h / 2 + 20, 1);
            mouse(kip, MouseEvent.MOUSE_RELEASED, x + w / 2 + 30, y + h / 2 + 20, 1);
        });
        assertEquals(x + 30, exported("X_MIN"));
        assertEquals(y + 20, exported("Y_MIN"));
        assertEquals(w, exported("X_SIZE"));
        // A press at the moved centre and a release at the old one, with no drag event between, is
        // expected to bring X_MIN back to x.
        edt(() -> {
            mouse(kip, MouseEvent.MOUSE_MOVED, x + w / 2 + 30, y + h / 2 + 20, 0);
            mouse(kip, MouseEvent.MOUSE_PRESSED, x + w / 2 + 30, y + h / 2 + 20, 1);
            mouse(kip, MouseEvent.MOUSE_RELEASED, x + w / 2, y + h / 2, 1);
        });
        assertEquals(x, exported("X_MIN"));
        // Setting X_MIN and Y_MIN through the script moves the plot by (40,30) before the click on
        // its new edge.
        enter("<<script>>", "X_MIN=" + (x + 40) + " Y_MIN=" + (y + 30));
        edt(() -> { // press on the left edge where it is now drawn and let go without moving
            mouse(kip, MouseEvent.MOUSE_MOVED, x + 40, y + 30 + h / 2, 0);
            mouse(kip, MouseEvent.MOUSE_PRESSED, x + 40, y + 30 + h / 2, 1);
            mouse(kip, MouseEvent.MOUSE_DRAGGED, x + 40, y + 30 + h / 2, 1);
            mouse(kip, MouseEvent.MOUSE_RELEASED, x + 40, y + 30 + h / 2, 1);
        });
        assertEquals(w, exported("X_SIZE"), "X_MIN moves the plot and keeps its width");
        assertEquals(h, exported("Y_SIZE"), "Y_MIN moves the plot and keeps its height");
        // Restores the position and every parameter the wheel changed.
        enter("<<script>>", "X_MIN=" + x + " Y_MIN=" + y);
        enter("<<script>>", "MU=10 KG1=2200 KP=18.77 EX=1.4 KNEE=12 Vp_MAX=750 Ip_MAX=250");
        tick("unlock SPICE params", false);
    }

    @Test
    void job14_modelWindowForEachKindOfModel() {
        // Checks the title, size and text of the default model window: the pentode subcircuit
        // followed by the triode one derived from it.
        Frame pentode = modelWindow();
        assertTrue(pentode.getTitle().startsWith("SPICE Model TEST "));
        assertEquals(new Dimension(580, 460), pentode.getSize());
        String text = text(pentode).getText();
        assertTrue(text.contains(".SUBCKT TEST P G2 G K"));
        assertTrue(text.contains("+ PARAMS: MU=10 KG1=2200"));
        assertTrue(text.contains(".SUBCKT TRIODE_TEST 1 2 3"), "the derived triode model follows");
        tick("DHP", true);
        // KLAM and KLAMG are set through the script so the DHP text carries them; "Update PARAMS"
        // must then read them back from that text.
        enter("<<script>>", "KLAM=2E-6 KLAMG=3E-4");
        Frame dhp = modelWindow();
        String dhpText = text(dhp).getText();
        assertTrue(dhpText.contains(".SUBCKT DHP_TEST P G K1 K2 G2 ; Direct Filament"));
        edt(buttonIn(dhp, "Update PARAMS")::doClick);
        assertEquals(2e-6, kip.klam, 1e-15, "KLAM read back from the DHP text");
        assertEquals(3e-4, kip.klamg, 1e-15, "KLAMG read back from the DHP text");
        tick("Grid Current", true);
        tick("Level 2", true);
        String level2 = text(modelWindow()).getText();
        assertTrue(level2.contains("Composite DHP with Advanced Grid Current"));
        assertTrue(level2.contains(".SUBCKT DHP_TEST P G K1 K2 G2"));
        // None of the three model texts may contain "P/MU" or a " 4 VALUE" source.
        for (String t : new String[] {text, dhpText, level2}) {
            assertFalse(t.contains("P/MU"), t);
            assertFalse(t.contains(" 4 VALUE"), "no node 4: " + t);
        }
        tick("Level 2", false);
        tick("Grid Current", false);
        tick("DHP", false);
    }

    @Test
    void job15_updateParamsReadsTheEditedModelText() {
        Frame w = modelWindow();
        TextArea area = text(w);
        // The replace needs the exact "+ PARAMS: MU=10 " text left by earlier tests; otherwise the
        // text is unchanged and MU stays 10.
        edt(() -> area.setText(area.getText().replace("+ PARAMS: MU=10 ", "+ PARAMS: MU=33 ")));
        edt(buttonIn(w, "Update PARAMS")::doClick);
        assertEquals(33, kip.mu, 1e-9);
        enter("<<script>>", "MU=10");
        tick("XY Grid", false);
        // This window's text is taken with the grid off. Updating from it after the grid is back
        // on must turn both the box and the flag off again.
        Frame gridOff = modelWindow(); // its text says XYGrid=false
        tick("XY Grid", true);
        edt(buttonIn(gridOff, "Update PARAMS")::doClick);
        assertFalse(box("XY Grid").isSelected() || PaintKIP.xyGridOn, "the XY Grid box follows the text");
        tick("XY Grid", true);
        assertTrue(PaintKIP.xyGridOn);
    }

    @Test
    void job16_jigZipHoldsTheFilledTemplates() throws Exception {
        Frame w = modelWindow();
        // The zip is expected in the working directory, named after the window title with each run
        // of characters other than letters, digits, '_', '.' and '-' replaced by one '_'. For
        // example, "SPICE Model TEST" gives "SPICE_Model_TEST_JIG.zip".
        File zip = new File(w.getTitle().replaceAll("[^A-Za-z0-9_.-]+", "_") + "_JIG.zip").getAbsoluteFile();
        try {
            edt(buttonIn(w, "Update and create LTSpice 'JIG'")::doClick);
            assertTrue(zip.isFile(), zip + " written");
            Map<String, String> entries = new HashMap<>();
            try (ZipFile z = new ZipFile(zip)) {
                // Each entry is read whole into a String with the platform charset.
                for (ZipEntry e : Collections.list(z.entries()))
                    entries.put(e.getName(), new String(z.getInputStream(e).readAllBytes()));
            }
            // Exactly these three entries are expected, no more and no fewer.
            assertEquals(Set.of("TriodeJig.asc", "TriodeJig.plt", "triode.asy"), entries.keySet());
            String asc = entries.get("TriodeJig.asc");
            assertTrue(asc.contains("SYMATTR Value TRIODE_TEST"));
            assertTrue(asc.contains("+ PARAMS: MU=10 KG1=2200"), "the model is in the jig");
            assertTrue(asc.contains("TEXT -1080 -256 Left 2 ! \\n**** TEST "), asc);
            // Stepping from 0 to 8 by 1 gives nine steps, matching the Vg_count of 9 that earlier
            // tests restore.
            assertTrue(asc.contains(".step param tick 0 8 1"));
            assertTrue(asc.contains("!.param Vp_MAX=750"));
            assertTrue(entries.get("TriodeJig.plt").contains("X: (' ',0,0,"));
            assertFalse(entries.get("triode.asy").isEmpty());
        } finally {
            // The zip lies outside any temporary directory, so it is deleted even when an
            // assertion fails.
            zip.delete();
        }
    }

    @Test
    void job17_modelTextPastedWithCtrlV() {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Ctrl+V with model text sets parameters from its PARAMS line. Text without such a section
        // only prints a message and leaves MU unchanged.
        clip.setContents(new StringSelection(".SUBCKT X P G K\n+ PARAMS: MU=21 KG1=1234\n"), null);
        key(CTRL_DOWN_MASK, KeyEvent.VK_V);
        assertEquals(21, kip.mu, 1e-9);
        assertEquals(1234, kip.kg1, 1e-9);
        clip.setContents(new StringSelection("just some words\n"), null);
        // The second paste calls keyPressed directly, and its printed output is captured for the
        // check.
        String out = printed(() -> kip.keyPressed(new KeyEvent(kip, KeyEvent.KEY_PRESSED, 0, CTRL_DOWN_MASK,
                KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(out.contains("Can not find the PARAMS: section in this SPICE model text"), out);
        assertEquals(21, kip.mu, 1e-9);
        enter("<<script>>", "MU=10 KG1=2200");
    }

    @Test
    void job18_imagePastedFromClipboardBecomesTheBackground() {
        BufferedImage img = new BufferedImage(90, 70, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(10, 200, 30);
        Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 90, 70);
        // A minimal Transferable offers only imageFlavor and returns the image for any flavour
        // requested.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return DataFlavor.imageFlavor.equals(f);
            }

            public Object getTransferData(DataFlavor f) {
                return img;
            }
        }, null);
        // A rotation is set before pasting; the pasted image is expected to reset it to 0.
        kip.imageRotation = 0.5;
        try {
            options();
            click("Paste BG Image, import Model text");
            assertNotNull(kip.backgroundImage);
            assertEquals(90, kip.backgroundImage.getWidth());
            assertEquals(0.0, kip.imageRotation);
            // The pixel must equal the pasted colour with alpha included.
            assertEquals(c.getRGB(), shot().getRGB(3, 3));
        } finally {
            // The images and the rotation are cleared so later tests see the program without a
            // background.
            kip.backgroundImage = kip.baseImage = null;
            kip.imageRotation = 0;
            dispose("Controls, Options, Settings");
        }
    }

    @Test
    void job19_droppedFileBecomesTheBackground(@TempDir File dir) throws Exception {
        File file = new File(dir, "dropped.png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0x123456);
        ImageIO.write(img, "png", file);
        DropTarget target = kip.frame.getDropTarget();
        // The event overrides getTransferable to hand over a file list holding the one PNG. The
        // drop then goes straight to the frame's DropTarget on the event thread, with no real
        // drag.
        DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return new Transferable() {
                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                    }

                    public boolean isDataFlavorSupported(DataFlavor f) {
                        return DataFlavor.javaFileListFlavor.equals(f);
                    }

                    public Object getTransferData(DataFlavor f) {
                        return List.of(file);
                    }
                };
            }
        };
        try {
            edt(() -> target.drop(drop));
            // A dropped file is expected to become both the image path and the background.
            assertEquals(file.getPath(), kip.imagePath);
            assertEquals(40, kip.backgroundImage.getWidth());
            assertEquals(0x123456, shot().getRGB(0, 0) & 0xffffff);
        } finally {
            kip.backgroundImage = kip.baseImage = null;
            kip.imagePath = null;
        }
    }

    @Test
    void job21_keys() {
        shot();
        // R and L rotate by ±0.002 rad, with Ctrl by ±π/2; with Shift they shear by ∓0.005. W and
        // S widen and narrow the line by 1. Each pair is checked to cancel, so the starting values
        // return.
        double rot = kip.imageRotation, shear = kip.imageShear;
        key(0, KeyEvent.VK_R);
        assertEquals(rot + 0.002, kip.imageRotation, 1e-12);
        key(0, KeyEvent.VK_L);
        assertEquals(rot, kip.imageRotation, 1e-12);
        key(CTRL_DOWN_MASK, KeyEvent.VK_R);
        assertEquals(rot + Math.PI / 2, kip.imageRotation, 1e-12);
        key(CTRL_DOWN_MASK, KeyEvent.VK_L);
        assertEquals(rot, kip.imageRotation, 1e-12);
        key(SHIFT_DOWN_MASK, KeyEvent.VK_R);
        assertEquals(shear - 0.005, kip.imageShear, 1e-12);
        key(SHIFT_DOWN_MASK, KeyEvent.VK_L);
        assertEquals(shear, kip.imageShear, 1e-12);
        float width = lineWidth();
        key(0, KeyEvent.VK_W);
        assertEquals(width + 1, lineWidth());
        key(0, KeyEvent.VK_S);
        assertEquals(width, lineWidth());
        // Both H and slash must open Help; the window is hidden, not disposed, before the next
        // key.
        for (int code : new int[] {KeyEvent.VK_H, KeyEvent.VK_SLASH}) {
            key(0, code);
            Window help = window("Help");
            assertNotNull(help, KeyEvent.getKeyText(code));
            edt(() -> help.setVisible(false));
        }
    }

    /**
     * Reads the width from the stroke of the program's offscreen graphics; the casts fail unless
     * that graphics is a Graphics2D holding a BasicStroke.
     */
    static float lineWidth() {
        return ((BasicStroke) ((Graphics2D) kip.offscreenGraphics).getStroke()).getLineWidth();
    }

    @Test
    void job22_helpWindowAndAbout() {
        options();
        click("Help");
        Window help = window("Help");
        assertNotNull(help);
        assertTrue(text(help).getText().startsWith("PaintKIP - fit a vacuum tube's SPICE model"));
        edt(() -> help.setVisible(false));
        JButton about = button("About");
        // The click is posted with invokeLater and the test polls for the dialog, since the
        // option-pane dialog can hold the event thread until it closes.
        EventQueue.invokeLater(about::doClick);
        waitFor("About", () -> window("About") != null);
        Window dialog = window("About");
        JOptionPane pane = one(JOptionPane.class, p -> SwingUtilities.getWindowAncestor(p) == dialog, "about text");
        assertEquals("Tube SPICE Model Interactive Parameter Finder", pane.getMessage());
        edt(dialog::dispose);
        dispose("Controls, Options, Settings");
    }

    @Test
    void job23_closingAsksAndModelWindowsCloseAlone() throws InterruptedException {
        Frame model = modelWindow();
        // Closing the model window disposes only that window: the main frame stays, and no exit
        // question appears.
        edt(() -> model.dispatchEvent(new WindowEvent(model, WindowEvent.WINDOW_CLOSING)));
        assertFalse(model.isDisplayable());
        assertTrue(kip.frame.isShowing());
        assertTrue(kip.confirmDialog == null || !kip.confirmDialog.isShowing());
        // The main frame's close event is posted without waiting, because the exit question can
        // hold the event thread; the test polls until it shows.
        EventQueue.invokeLater(() -> kip.frame.dispatchEvent(new WindowEvent(kip.frame, WindowEvent.WINDOW_CLOSING)));
        waitFor("exit question", () -> kip.confirmDialog != null && kip.confirmDialog.isShowing());
        assertFalse(all(Label.class, l -> "Really want to exit now?".equals(l.getText())).isEmpty());
        assertNotNull(buttonIn(kip.confirmDialog, "Yes"));
        JButton no = buttonIn(kip.confirmDialog, "No");
        try {
            edt(no::doClick);
            // After No, the test waits and drains the event queue before checking, so a question
            // shown again by later events would be caught.
            Thread.sleep(300);
            idle();
            assertFalse(kip.confirmDialog.isShowing(), "one No closes the question");
            assertTrue(kip.frame.isShowing());
        } finally {
            // Cleanup presses No up to three times, so a question still showing cannot block later
            // tests.
            for (int i = 0; i < 3 && kip.confirmDialog.isShowing(); i++) {
                edt(no::doClick);
                idle();
            }
        }
    }
}
