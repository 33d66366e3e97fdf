package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class A2WheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public A2WheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showBackground)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.powerLimitColor < 0 ? 0 : PaintKIP.powerLimitColor;
            PaintKIP.powerLimitColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.powerLimitColorButton.setForeground(PaintKIP.colors[PaintKIP.powerLimitColor]);
            paintKip.repaint();
        }
    }
}
