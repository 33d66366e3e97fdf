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
        if (paintKip.showScreen)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.screenColor < 0 ? 0 : PaintKIP.screenColor;
            PaintKIP.screenColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.screenColorButton.setForeground(PaintKIP.colors[PaintKIP.screenColor]);
            paintKip.repaint();
        }
    }
}
