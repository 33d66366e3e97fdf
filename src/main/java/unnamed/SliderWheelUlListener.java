/*
 * Moves ulSlider by mouse wheel while it is enabled, three units a notch, then calls
 * adjustScrollBar with this bar and its own constant and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelUlListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelUlListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // Rotation is signed per notch: -1 on 20 gives 17, 2 gives 26; a disabled bar is left as
        // it is.
        if (PaintKIP.ulSlider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.ulSlider.setValue(PaintKIP.ulSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.ulSlider, 18);
            paintKip.repaint();
        }
    }
}
