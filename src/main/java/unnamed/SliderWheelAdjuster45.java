package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster45 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster45(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.biasScroll.isEnabled())
        {
            // Each notch moves biasScroll three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.biasScroll.setValue(PaintKIP.biasScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.biasScroll, 45);
            paintKip.repaint();
        }
    }
}
