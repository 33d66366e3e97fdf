/*
 * Starts the program with the same image on two tabs and checks that a value set by slider on tab
 * 1 reaches tab 2 on its first visit and stays on tab 1.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;
import static tube.model.finder.Gui.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;

/** Two images, and the second tab not yet opened. */
class TabFirstVisitTest {
    @Test
    void aSliderMovedValueGoesIntoTheNewTab() throws Exception {
        File a = new File(Files.createTempDirectory("kip").toFile(), "a.png");
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", a);
        PaintKIP kip = start(a.getPath(), a.getPath());
        // Position 150 shows 450 in the field; the model value is then checked on both tabs.
        edt(() -> bar("EG2").setValue(150));
        assertEquals("450", field("EG2").getText());
        click(">");
        assertEquals(450, kip.eg2, 1e-9, "the new tab takes the value its field shows");
        assertEquals(450, exported("EG2"), 1e-9);
        click("<");
        assertEquals(450, kip.eg2, 1e-9, "tab 1 kept it too");
    }
}
