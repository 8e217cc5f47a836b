/*
 * Stores a cell's column and row, taken from a Cell or read back from a Bundle. saveState and the
 * Bundle constructor build the same key prefix from the class name and an id. A caller can
 * therefore keep several positions in one Bundle by giving each a different id.
 */
package com.soltevik.game.state;

import android.os.Bundle;

import com.a.a.model.Cell;

import java.io.Serializable;

public final class Position implements Serializable {

	private static final long serialVersionUID = 6165264615742746398L;
	
	private int posX;
	private int posY;
	
	/*package*/ Position(Cell c) {
		copyFrom(c);
	}
	
	/*package*/ Position() {
		this.posX = 0;
		this.posY = 0;
	}
	
	/*package*/ final Position copyFrom(Cell c) {
		// Column becomes x and row becomes y; the method returns this so the constructor and other
		// callers can chain it.
		this.posX = c.getColumn();
		this.posY = c.getRow();
		return this;
	}
	
	/*package*/ Position(Bundle bundle, String id) {
		String prefix = getClass().getSimpleName() + "_"
				+ id + "_";

		// A missing key reads as 0, which is the same origin the no-argument constructor uses.
		this.posX = bundle.getInt(prefix + "x");
		this.posY = bundle.getInt(prefix + "y");
	}
	
	public final void saveState(Bundle bundle, String id) {
		
		String prefix = getClass().getSimpleName() + "_"
				+ id + "_";

		bundle.putInt(prefix + "x", posX);
		bundle.putInt(prefix + "y", posY);
	}
	
	public final int getPosX() { return posX; }
	public final int getPosY() { return posY; }
}
