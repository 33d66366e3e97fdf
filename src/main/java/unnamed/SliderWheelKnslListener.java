/*
 * A wheel turn moves the knsl slider, hands it to PaintKIP.adjustScrollBar and repaints; while the
 * slider is disabled, the turn is consumed and nothing else happens.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKnslListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKnslListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knslSlider.isEnabled())
        {
            // Each notch adds three, so rotation 4 takes 50 to 62, and setValue clamps any sum
            // beyond the bar's range.
            PaintKIP.knslSlider.setValue(PaintKIP.knslSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.knslSlider, 32);
            paintKip.repaint();
        }
    }
}
