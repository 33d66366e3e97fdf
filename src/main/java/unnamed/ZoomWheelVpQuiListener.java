/*
 * Wheel handler for vpQui: while vpQuiField is enabled, it rescales the PaintKIP's vpQui through
 * setVpQui and repaints. The event is consumed in every case.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelVpQuiListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelVpQuiListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.vpQuiField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setVpQui(paintKip.vpQui * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation -2 on 300 gives 300 * 94 / 100 = 282.
            paintKip.repaint();
        }
    }
}
