package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ColorOkAction implements ActionListener
{
    private PaintKIP	paintKip;

    public ColorOkAction(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Color color = paintKip.colorChooser.getColor();
        paintKip.colorBeforeEdit = color;
        paintKip.colorTarget.setForeground(color);
        paintKip.customColors.put(paintKip.colorTarget, color);
        // -1 is a custom colour: the trace is drawn in the colour of its button
        paintKip.colorIndex = -1;
        paintKip.repaint();
    }
}
