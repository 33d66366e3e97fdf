/*
 * Restores the background image to its base pixels and resets contrast gain to 1.0 and brightness
 * offset to 0. An inversion is undone first. Until a background image exists, the action does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class RevertColorsListener implements ActionListener
{
    private PaintKIP	paintKip;

    public RevertColorsListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (paintKip.backgroundImage == null)
        {
            return;
        }
        // a second invert gives the original pixels back to baseImage, the base of the tables
        if (paintKip.imageInverted)
        {
            paintKip.invert();
        }
        paintKip.contrastGain = 1.0;
        paintKip.brightnessOffset = 0;
        // Pointing backgroundImage at baseImage replaces the adjusted image, so the next repaint
        // draws the base pixels with neutral settings.
        paintKip.backgroundImage = paintKip.baseImage;
        paintKip.repaint();
    }
}
