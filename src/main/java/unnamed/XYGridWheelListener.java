/*
 * Cycles the grid through the preset colours with the mouse wheel while the grid is on, then sets
 * the grid button's text to the new colour and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class XYGridWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public XYGridWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.xyGridOn)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = paintKip.gridColorIndex < 0 ? 0 : paintKip.gridColorIndex;
            // Adding n before the second modulo keeps the result in 0..n-1 for upward turns: with
            // n = 8, index 0 and rotation -1 give (-1 % 8 + 8) % 8 = 7, and index 7 with rotation
            // 1 wraps to 0.
            paintKip.gridColorIndex = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.xyGridButton.setForeground(PaintKIP.colors[paintKip.gridColorIndex]);
            paintKip.repaint();
        }
    }
}
