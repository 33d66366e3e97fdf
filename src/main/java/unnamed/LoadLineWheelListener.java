/*
 * Steps loadLineColor through the preset colors array on wheel events, recolours its button to the
 * new preset and repaints; while showLoadLine is off the wheel changes nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class LoadLineWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public LoadLineWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showLoadLine)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.loadLineColor < 0 ? 0 : PaintKIP.loadLineColor;
            // Keeps backward turns in range: with 8 colours, index 1 and rotation -3 give (-2 % 8
            // + 8) % 8 = 6.
            PaintKIP.loadLineColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.loadLineColorButton.setForeground(PaintKIP.colors[PaintKIP.loadLineColor]);
            paintKip.repaint();
        }
    }
}
