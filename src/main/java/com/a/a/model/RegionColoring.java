/*
 * Builds an adjacency graph over the nine region ids of a grid and links two regions whenever
 * orthogonally neighbouring cells belong to them. It then colors the graph greedily so that no two
 * linked regions share a color. colorRegions drives the whole process, and renumber turns the
 * greedy colors into compact indexes returned per region id.
 */
package com.a.a.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public final class RegionColoring
{
  // Greedily colors the 9 regions so that adjacent regions differ, highest degree first.
  public static int[] colorRegions(Grid grid)
  {
    Node[] graph = new Node[9];
    for (int i = 0; i < 9; i++) {
      graph[i] = new Node();
    }

    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        // blockCodeAt must return 0..8, since the result indexes the nine-node graph.
        int id = grid.blockCodeAt(col, row);

        // Checking only the cell below and the cell to the right covers each adjacent pair once,
        // and connect links both directions.
        if (row < 8) connect(graph, id, grid.blockCodeAt(col, row + 1));

        if (col < 8) connect(graph, id, grid.blockCodeAt(col + 1, row));
      }
    }

    Integer[] vertices = new Integer[graph.length];
    for (int i = 0; i < graph.length; i++) vertices[i] = Integer.valueOf(i);

    // Sorts by neighbour count, highest first. Arrays.sort is stable for objects, so ties keep
    // ascending id order.
    Arrays.sort(vertices, new Comparator()
    {
      @Override
      public final int compare(Object o1, Object o2)
      {
        Integer i1 = (Integer)o1;
        Integer i2 = (Integer)o2;
        int r1 = graph[i1.intValue()].neighbors.size();
        int r2 = graph[i2.intValue()].neighbors.size();
        return r2 - r1;
      }
    });
    for (Integer n : vertices) {
      int v = n.intValue();
      Node node = graph[v];
      HashSet neighborColors = new HashSet();
      for (Node neighbor : node.neighbors) {
        if (neighbor.color != -1) neighborColors.add(Integer.valueOf(neighbor.color));
      }

      // Picks the smallest color no colored neighbour uses; neighbours holding 0 and 2 give 1.
      int color = 0;
      while (neighborColors.contains(Integer.valueOf(color))) color++;

      graph[v].color = color;
    }

    return renumber(graph);
  }

  private static void connect(Node[] graph, int v1, int v2) {
    if (v1 != v2) {
      Node n1 = graph[v1];
      Node n2 = graph[v2];
      n1.neighbors.add(n2);
      n2.neighbors.add(n1);
    }
  }

  // Maps colors to consecutive numbers in order of first appearance.
  private static int[] renumber(Node[] graph) {
    int mapped = 0;
    int[] colors = new int[graph.length];
    HashMap colorMap = new HashMap();
    for (int i = 0; i < graph.length; i++) {
      int color = graph[i].color;
      if (!colorMap.containsKey(Integer.valueOf(color))) {
        colorMap.put(Integer.valueOf(color), Integer.valueOf(mapped++));
      }
      // Example: greedy colors 2,0,2,1 for ids 0..3 become 0,1,0,2.
      colors[i] = ((Integer)colorMap.get(Integer.valueOf(color))).intValue();
    }
    return colors;
  }

  static final class Node {
    /**
     * A set, so the many cell pairs along one shared border add a neighbour only once and size()
     * is the true degree.
     */
    HashSet<Node> neighbors = new HashSet<>();
    /**
     * -1 marks a node not yet colored, which the neighbour scan skips.
     */
    private int color = -1;
    private Node() {
    }
  }
}
