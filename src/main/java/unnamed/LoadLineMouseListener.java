/*
 * On a right-button press while showLoadLine is set, prepares the chooser with the trace's current
 * index and button, shows the dialog, then stores colorIndex into loadLineColor and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class LoadLineMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public LoadLineMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showLoadLine)
        {
            paintKip.editPresetColor(PaintKIP.loadLineColor, PaintKIP.loadLineColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.loadLineColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
