package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIP;

public final class BlendToggleListener implements ItemListener
{
    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // the blend tab mixes the parameters of tabs 1 and 2 while this is set
        PaintKIP.blendEnabled = (e.getStateChange() == ItemEvent.SELECTED);
    }
}
