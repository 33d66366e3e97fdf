package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SpinnerWheelV6Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SpinnerWheelV6Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.bandwidthScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.bandwidthScroll.setValue(PaintKIP.bandwidthScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.bandwidthScroll, 37);
            paintKip.repaint();
        }
    }
}
