/*
 * Declares whether something may currently be dismissed.
 */
package com.onegravity.sudoku.game;

public interface Dismissible {

    boolean canDismiss();
}
