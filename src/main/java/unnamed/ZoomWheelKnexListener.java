/*
 * While knexField is enabled, the wheel handler rescales the shared PaintKIP's knex through
 * setKnex and repaints. The event is consumed even when the field is off.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKnexListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKnexListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knexField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKnex(paintKip.knex * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation -33 leaves a factor of 1 / 100, so 50 drops to 0.5 in one event.
            paintKip.repaint();
        }
    }
}
