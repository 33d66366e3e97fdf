/*
 * Scales the Vg step by the mouse wheel while its field is enabled, passing the result to
 * setVgStep and repainting.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class VgStepWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public VgStepWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // The percentage applies once per event: step 0.5 with rotation 2 becomes 0.5 × 106 / 100
        // = 0.53, and rotation -1 gives 0.485.
        if (PaintKIP.vgStepField.isEnabled())
        {
            // each wheel notch scales the value by 3 percent
            paintKip.setVgStep(paintKip.vgStep * (100 + (e.getWheelRotation() * 3)) / 100.0);
            paintKip.repaint();
        }
    }
}
