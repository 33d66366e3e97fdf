/*
 * Cycles the projections through the preset colours with the mouse wheel while they are shown,
 * then sets the projections button's text to the new colour and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class XYProjectionsWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public XYProjectionsWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showXyProjections)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.xyProjectionsColor < 0 ? 0 : PaintKIP.xyProjectionsColor;
            // Adding n before the second modulo keeps the result in 0..n-1 for upward turns: with
            // n = 8, index 0 and rotation -1 give (-1 % 8 + 8) % 8 = 7, and index 7 with rotation
            // 1 wraps to 0.
            PaintKIP.xyProjectionsColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.xyProjectionsColorButton.setForeground(PaintKIP.colors[PaintKIP.xyProjectionsColor]);
            paintKip.repaint();
        }
    }
}
