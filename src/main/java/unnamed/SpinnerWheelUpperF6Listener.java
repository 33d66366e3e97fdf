package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SpinnerWheelUpperF6Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SpinnerWheelUpperF6Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.currentScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.currentScroll.setValue(PaintKIP.currentScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.currentScroll, 47);
            paintKip.repaint();
        }
    }
}
