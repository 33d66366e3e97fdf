package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKr2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKr2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kr2Field.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double scaledValue = paintKip.kr2 * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // scaledValue scales kr2 once rather than per notch, so rotation 2 on 50 gives 53.
            // Rotation -34 or lower makes it negative.
            paintKip.setKr2(scaledValue);
            paintKip.repaint();
        }
    }
}
