/*
 * Scales vgoff by the mouse wheel while its field is enabled, passing the result to setVgoff and
 * repainting.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class VgoffFieldWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public VgoffFieldWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // A negative value keeps its sign: -2 with rotation 1 gives -2.06; a zero value never
        // moves.
        if (PaintKIP.vgoffField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setVgoff(paintKip.vgoff * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
