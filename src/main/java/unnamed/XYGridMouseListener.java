/*
 * On a right-click over the grid control, and only while the grid is on, opens the colour chooser
 * seeded with gridColorIndex and the grid button, then stores the chooser's index in
 * gridColorIndex and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class XYGridMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public XYGridMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && PaintKIP.xyGridOn)
        {
            paintKip.editPresetColor(paintKip.gridColorIndex, PaintKIP.xyGridButton);
            // colorIndex is read as soon as setVisible returns, so the stored colour is whatever
            // the dialog left there by then.
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            paintKip.gridColorIndex = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
