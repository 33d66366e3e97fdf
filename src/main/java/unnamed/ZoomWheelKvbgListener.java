/*
 * While kvbgField is enabled, each wheel event rescales kvbg on the shared PaintKIP through
 * setKvbg and repaints. The event is consumed either way.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKvbgListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKvbgListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kvbgField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKvbg(paintKip.kvbg * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation 4 on 25 gives 25 * 112 / 100 = 28.
            paintKip.repaint();
        }
    }
}
