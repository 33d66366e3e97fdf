package unnamed;

import java.awt.event.MouseAdapter;

/** Mouse listener of every parameter slider; the wheel has listeners of its own. */
public final class SliderMouseHandler extends MouseAdapter
{
}
