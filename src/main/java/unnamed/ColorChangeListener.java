package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tube.model.finder.PaintKIP;

public final class ColorChangeListener implements ChangeListener
{
    private PaintKIP	paintKip;

    public ColorChangeListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
        // the button being edited shows the colour while it is chosen
        paintKip.colorTarget.setForeground(paintKip.colorChooser.getColor());
    }
}
