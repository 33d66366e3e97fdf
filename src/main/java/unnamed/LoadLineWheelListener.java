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
        if (paintKip.showFit)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.fitColor < 0 ? 0 : PaintKIP.fitColor;
            PaintKIP.fitColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.fitColorButton.setForeground(PaintKIP.colors[PaintKIP.fitColor]);
            paintKip.repaint();
        }
    }
}
