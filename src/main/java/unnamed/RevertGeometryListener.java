/*
 * Returns the image to its neutral placement. Both offsets, the rotation and the shear go back to
 * zero and the scale to 1.0, then the panel repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class RevertGeometryListener implements ActionListener
{
    private PaintKIP	paintKip;

    public RevertGeometryListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.offsetX = 0;
        paintKip.offsetY = 0;
        paintKip.imageRotation = 0.0;
        paintKip.imageShear = 0.0;
        paintKip.scale = 1.0;
        // A single repaint after all five fields are set draws the reset geometry in one pass.
        paintKip.repaint();
    }
}
