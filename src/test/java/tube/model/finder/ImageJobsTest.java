/*
 * Starts the program once for the class with a temporary 300x200 PNG filled with one colour, then
 * checks the background image and the options dialog. Both tests share the static program
 * instance. job20 therefore returns each setting it changes to its starting value before it ends.
 * Buttons in the options dialog repeat texts such as "More" and "Less", so press picks them by
 * text and then by vertical order.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.*;

/** The program started with one datasheet image. */
class ImageJobsTest {
    /**
     * Fill colour of the test image; pixel checks mask off alpha with 0xffffff before comparing
     * with it.
     */
    static final int RGB = 0x406080;
    static PaintKIP kip;
    static File image;

    @BeforeAll
    static void startProgram() throws Exception {
        image = new File(Files.createTempDirectory("kip").toFile(), "2a3.png");
        // The ARGB type makes the written PNG carry an alpha channel.
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB); // a PNG with alpha
        Graphics g = img.getGraphics();
        g.setColor(new Color(RGB));
        g.fillRect(0, 0, 300, 200);
        ImageIO.write(img, "png", image);
        kip = start(image.getPath());
    }

    @Test
    void job03_oneImageLiesBehindTheCurves() {
        assertNotNull(kip.backgroundImage);
        assertEquals(300, kip.backgroundImage.getWidth());
        // With an image the frame is expected at 800x600, while ProgramJobsTest expects 1210x738
        // when no image is given.
        assertEquals(new Dimension(800, 600), kip.frame.getSize());
        assertFalse(PaintKIP.xyGridOn, "no grid over an image");
        assertFalse(box("Loadline for load Rp").isSelected());
        assertEquals(20, (int) exported("X_MIN"));
        assertEquals(20, (int) exported("Y_MIN"));
        BufferedImage shot = shot();
        // Pixel (2,2) lies in the image corner away from the curves, so it must still show the
        // fill colour.
        assertEquals(RGB, shot.getRGB(2, 2) & 0xffffff);
        assertTrue(count(shot, PaintKIP.colors[PaintKIP.plateCurrentColor]) > 0, "curves over the image");
        assertTrue(button("Model").isShowing());
    }

    /** The n-th button with this text in the options dialog, top to bottom. */
    static void press(String text, int n) {
        Window options = window("Controls, Options, Settings");
        // Only buttons in the options window count, so a button with the same text in the main
        // window is never picked.
        List<JButton> found = all(JButton.class, b -> text.equals(b.getText())
                && SwingUtilities.getWindowAncestor(b) == options);
        // For example, press("More", 1) takes the second "More" from the top, which job20 expects
        // to change contrastGain rather than brightnessOffset.
        found.sort(Comparator.comparingInt(Component::getY));
        edt(found.get(n)::doClick);
    }

    @Test
    void job20_optionsDialogChangesImageColoursGeometryAndLines() {
        edt(one(JButton.class, b -> "Controls,Options,Setings".equals(b.getToolTipText()), "options")::doClick);
        assertNotNull(window("Controls, Options, Settings"));
        press("More", 0);
        assertEquals(10, kip.brightnessOffset);
        // An offset of 10 is added to every channel: 0x40+10=0x4a, 0x60+10=0x6a, 0x80+10=0x8a,
        // giving 0x4a6a8a.
        assertEquals(0x4a6a8a, kip.backgroundImage.getRGB(0, 0) & 0xffffff, "brighter, blue too");
        press("Less", 0);
        assertEquals(0, kip.brightnessOffset);
        press("More", 1);
        assertEquals(1.1, kip.contrastGain, 1e-9);
        press("Less", 1);
        assertEquals(1.0, kip.contrastGain, 1e-9);
        press("Invert Colors", 0);
        assertTrue(kip.imageInverted);
        // Inversion maps each channel c to 255-c, so 0x406080 becomes 0xffffff-0x406080 =
        // 0xbf9f7f.
        assertEquals(0xffffff - RGB, kip.backgroundImage.getRGB(0, 0) & 0xffffff);
        press("More", 0);
        // Revert is expected to undo both the inversion and the brightness step pressed just
        // before it.
        press("Revert", 0);
        assertFalse(kip.imageInverted);
        assertEquals(0, kip.brightnessOffset);
        assertEquals(RGB, kip.backgroundImage.getRGB(0, 0) & 0xffffff);

        press("More", 2);
        assertEquals(1.1, kip.scale, 1e-9);
        press("Clockwise", 0);
        assertEquals(Math.PI / 2, kip.imageRotation, 1e-9);
        press("Back", 1);
        // The second "Back" is expected to turn 0.002 rad back from the quarter turn, giving
        // π/2-0.002.
        assertEquals(Math.PI / 2 - 0.002, kip.imageRotation, 1e-9);
        press("Right", 0);
        assertEquals(-0.005, kip.imageShear, 1e-9);
        press("Revert geometry to original", 0);
        assertEquals(0.0, kip.imageRotation);
        assertEquals(0.0, kip.imageShear);
        assertEquals(1.0, kip.scale);

        shot();
        float width = lineWidth();
        press("Wider", 0);
        assertEquals(width + 1, lineWidth());
        press("Narrower", 0);
        assertEquals(width, lineWidth());
        press("Revert to deault", 0);
        // Whatever the width was before, the default button is expected to set 2.
        assertEquals(2f, lineWidth(), "the default plot line");
        dispose("Controls, Options, Settings");
    }

    /**
     * Reads the width from the stroke of the program's offscreen graphics; the casts fail unless
     * that graphics is a Graphics2D holding a BasicStroke.
     */
    static float lineWidth() {
        return ((BasicStroke) ((Graphics2D) kip.offscreenGraphics).getStroke()).getLineWidth();
    }
}
