/*
 * Shifts igaSlider with the wheel, hands the bar to PaintKIP.adjustScrollBar with the argument 23
 * and repaints, all only while the bar is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class IgaBarWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public IgaBarWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.igaSlider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.igaSlider.setValue(PaintKIP.igaSlider.getValue() + (e.getWheelRotation() * 3));
            // Runs after setValue so it sees the moved position: a value of 40 with rotation -2 is
            // set to 34 first.
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.igaSlider, 23);
            paintKip.repaint();
        }
    }
}
