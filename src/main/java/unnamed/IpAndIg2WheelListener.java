/*
 * Steps ipPlusIg2Color through the preset colors array on wheel events, recolours its button to
 * the new preset and repaints; while showIpPlusIg2 is off the wheel changes nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class IpAndIg2WheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public IpAndIg2WheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showIpPlusIg2)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.ipPlusIg2Color < 0 ? 0 : PaintKIP.ipPlusIg2Color;
            // Wraps both ways: with 8 colours, index 7 and rotation 1 give (8 % 8 + 8) % 8 = 0.
            PaintKIP.ipPlusIg2Color = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.ipPlusIg2ColorButton.setForeground(PaintKIP.colors[PaintKIP.ipPlusIg2Color]);
            paintKip.repaint();
        }
    }
}
