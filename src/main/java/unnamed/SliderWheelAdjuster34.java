package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster34 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster34(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.alphaScroll.isEnabled())
        {
            // Each notch moves alphaScroll three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range first.
            PaintKIP.alphaScroll.setValue(PaintKIP.alphaScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.alphaScroll, 34);
            paintKip.repaint();
        }
    }
}
