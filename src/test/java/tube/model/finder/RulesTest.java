/*
 * Starts the program once without an image and checks how text typed into its fields, its script
 * field and its model-text import, and moves of its sliders, become stored model values. All
 * tests, nested ones too, share the one PaintKIP, so a test that changes a value types the old one
 * back before it ends. Other checks rely on those values, such as MU at 10 and KP at 18.77. Stored
 * values are read through suppliers picked by field name.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.event.*;
import java.util.function.DoubleSupplier;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The rules the jobs rest on, each through the program started without an image. */
class RulesTest {
    static PaintKIP kip;

    @BeforeAll
    static void startProgram() {
        kip = start();
    }

    /**
     * Maps a field name to a reader of the value the model stored for it; any name not listed,
     * Vg_count among them, reads vgCount.
     */
    static DoubleSupplier model(String field) {
        switch (field) {
            case "Ip_MAX": return () -> kip.ipMax;
            case "CCG": return () -> kip.ccg;
            case "Rp": return () -> kip.rp;
            case "P_max": return () -> kip.pMax;
            default: return () -> kip.vgCount;
        }
    }

    @Nested
    class NumberAndUnitParser {
        @ParameterizedTest(name = "{0} \"{1}\" -> {2}")
        @CsvSource({
                "Ip_MAX, 250mA, 0.25", // unit letter dropped, prefix m
                "Ip_MAX, 300, 0.3", // a bare number is in the field's unit, mA
                "CCG, 3pF, 3e-12", // F is the unit, not femto
                "Rp, 2.2k, 2200",
                "Rp, 1meg, 1e6", // meg is mega
                "P_max, 40M, 0.04", // M is milli too: case does not count
                "Vg_count, 12, 12"}) // a whole number
        void valueWithPrefixAndUnit(String field, String text, double expected) {
            double old = model(field).getAsDouble();
            enter(field, text);
            // The tolerance is relative, nine digits of the expected value, so 3e-12 for CCG and
            // 1e6 for Rp are compared at the same precision.
            assertEquals(expected, model(field).getAsDouble(), Math.abs(expected) * 1e-9);
            // Ip_MAX and CCG are stored in amperes and farads, so their old values would not read
            // back in the fields' units and the bare numbers 250 and 3 are typed instead; for the
            // others the old value's text is typed with .0 removed, so 2200.0 becomes 2200.
            enter(field, field.equals("CCG") ? "3" : field.equals("Ip_MAX") ? "250" : String.valueOf(old).replace(".0", ""));
        }

        @ParameterizedTest(name = "{0} \"{1}\" keeps the value")
        @CsvSource({"Rp, 12x, double", "Vg_count, 1.5, int"})
        void badValueKeepsTheOldValue(String field, String text, String type) {
            double old = model(field).getAsDouble();
            String out = printed(() -> {
                field(field).setText(text);
                field(field).postActionEvent();
            });
            // The message names the parsed type: Rp takes a double, so 12x fails, and Vg_count an
            // int, so 1.5 fails.
            assertTrue(out.contains("is a bad value for type " + type), out);
            assertEquals(old, model(field).getAsDouble());
        }
    }

    @Nested
    class ParameterPairs {
        @Test
        void oddCountReportsAndKeepsEarlierPairs() {
            String out = printed(() -> {
                // The text holds the full pair MU=13 and a lone KG1, an odd count of items, yet
                // MU=13 is still applied before the error is printed.
                field("<<script>>").setText("MU=13 KG1");
                field("<<script>>").postActionEvent();
            });
            assertEquals(13, kip.mu, 1e-9);
            assertTrue(out.contains("error processing param var-val pairs"), out);
            assertTrue(out.contains("var=KG1 val="), out);
            enter("<<script>>", "MU=10");
        }

        @Test
        void unknownNameIsReportedAndTheRestApplied() {
            String out = printed(() -> {
                field("<<script>>").setText("FOO=1 KG1=1700");
                field("<<script>>").postActionEvent();
            });
            assertTrue(out.contains("-- Unrecognized SPICE parameter or plot parameter name: FOO"), out);
            assertEquals(1700, kip.kg1, 1e-9);
            enter("<<script>>", "KG1=2200");
        }
    }

    @Nested
    class ModelTextImport {
        @Test
        void paramsSectionWithContinuationsCommentsAndTail() {
            // Traced: KP=99 lies before .SUBCKT and is skipped; the PARAMS line gives MU=17,
            // KG1=1900 and, after ';', Vg_count=7; the '* ' line inside gives Vp_MAX=600 but its
            // MU=99 does not replace 17; 'KVB = 14' is read despite its spaces; the E1 line holds
            // '=' and ends the section, so its KP=3 and the later EX=2 are not applied.
            String text = "* a model\nKP=99\n.SUBCKT X P G K\n+ PARAMS: MU=17 KG1=1900 ; Vg_count=7\n"
                    + "* MU=99 Vp_MAX=600\n+ KVB = 14\nE1 7 0 VALUE={1} KP=3\n+ EX=2\n";
            edt(() -> kip.loadModelText(text));
            assertEquals(17, kip.mu, 1e-9, "PARAMS win over comments");
            assertEquals(1900, kip.kg1, 1e-9);
            assertEquals(14, kip.kvb, 1e-9, "spaces around = are dropped");
            assertEquals(7, kip.vgCount, "after ';'");
            assertEquals(600, kip.maxVoltage, 1e-9, "'* ' lines inside the section");
            assertEquals(18.77, kip.kp, 1e-9, "lines outside the section are skipped");
            assertEquals(1.4, kip.ex, 1e-9, "the section ends at the first other line with '='");
            enter("<<script>>", "MU=10 KG1=2200 KVB=12 Vg_count=9 Vp_MAX=750");
        }

        @Test
        void textWithoutParamsIsReportedAndChangesNothing() {
            String out = printed(() -> kip.loadModelText("MU=50\nKG1=3\n"));
            assertTrue(out.contains("Error Can not find the PARAMS: section in this SPICE model text!!!!"), out);
            assertEquals(10, kip.mu, 1e-9);
        }
    }

    @Test
    void harmonicsOfSevenSamplesAreExactForASquareLaw() throws Exception {
        // computeHarmonics is static and reached by reflection; it leaves its results in the
        // static fields h2Percent and h3Percent, which are read afterwards.
        java.lang.reflect.Method m = PaintKIP.class.getDeclaredMethod("computeHarmonics", double[].class);
        m.setAccessible(true);
        double[] samples = new double[7];
        // Samples of y = x + 0.1x² at x = 1, 2/3, 1/3, 0, -1/3, -2/3, -1, so sample 0 is 1.1,
        // sample 3 is 0 and sample 6 is -0.9.
        for (int k = 0; k < 7; k++)
            samples[k] = (3 - k) / 3.0 + 0.1 * ((3 - k) / 3.0) * ((3 - k) / 3.0);
        double[] h = new double[2];
        // on the event thread, so that no repaint computes the levels in between
        edt(() -> {
            try {
                m.invoke(null, (Object) samples);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            h[0] = staticField("h2Percent");
            h[1] = staticField("h3Percent");
        });
        // With x = cos t, 0.1x² = 0.05 + 0.05 cos 2t, so the second harmonic is 0.05 against a
        // fundamental of 1, which is 5 %, and no cos 3t term appears.
        assertEquals(5.0, h[0], 1e-9, "H2 in % of x + 0.1 x^2");
        assertEquals(0.0, h[1], 1e-9, "no H3");
    }

    @Test
    void netlistParamsLineHoldsTheModelAndReadsBack() {
        enter("<<script>>", "MU=11.5 KG1=1750 EX=1.3");
        String[] text = new String[1];
        edt(() -> text[0] = kip.buildNetlist());
        // KP=18.8 is printed for the stored 18.77.
        assertTrue(text[0].contains("\n+ PARAMS: MU=11.5 KG1=1750 KP=18.8 KVB=12 VCT=0.2 EX=1.3 KG2=4200 KNEE=12 KVC=2.57\n"),
                text[0]);
        enter("<<script>>", "MU=3 KG1=100 EX=2");
        edt(() -> kip.loadModelText(text[0]));
        assertEquals(11.5, kip.mu, 1e-9);
        assertEquals(1750, kip.kg1, 1e-9);
        assertEquals(1.3, kip.ex, 1e-9);
        // Reading the netlist back set KP to the printed 18.8, so 18.77 is typed back along with
        // the others.
        enter("<<script>>", "MU=10 KG1=2200 EX=1.4 KP=18.77");
    }

    @Test
    void typedValueIsStoredAsTypedAndOnlyATypedFieldIsTakenOnFocusLoss() {
        for (String field : new String[] {"Ip_MAX", "CCG"}) {
            double old = model(field).getAsDouble();
            printed(() -> {
                field(field).setText("abc");
                field(field).postActionEvent();
            });
            assertEquals(old, model(field).getAsDouble(), field + ": a bad value keeps the old one");
        }
        tick("Vg span", false);
        JScrollBar bar = bar("Vg_qui");
        JTextField f = field("Vg_qui");
        Runnable leave = () -> {
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        };
        try {
            enter("Vg_qui", "-20");
            edt(() -> bar.setValue(120));
            enter("Vg_qui", "-10");
            assertEquals(-10, kip.vgQui, 1e-9, "a negative value typed after the slider moved");
            // Position 120 scales the typed -10 to -13, just as in the slider test below 150 keeps
            // the typed value and 200 halves it.
            edt(() -> bar.setValue(120));
            edt(leave);
            assertEquals(-13, kip.vgQui, 1e-9, "leaving an untouched field");
            assertEquals(120, bar.getValue());
            edt(() -> {
                f.setText("-12");
                // After a key-typed event, the focus loss that follows takes the text -12.
                for (KeyListener l : f.getKeyListeners())
                    l.keyTyped(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
                leave.run();
            });
            assertEquals(-12, kip.vgQui, 1e-9, "leaving a field typed into");
        } finally {
            enter("Vg_qui", "-20");
            tick("Vg span", true);
        }
    }

    @Nested
    class Slider {
        @Test
        void positionScalesTheValueAndTheEndsHalveOrDouble() {
            tick("unlock SPICE params", true);
            JScrollBar bar = bar("MU");
            enter("MU", "10");
            // The expected values read as scale × position / 100: with 10 typed, position 50 gives
            // 5.
            edt(() -> bar.setValue(50));
            assertEquals(5, kip.mu, 1e-9);
            edt(() -> bar.setValue(bar.getMinimum()));
            assertEquals(5 * 5 / 100.0, kip.mu, 1e-9, "the low end halves the scale");
            edt(() -> bar.setValue(100));
            assertEquals(5, kip.mu, 1e-9);
            // The highest reachable position is the maximum less the visible amount; there the
            // scale is doubled back to 10, and 24.3 is 10 × 243 / 100.
            edt(() -> bar.setValue(bar.getMaximum() - bar.getVisibleAmount()));
            assertEquals(10 * 243 / 100.0, kip.mu, 1e-9, "the high end doubles it");
            enter("MU", "10");
            assertEquals(100, bar.getValue(), "typing puts the bar back to the middle");
            edt(() -> bar.setValue(120));
            assertEquals(12, kip.mu, 1e-9, "and the scale back to the typed value");
            enter("MU", "10");
            tick("unlock SPICE params", false);
        }

        @Test
        void negativeValuesGrowTowardZeroToTheRight() {
            tick("Vg span", false);
            JScrollBar bar = bar("Vg_qui");
            try {
                // With the typed -20, position 200 gives -10 and 150 gives -20: moving right
                // shrinks the magnitude.
                edt(() -> bar.setValue(200));
                assertEquals(-20 * 50 / 100.0, kip.vgQui, 1e-9);
                edt(() -> bar.setValue(150));
                assertEquals(-20, kip.vgQui, 1e-9);
            } finally {
                enter("Vg_qui", "-20");
                tick("Vg span", true);
            }
        }
    }
}
