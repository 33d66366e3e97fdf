/*
 * Moves rpSlider by mouse wheel while it is enabled, three units a notch, then calls
 * adjustScrollBar with this bar and its own constant and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelRpListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelRpListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // The event is consumed before this check, so a disabled bar keeps the turn; otherwise
        // rotation 1 on 20 gives 23.
        if (PaintKIP.rpSlider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.rpSlider.setValue(PaintKIP.rpSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.rpSlider, 28);
            paintKip.repaint();
        }
    }
}
