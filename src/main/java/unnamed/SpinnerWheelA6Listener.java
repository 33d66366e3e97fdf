package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SpinnerWheelA6Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SpinnerWheelA6Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.drainScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.drainScroll.setValue(PaintKIP.drainScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.drainScroll, 42);
            paintKip.repaint();
        }
    }
}
