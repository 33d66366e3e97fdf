package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SpinnerWheelUpperE6Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SpinnerWheelUpperE6Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.powerScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.powerScroll.setValue(PaintKIP.powerScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.powerScroll, 46);
            paintKip.repaint();
        }
    }
}
