package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelScaler5 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelScaler5(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kvbField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double newQ = paintKip.kvb * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // newQ scales kvb once rather than per notch, so rotation 2 on 50 gives 53.
            // Rotation -34 or lower makes it negative.
            paintKip.setGain(newQ);
            paintKip.repaint();
        }
    }
}
