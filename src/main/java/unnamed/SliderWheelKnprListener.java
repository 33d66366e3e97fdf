package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKnprListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKnprListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knprSlider.isEnabled())
        {
            // Each notch moves knprSlider three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range first.
            PaintKIP.knprSlider.setValue(PaintKIP.knprSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.knprSlider, 31);
            paintKip.repaint();
        }
    }
}
