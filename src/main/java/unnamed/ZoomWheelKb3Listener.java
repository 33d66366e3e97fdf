/*
 * Rescales kb3 on the shared PaintKIP from the wheel rotation via setKb3, then repaints. It does
 * nothing beyond consuming the event while kb3Field is disabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKb3Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKb3Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kb3Field.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKb3(paintKip.kb3 * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation -2 on 100 gives 94; a rotation of -34 or lower makes the factor negative.
            paintKip.repaint();
        }
    }
}
