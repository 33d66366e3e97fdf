package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKdListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKdListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kdSlider.isEnabled())
        {
            // Each notch moves kdSlider three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.kdSlider.setValue(PaintKIP.kdSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kdSlider, 45);
            paintKip.repaint();
        }
    }
}
