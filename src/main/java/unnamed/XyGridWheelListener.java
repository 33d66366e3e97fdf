package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class XyGridWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public XyGridWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.running)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = paintKip.nfbType < 0 ? 0 : paintKip.nfbType;
            paintKip.nfbType = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.applyButton.setForeground(PaintKIP.colors[paintKip.nfbType]);
            paintKip.repaint();
        }
    }
}
