/*
 * Launches PaintKIP through Gui.start with one blank 120x90 PNG passed three times, under a German
 * default locale. It then checks the tab reached with "<" and the decimal points in the model text
 * from buildNetlist.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;

/** The program started with one image three times, by a user whose locale writes a decimal comma. */
class BlendJobsTest {
    static PaintKIP kip;

    @BeforeAll
    static void startProgram() throws Exception {
        // This is set before start, so anything formatted with the default locale would write a
        // decimal comma.
        Locale.setDefault(Locale.GERMANY);
        File image = new File(Files.createTempDirectory("kip").toFile(), "6l6.png");
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", image);
        kip = start(image.getPath(), image.getPath(), image.getPath());
    }

    static String model() {
        String[] text = new String[1];
        edt(() -> text[0] = kip.buildNetlist());
        return text[0];
    }

    @Test
    void job55_blendTabReachedBeforeTab2IsDrawnAndWritten() {
        assertTrue(PaintKIP.blendEnabled, "three copies of one image start blended");
        click("<");
        assertEquals(2, PaintKIP.currentTab);
        shot();
        // The subcircuit line is expected to carry the image file's stem in upper case.
        assertTrue(model().contains(".SUBCKT 6L6 P G2 G K"));
        click(">");
    }

    @Test
    void modelNumbersKeepTheDecimalPoint() {
        // The regex matches an "=" and a run of digits, dots or minus signs followed by a comma
        // and a digit, such as =1,5.
        assertFalse(model().matches("(?s).*=[-0-9.]*,[0-9].*"), model());
    }
}
