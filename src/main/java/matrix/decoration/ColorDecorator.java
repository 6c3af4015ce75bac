package matrix.decoration;

import java.awt.Color;

import matrix.structures.FDT.FDT;

/**
 * A structure that gives the colour of the references leaving it towards
 * another structure.
 */
public interface ColorDecorator {

	public Color getReferenceColor(FDT fdt);
}
