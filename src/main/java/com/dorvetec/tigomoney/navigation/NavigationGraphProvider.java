/*
 * Contract for objects that build and return a NavigationController with its node tree.
 */
package com.dorvetec.tigomoney.navigation;

public interface NavigationGraphProvider {
  NavigationController buildGraph();
}
