/*
 * Rescales igb through setIgb on wheel events and repaints, but only while igbField is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class IgbFieldWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public IgbFieldWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // Example: igb 4 with rotation 1 becomes 4 × 103 / 100 = 4.12, rotation -1 gives 3.88, and
        // a value of 0 stays 0.
        if (PaintKIP.igbField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setIgb(paintKip.igb * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
