package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelKngListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelKngListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kngField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double scaledValue = paintKip.kng * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // scaledValue scales kng once rather than per notch, so rotation 2 on 50 gives 53.
            // Rotation -34 or lower makes it negative.
            paintKip.setKng(scaledValue);
            paintKip.repaint();
        }
    }
}
