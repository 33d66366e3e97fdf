/*
 * While PaintKIP.kg2Field is enabled, it scales kg2 by the wheel rotation through setKg2, then
 * repaints the shared PaintKIP.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKg2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKg2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kg2Field.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKg2(paintKip.kg2 * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Rotation -3 on 100 gives 91; rotation -34 or lower flips the sign.
            paintKip.repaint();
        }
    }
}
