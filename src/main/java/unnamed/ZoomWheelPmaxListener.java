package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelPmaxListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelPmaxListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.pMaxField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double scaledValue = paintKip.pMax * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // scaledValue scales pMax once rather than per notch, so rotation 2 on 50 gives
            // 53. Rotation -34 or lower makes it negative.
            paintKip.setPMax(scaledValue);
            paintKip.repaint();
        }
    }
}
