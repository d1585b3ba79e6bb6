package alma.obsprep.ot.gui.resources;

import java.awt.Color;

/** The program's colours by name (see Colors for the names). */
public interface ColorPalette {
    Color getColor(String label);
}
