/*
 * Empty holder type that its binding class in this package takes as its target.
 */
package com.dorvetec.tigomoney.ui.lvi;

class LviListPreviewMessage$ViewHolder {
}
