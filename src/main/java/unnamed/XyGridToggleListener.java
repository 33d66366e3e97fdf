package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIP;

public final class XyGridToggleListener implements ItemListener
{
    private PaintKIP	paintKip;

    public XyGridToggleListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // This flips on every event and ignores getStateChange, so the flag stays correct only
        // with one event per change.
        PaintKIP.running = !PaintKIP.running;
        // A negative nfbType falls back to the colorButtons entry. When the flag is off, the
        // text shows gray.
        PaintKIP.applyButton.setForeground(PaintKIP.running
                                    ? (paintKip.nfbType >= 0 ? PaintKIP.colors[paintKip.nfbType]
                                            : (Color) paintKip.colorButtons.get(PaintKIP.applyButton)) : Color.GRAY);
    }
}
