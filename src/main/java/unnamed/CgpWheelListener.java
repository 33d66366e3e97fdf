/*
 * Rescales cgp through setGridPlateCap on wheel events and repaints, but only while cgpField is
 * enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class CgpWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public CgpWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // Example: cgp 50 with rotation 2 becomes 50 × 106 / 100 = 53, rotation -1 gives 48.5, and
        // a value of 0 stays 0.
        if (PaintKIP.cgpField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setGridPlateCap(paintKip.cgp * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
