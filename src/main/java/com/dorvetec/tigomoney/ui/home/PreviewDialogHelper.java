/*
 * Holds the nested PreviewDialogViewHolder type, which declares no members.
 */
package com.dorvetec.tigomoney.ui.home;

public class PreviewDialogHelper {
    public static class PreviewDialogViewHolder {
    }
}
