/*
 * Moves rgiSlider by mouse wheel while it is enabled, three units a notch, then calls
 * adjustScrollBar with this bar and its own constant and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelRgiListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelRgiListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // A disabled bar still swallows the turn unchanged; otherwise rotation 1 on 20 gives 23
        // and rotation -2 gives 14.
        if (PaintKIP.rgiSlider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.rgiSlider.setValue(PaintKIP.rgiSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.rgiSlider, 53);
            paintKip.repaint();
        }
    }
}
