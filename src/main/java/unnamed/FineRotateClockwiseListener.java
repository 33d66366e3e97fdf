/*
 * Raises imageRotation by a fixed 0.002 per button action and repaints at once, so presses add up
 * linearly: three presses give 0.006 more.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class FineRotateClockwiseListener implements ActionListener
{
    private PaintKIP	paintKip;

    public FineRotateClockwiseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // the same step as the R key
        paintKip.imageRotation += 0.002;
        paintKip.repaint();
    }
}
