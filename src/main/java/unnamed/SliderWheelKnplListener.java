package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKnplListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKnplListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knplSlider.isEnabled())
        {
            // Each notch moves knplSlider three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.knplSlider.setValue(PaintKIP.knplSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.knplSlider, 33);
            paintKip.repaint();
        }
    }
}
