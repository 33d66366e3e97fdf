package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIP;

public final class XYGridToggleListener implements ItemListener
{
    private PaintKIP	paintKip;

    public XYGridToggleListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // This flips on every event and ignores getStateChange, so the flag stays correct only
        // with one event per change.
        PaintKIP.xyGridOn = !PaintKIP.xyGridOn;
        // A negative gridColorIndex falls back to the customColors entry. When the flag is off, the
        // text shows gray.
        PaintKIP.xyGridButton.setForeground(PaintKIP.xyGridOn
                                    ? (paintKip.gridColorIndex >= 0 ? PaintKIP.colors[paintKip.gridColorIndex]
                                            : (Color) paintKip.customColors.get(PaintKIP.xyGridButton)) : Color.GRAY);
    }
}
