package com.soltevik.app.model;

import com.soltevik.app.rules.BoardRules;
import java.util.Iterator;

/**
 * Finds the peers of a cell: every other cell that shares its row, its column, its block or one of
 * the board's extra regions. Cells are given as flat indexes, row * 9 + column.
 */
public final class PeerFinder {

    private PeerFinder() {
    }

    /**
     * @param board The board shape.
     * @return The peers of every cell, indexed by the cell's flat index.
     */
    public static int[][] computePeers(BoardRules board) {
        int[][] peers = new int[81][];
        for (int index = 0; index < 81; index++) {
            peers[index] = findPeers(board, index % 9, index / 9);
        }
        return peers;
    }

    /**
     * @param board The board shape.
     * @param column Column of the cell (0-8).
     * @param row Row of the cell (0-8).
     * @return The flat indexes of the cell's peers, in ascending order.
     */
    public static int[] findPeers(BoardRules board, int column, int row) {
        byte[][] blockCodes = board.getBlockCodes();
        boolean[] isPeer = new boolean[81];
        for (int index = 0; index < 81; index++) {
            int c = index % 9;
            int r = index / 9;
            isPeer[index] = c == column || r == row
                    || blockCodes[c][r] == blockCodes[column][row];
        }
        Iterator it = RegionFactory.getLayouts(board.getLevelConfig()).iterator();
        while (it.hasNext()) {
            CellGroup group = (CellGroup) it.next();
            if (group.getPositions().contains(new Position(column, row))) {
                for (int i = 0; i < 9; i++) {
                    Position p = group.getPosition(i);
                    isPeer[p.getRow() * 9 + p.getColumn()] = true;
                }
            }
        }
        isPeer[row * 9 + column] = false;

        int count = 0;
        for (boolean peer : isPeer) {
            if (peer) {
                count++;
            }
        }
        int[] peers = new int[count];
        count = 0;
        for (int index = 0; index < 81; index++) {
            if (isPeer[index]) {
                peers[count++] = index;
            }
        }
        return peers;
    }
}
