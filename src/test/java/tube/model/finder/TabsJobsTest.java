/*
 * Starts the program with two images of different widths, 120 and 160 pixels, so the shown image
 * tells the tabs apart, and checks switching, per-tab state and the tab label. Tests share the one
 * program and the static PaintKIP.currentTab, so each first moves to a known tab with toTab and
 * leaves shared settings as it found them.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JLabel;
import org.junit.jupiter.api.*;

/** The program started with two images: one tab each. */
class TabsJobsTest {
    static PaintKIP kip;
    static File first, second;

    @BeforeAll
    static void startProgram() throws Exception {
        File dir = new File(Files.createTempDirectory("kip").toFile(), "sheets.v2");
        dir.mkdir();
        first = new File(dir, "el34pent.png");
        second = new File(dir, "el34trio"); // no extension: the dot of the folder is not one
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", first);
        ImageIO.write(new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB), "png", second);
        kip = start(first.getPath(), second.getPath());
    }

    static JLabel tabLabel() {
        // The label is found by its tooltip, which holds the full path of the shown tab's image.
        return one(JLabel.class, l -> first.getPath().equals(l.getToolTipText())
                || second.getPath().equals(l.getToolTipText()), "tab label");
    }

    static void toTab(int tab) {
        // With two tabs one click reaches either tab; the bound of two keeps a wrong tab from
        // looping forever, and the assertion then reports it.
        for (int i = 0; i < 2 && PaintKIP.currentTab != tab; i++) click(">");
        assertEquals(tab, PaintKIP.currentTab);
    }

    @Test
    void job04_tabsSwitchAndKeepTheirOwnState() {
        toTab(0);
        assertEquals(120, kip.backgroundImage.getWidth());
        click(">");
        assertEquals(1, PaintKIP.currentTab);
        assertEquals(second.getPath(), tabLabel().getToolTipText());
        // Vp_MAX is changed on tab 2 only, so tab 1 can be checked for its own 750.
        enter("Vp_MAX", "400");
        click("<");
        assertEquals(0, PaintKIP.currentTab);
        assertEquals(first.getPath(), tabLabel().getToolTipText());
        assertEquals(120, kip.backgroundImage.getWidth());
        assertEquals(750, kip.maxVoltage, 1e-9, "tab 1 kept its own Vp max");
        assertEquals("750", field("Vp_MAX").getText());
        click("<");
        assertEquals(1, PaintKIP.currentTab, "going back from the first tab wraps to the last");
        assertEquals(400, kip.maxVoltage, 1e-9);
        assertNotNull(kip.backgroundImage, "tab 2 shows its own image");
        assertEquals(160, kip.backgroundImage.getWidth());
    }

    @Test
    void baseNameDropsFoldersAndExtensionOnly() {
        toTab(1);
        assertEquals("el34trio", tabLabel().getText());
        click("<");
        assertEquals("el34pent", tabLabel().getText());
    }

    @Test
    void ppOnOneTabOnlyKeepsEachTabsPlotAndVpMax() {
        toTab(0);
        tick("Loadline for load Rp", true);
        tick("PP", true);
        // Y_SIZE, the exported plot height, is taken with PP on for tab 1 and off for tab 2, so
        // each tab's height can be compared after switching back.
        double height0 = exported("Y_SIZE");
        click(">");
        tick("PP", false);
        double height1 = exported("Y_SIZE");
        // 500 is typed on tab 2 only; under PP, tab 1 takes its Vp max from Vp_qui instead.
        enter("Vp_MAX", "500");
        click("<");
        assertEquals(height0, exported("Y_SIZE"), "tab 1 plot height");
        assertEquals(2 * kip.vpQui, kip.maxVoltage, 1e-9, "PP: Vp max is twice Vp_qui");
        click(">");
        assertEquals(height1, exported("Y_SIZE"), "tab 2 plot height");
        assertEquals(500, kip.maxVoltage, 1e-9, "tab 2 kept its own Vp max");
        click("<");
        tick("PP", false); // leave tab 1 as the other tests expect it
        tick("Loadline for load Rp", false);
        enter("Vp_MAX", "750");
    }
}
