/*
 * Rescales PaintKIP's rgi from the wheel rotation through setRgi and repaints, provided rgiField
 * is enabled. The event is consumed either way.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelRgiListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelRgiListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.rgiField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setRgi(paintKip.rgi * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation 10 on 10 gives 10 * 130 / 100 = 13.
            paintKip.repaint();
        }
    }
}
