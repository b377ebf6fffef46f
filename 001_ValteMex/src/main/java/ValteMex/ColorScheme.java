package ValteMex;

import java.awt.Color;

/**
 * Background colours of a text view, one per kind of line.
 */
public class ColorScheme
{
   public Color conflictColor;
   public Color deleteColor;
   public Color ghostColor;
   public Color insertColor;
   public Color textColor;
   public Color trivialColor;
   public Color addColor;
   public Color moveColor;
}
