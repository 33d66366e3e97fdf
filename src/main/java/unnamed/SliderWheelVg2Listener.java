package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelVg2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelVg2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.temperatureScroll.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.temperatureScroll.setValue(PaintKIP.temperatureScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.temperatureScroll, 17);
            paintKip.repaint();
        }
    }
}
