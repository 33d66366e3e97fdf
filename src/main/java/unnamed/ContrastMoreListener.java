/*
 * Forwards each action to PaintKIP.increaseContrast; unlike the fine-rotate buttons it adds no
 * repaint of its own and keeps only the PaintKIP reference from its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ContrastMoreListener implements ActionListener
{
    private PaintKIP	paintKip;

    public ContrastMoreListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // contrastGain is the contrast gain of the background image
        paintKip.increaseContrast();
    }
}
