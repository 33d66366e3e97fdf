package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKr1Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKr1Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kr1Slider.isEnabled())
        {
            // Each notch moves kr1Slider three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.kr1Slider.setValue(PaintKIP.kr1Slider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kr1Slider, 43);
            paintKip.repaint();
        }
    }
}
