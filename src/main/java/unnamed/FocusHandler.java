package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import tube.model.finder.PaintKIP;

public final class FocusHandler extends FocusAdapter
{
    private PaintKIP	paintKip;

    public FocusHandler(PaintKIP paintKip)
    {
        // built while PaintKIP's fields are still being initialized: only keep the reference
        this.paintKip = paintKip;
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
        // a field left after typing (KeyHandler's tint) takes its value as if Enter had been pressed
        if (new Color(255, 255, 220).equals(e.getComponent().getBackground()))
            paintKip.actionPerformed(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, ""));
    }
}
