package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class TriodeStrappedWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public TriodeStrappedWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showGrid)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.gridColor < 0 ? 0 : PaintKIP.gridColor;
            PaintKIP.gridColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.gridColorButton.setForeground(PaintKIP.colors[PaintKIP.gridColor]);
            paintKip.repaint();
        }
    }
}
