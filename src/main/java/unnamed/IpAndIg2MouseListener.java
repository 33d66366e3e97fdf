/*
 * On a right-button press while showIpPlusIg2 is set, prepares the chooser with the trace's
 * current index and button, shows the dialog, then stores colorIndex into ipPlusIg2Color and
 * repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class IpAndIg2MouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public IpAndIg2MouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showIpPlusIg2)
        {
            paintKip.editPresetColor(PaintKIP.ipPlusIg2Color, PaintKIP.ipPlusIg2ColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.ipPlusIg2Color = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
