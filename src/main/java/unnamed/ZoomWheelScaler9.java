package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelScaler9 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelScaler9(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knsrField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            double newQ = paintKip.knsr * (100 + (e.getWheelRotation() * 3)) / 100.0;
            // newQ scales knsr once rather than per notch, so rotation 2 on 50 gives
            // 53. Rotation -34 or lower makes it negative.
            paintKip.setGain2(newQ);
            paintKip.repaint();
        }
    }
}
