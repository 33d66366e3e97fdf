/*
 * Wheel handler for kb1: while PaintKIP.kb1Field is enabled, it multiplies the shared PaintKIP's
 * kb1 by a rotation-based factor through setKb1, then repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKb1Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKb1Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kb1Field.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKb1(paintKip.kb1 * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Repaint follows the setter so the new value shows; rotation -1 turns 50 into 48.5.
            paintKip.repaint();
        }
    }
}
