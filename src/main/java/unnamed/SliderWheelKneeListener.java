/*
 * A wheel turn steps the knee slider, runs PaintKIP.adjustScrollBar on it and repaints; a disabled
 * slider is left as it is, though the event is still consumed.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKneeListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKneeListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kneeSlider.isEnabled())
        {
            // Each notch is three units, so rotation -3 takes 40 to 31, and setValue keeps the
            // value within the bar's range.
            PaintKIP.kneeSlider.setValue(PaintKIP.kneeSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kneeSlider, 49);
            paintKip.repaint();
        }
    }
}
