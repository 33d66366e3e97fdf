package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIP;

public final class ForegroundToggleListener implements ItemListener
{
    private PaintKIP	paintKip;

    public ForegroundToggleListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // This flips on every event and ignores getStateChange, so the flag stays correct only
        // with one event per change.
        PaintKIP.showGrid = !PaintKIP.showGrid;
        // A negative colorIndex falls back to the colorOverrides entry. When the flag is off, the
        // text shows gray.
        PaintKIP.colorSelector.setForeground(PaintKIP.showGrid
                                    ? (paintKip.colorIndex >= 0 ? PaintKIP.palette[paintKip.colorIndex]
                                            : (Color) paintKip.colorOverrides.get(PaintKIP.colorSelector)) : Color.GRAY);
    }
}
