package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelVpQuiListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelVpQuiListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.frequencyScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.frequencyScroll.setValue(PaintKIP.frequencyScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.frequencyScroll, 25);
            paintKip.repaint();
        }
    }
}
