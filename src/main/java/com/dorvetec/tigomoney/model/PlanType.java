package com.dorvetec.tigomoney.model;

import com.dorvetec.tigomoney.util.CharSequences;

/**
 * Available Plan Type values
 */
public enum PlanType {
    POSTPAID("pos");

    private final String mPlanName;

    PlanType(String name) {
        mPlanName = name;
    }

    /**
     * @param planName plan name, any case
     * @return parsed value, or null
     */
    public static PlanType get(String planName) {
        // Null and empty input both give null, and so does any unknown name.
        if (CharSequences.isEmpty(planName)) {
            return null;
        }
        // Case-insensitive, so "POS" and "Pos" both map to POSTPAID.
        switch (planName.toLowerCase()) {
        case "pos":
            return POSTPAID;
        }
        return null;
    }

    /**
     * @return plan name for this plan type (e.g. "pos")
     */
    public String planName() {
        return mPlanName;
    }
}
