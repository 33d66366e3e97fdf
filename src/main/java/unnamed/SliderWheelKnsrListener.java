package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKnsrListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKnsrListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knsrSlider.isEnabled())
        {
            // Each notch moves knsrSlider three units, so rotation -2 takes 40 to 34.
            // setValue clamps the result to the bar's range first.
            PaintKIP.knsrSlider.setValue(PaintKIP.knsrSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.knsrSlider, 30);
            paintKip.repaint();
        }
    }
}
