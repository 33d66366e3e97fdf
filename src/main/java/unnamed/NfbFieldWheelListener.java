/*
 * Rescales nfb through setNfb on wheel events and repaints, but only while nfbField is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class NfbFieldWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public NfbFieldWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // Example: nfb 0.5 with rotation 2 becomes 0.5 × 106 / 100 = 0.53, rotation -2 gives 0.47,
        // and a value of 0 stays 0.
        if (PaintKIP.nfbField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setNfb(paintKip.nfb * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
