package com.dorvetec.tigomoney.viewmodel.state;

import com.dorvetec.tigomoney.model.InputField;

import java.util.List;

/**
 * The reference types to choose from, the chosen one and the reference entered for it.
 */
public class SelectionState {

    public final List<InputField> options;
    public final InputField selected;
    public final String referenceNumber;

    /**
     * The options list is stored as given, not copied, so later changes to it show here.
     */
    public SelectionState(List<InputField> options, InputField selected, String referenceNumber) {
        this.options = options;
        this.selected = selected;
        this.referenceNumber = referenceNumber;
    }
}
