/*
 * While PaintKIP.kb2Field is enabled, each wheel event rescales kb2 of the given PaintKIP through
 * setKb2 and triggers a repaint. The event is consumed in every case.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKb2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKb2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kb2Field.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setKb2(paintKip.kb2 * (100 + (e.getWheelRotation() * 3)) / 100.0);
            // Worked case: rotation 1 on 200 gives 200 * 103 / 100 = 206.
            paintKip.repaint();
        }
    }
}
