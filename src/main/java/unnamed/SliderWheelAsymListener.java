package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAsymListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAsymListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.gainScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.gainScroll.setValue(PaintKIP.gainScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.gainScroll, 19);
            paintKip.repaint();
        }
    }
}
