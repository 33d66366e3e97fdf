package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKngListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKngListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kngSlider.isEnabled())
        {
            // Each notch moves kngSlider three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range first.
            PaintKIP.kngSlider.setValue(PaintKIP.kngSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kngSlider, 34);
            paintKip.repaint();
        }
    }
}
