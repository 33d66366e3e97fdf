/*
 * Rescales ccp through setCathodePlateCap on wheel events and repaints, but only while ccpField is
 * enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class CcpWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public CcpWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // Example: ccp 2.0 with rotation 1 becomes 2.0 × 103 / 100 = 2.06, rotation -1 gives 1.94,
        // and a value of 0 stays 0.
        if (PaintKIP.ccpField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setCathodePlateCap(paintKip.ccp * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
