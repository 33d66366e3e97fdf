package unnamed;

import java.awt.event.MouseAdapter;

/** Mouse listener of every parameter field; the wheel has listeners of its own. */
public final class FieldMouseHandler extends MouseAdapter
{
}
