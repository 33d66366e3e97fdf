/*
 * A wheel turn moves the klam slider, calls PaintKIP.adjustScrollBar with it and repaints; the
 * event is consumed whether or not the slider is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKlamListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKlamListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.klamSlider.isEnabled())
        {
            // Each notch is three units, so rotation -1 takes 25 to 22, and setValue holds the
            // result inside the bar's range.
            PaintKIP.klamSlider.setValue(PaintKIP.klamSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.klamSlider, 51);
            paintKip.repaint();
        }
    }
}
