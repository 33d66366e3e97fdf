/*
 * On a right-click over the triode model control, and only while that trace is shown, opens the
 * colour chooser seeded with the current colour and button, then stores the chooser's index as the
 * trace colour and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class TriodeModelMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public TriodeModelMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showTriodeModel)
        {
            paintKip.editPresetColor(PaintKIP.triodeModelColor, PaintKIP.triodeModelColorButton);
            // colorIndex is read as soon as setVisible returns, so the stored colour is whatever
            // the dialog left there by then.
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.triodeModelColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
