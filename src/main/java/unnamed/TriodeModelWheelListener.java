/*
 * Cycles the triode model trace through the preset colours with the mouse wheel while the trace is
 * shown, then sets the button's text to the new colour and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class TriodeModelWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public TriodeModelWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showTriodeModel)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.triodeModelColor < 0 ? 0 : PaintKIP.triodeModelColor;
            // Adding n before the second modulo keeps the result in 0..n-1 for upward turns: with
            // n = 8, index 0 and rotation -1 give (-1 % 8 + 8) % 8 = 7, and index 7 with rotation
            // 1 wraps to 0.
            PaintKIP.triodeModelColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.triodeModelColorButton.setForeground(PaintKIP.colors[PaintKIP.triodeModelColor]);
            paintKip.repaint();
        }
    }
}
