package com.soltevik.app.rules;

import com.soltevik.app.model.RegionType;

/**
 * The shape of a board: its blocks and its extra regions. Both the game grid and the solver grid
 * answer it, so that one PeerFinder serves both.
 */
public interface BoardRules {

    /**
     * @return the block code (0-8) of every cell, indexed [column][row]
     */
    byte[][] getBlockCodes();

    /**
     * @return <code>true</code> for a jigsaw board
     */
    boolean allowsSolveCheck();

    /**
     * @return <code>true</code> if the board has extra regions
     */
    boolean allowsCandidates();

    /**
     * @return the type of the extra regions
     */
    RegionType getLevelConfig();
}
