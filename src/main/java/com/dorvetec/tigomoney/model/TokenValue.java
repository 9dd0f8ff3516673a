package com.dorvetec.tigomoney.model;

/**
 * Immutable PlanToken value; the field names are the ones the Gson adapter renames.
 */
abstract class TokenValue extends PlanToken {
    private final String token;
    private final String planType;

    /**
     * Stores token and planType as given, with no check for null.
     */
    TokenValue(String token, String planType) {
        this.token = token;
        this.planType = planType;
    }

    @Override
    public String token() {
        return token;
    }

    @Override
    public String planType() {
        return planType;
    }
}
