package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ColorCancelAction implements ActionListener
{
    private PaintKIP	paintKip;

    public ColorCancelAction(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // the button gets back the colour it had when the chooser opened
        paintKip.colorTarget.setForeground(paintKip.colorBeforeEdit);
        paintKip.repaint();
    }
}
