package com.dorvetec.tigomoney.viewmodel.state;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;

import java.util.List;

/**
 * The bills found for a company, with the reference type they were looked up by.
 */
public class ListState {

    public final List<Bill> items;
    public final InputField referenceType;
    public final Company company;

    /**
     * The list is stored as given, not copied, so later changes to it show here.
     */
    public ListState(List<Bill> items, InputField referenceType, Company company) {
        this.items = items;
        this.referenceType = referenceType;
        this.company = company;
    }
}
