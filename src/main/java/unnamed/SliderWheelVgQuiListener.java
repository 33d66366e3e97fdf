/*
 * Moves vgQuiSlider by mouse wheel while it is enabled, three units a notch, then calls
 * adjustScrollBar with this bar and its own constant and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelVgQuiListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelVgQuiListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // The event is consumed before this check, so a disabled bar keeps the turn; otherwise
        // rotation 1 on 20 gives 23.
        if (PaintKIP.vgQuiSlider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.vgQuiSlider.setValue(PaintKIP.vgQuiSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.vgQuiSlider, 26);
            paintKip.repaint();
        }
    }
}
