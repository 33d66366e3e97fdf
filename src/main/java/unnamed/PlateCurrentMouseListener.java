/*
 * On a right-button press while showPlateCurrent is set, prepares the chooser with the trace's
 * current index and button, shows the dialog, then stores colorIndex into plateCurrentColor and
 * repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class PlateCurrentMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public PlateCurrentMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showPlateCurrent)
        {
            paintKip.editPresetColor(PaintKIP.plateCurrentColor, PaintKIP.plateCurrentColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.plateCurrentColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
