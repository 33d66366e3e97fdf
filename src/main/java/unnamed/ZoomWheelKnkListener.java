package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKnkListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKnkListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knkField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double scaledValue = paintKip.knk * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // scaledValue scales knk once rather than per notch, so rotation -1 on 50 gives 48.5.
            // Rotation -34 or lower makes it negative.
            paintKip.setKnk(scaledValue);
            paintKip.repaint();
        }
    }
}
