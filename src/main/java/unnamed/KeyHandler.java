package unnamed;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class KeyHandler extends KeyAdapter
{
    @Override
    public final void keyTyped(KeyEvent e)
    {
        // a field being typed into is highlighted until its setter takes the value and paints it white
        if (e.getKeyChar() != '\n')
        {
            e.getComponent().setBackground(new Color(255, 255, 220));
        }
    }
}
