/*
 * On a right-button press while showDissipationLimit is set, prepares the chooser with the trace's
 * current index and button, shows the dialog, then stores colorIndex into dissipationLimitColor
 * and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class DissipationMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public DissipationMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showDissipationLimit)
        {
            paintKip.editPresetColor(PaintKIP.dissipationLimitColor, PaintKIP.dissipationLimitColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.dissipationLimitColor = paintKip.colorIndex;
            // The index is read after setVisible returns, so what is stored is whatever the
            // dialog's actions left in colorIndex by then.
            paintKip.repaint();
        }
    }
}
