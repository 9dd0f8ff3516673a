/*
 * Holds a tree of navigation nodes, each tied to a fragment class, plus a cursor on the current
 * node. Nodes are linked by parent, children and an optional next node. Callers move the cursor
 * with setCurrent or popToRoot. save and restore carry only the current node's id through a
 * Bundle, and restore searches the tree to find that node again.
 */
package com.dorvetec.tigomoney.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationController implements Serializable {

  public static class NavigationNode {

    private final int id;
    private NavigationNode parent;
    private NavigationNode next;

    private final Class<? extends Fragment> fragmentClass;
    private final ArrayList<NavigationNode> children = new ArrayList<>();

    public NavigationNode(int id, Class<? extends Fragment> fragmentClass) {
      this.id = id;
      this.fragmentClass = fragmentClass;
    }

    void addNext(NavigationNode node) {
      addChild(node, this);
    }

    void addChild(NavigationNode node, NavigationNode next) {
      children.add(node);
      node.parent = this;
      node.next = next;
    }

    public Fragment createFragment() {
      try {
        // Class.newInstance needs an accessible no-argument constructor. Any reflective failure is
        // rethrown unchecked.
        return fragmentClass.newInstance();
      } catch (Exception e) {
        throw new RuntimeException("Unable instantiate fragment", e);
      }
    }

    public NavigationNode getChild(int id) {
      // Only direct children are searched, and the first match wins if ids repeat. A missing id
      // throws rather than returning null.
      for (int i = 0, size = children.size(); i < size; ++i) {
        NavigationNode node = children.get(i);
        if (node.id == id) {
          return node;
        }
      }

      throw new RuntimeException("Node with id " + id + " does not exist");
    }

    public int getId() {
      return id;
    }

    public NavigationNode getParent() {
      return parent;
    }

    public NavigationNode getNext() {
      return next;
    }

    public NavigationNode getRoot() {
      NavigationNode node = this;
      while (!node.isRoot()) {
        node = node.parent;
      }
      return node;
    }

    public boolean isRoot() {
      return getParent() == null;
    }
  }

  private NavigationNode current;

  NavigationController(NavigationNode root) {
    this.current = root;
  }

  /**
   * Depth-first, pre-order search from node through all its descendants. It returns the first node
   * whose id matches, or null.
   */
  private NavigationNode findNode(NavigationNode node, int id) {
    if (node.id == id) {
      return node;
    }

    ArrayList<NavigationNode> children = node.children;

    for (int i = 0, size = children.size(); i < size; ++i) {
      NavigationNode result = findNode(children.get(i), id);

      if (result != null) {
        return result;
      }
    }

    return null;
  }

  public NavigationNode popToRoot() {
    // Climbs parents from the current node to the tree root.
    current = current.getRoot();
    return current;
  }

  public NavigationNode getCurrent() {
    return current;
  }

  public void setCurrent(NavigationNode current) {
    this.current = current;
  }

  public boolean restore(Bundle savedInstanceState) {
    int nodeId = savedInstanceState.getInt("navigation_node_id");
    // The search starts at the current node, not the root, so only that node and its descendants
    // can be restored. getInt yields 0 if the key is absent. On a miss, current stays unchanged
    // and false is returned.
    NavigationNode node = findNode(current, nodeId);

    final boolean restored = node != null;

    current = restored ? node : current;

    return restored;
  }

  public void save(Bundle outState) {
    NavigationNode current = getCurrent();
    outState.putInt("navigation_node_id", current.id);
  }

}
