package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class VgCountWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public VgCountWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.vgCountField.isEnabled())
        {
            // the count is a whole number: each notch steps it by one, down to one curve
            paintKip.setVgCount(Math.max(1, paintKip.vgCount + e.getWheelRotation()));
            paintKip.repaint();
        }
    }
}
