package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster33 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster33(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.fallScroll.isEnabled())
        {
            // Each notch moves fallScroll three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.fallScroll.setValue(PaintKIP.fallScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.fallScroll, 33);
            paintKip.repaint();
        }
    }
}
