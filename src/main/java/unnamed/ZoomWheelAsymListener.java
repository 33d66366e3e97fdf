package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ZoomWheelAsymListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ZoomWheelAsymListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.gainField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setLambdaFactor(paintKip.gain * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
