/*
 * On a right-button press while showGridCurrent is set, prepares the chooser with the trace's
 * current index and button, shows the dialog, then stores colorIndex into gridCurrentColor and
 * repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class GridCurrentMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public GridCurrentMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showGridCurrent)
        {
            paintKip.editPresetColor(PaintKIP.gridCurrentColor, PaintKIP.gridCurrentColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.gridCurrentColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
