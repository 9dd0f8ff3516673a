/*
 * Concrete, final ProvidersValue for a list of Provider; its constructor only passes that list up
 * to the superclass.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

final class ImtProvidersValue extends ProvidersValue {

    ImtProvidersValue(List<Provider> providers) {
        super(providers);
    }
}
