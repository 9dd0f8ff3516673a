/*
 * Immutable value holding a single int level. It is compared and hashed by that level, and its
 * builder requires the level to be set before it builds a KycLevelValue2.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class KycLevelValue extends LevelInfo {

    private final int level;

    KycLevelValue(int level) {
        this.level = level;
    }

    @SerializedName(value = "kyc_level")
    @Override
    public int level() {
        return level;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LevelInfo with the same level() counts as equal, whatever its class.
        if (o instanceof LevelInfo) {
            LevelInfo that = (LevelInfo) o;
            return this.level == that.level();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With one property the hash is 1000003 XOR level. For level 2 that is 1000001, because
        // 1000003 has its two lowest bits set and XOR with 2 clears the second one.
        int h = 1;
        h *= 1000003;
        h ^= level;
        return h;
    }

    @Override
    public String toString() {
        return "ImtKycLevel{level=" + level + "}";
    }

    static class KycLevelValueBuilder extends LevelInfo.Builder {

        /**
         * The field is boxed so that null marks a level that was never set. A level explicitly set
         * to 0 still passes build().
         */
        private Integer level;

        @Override
        public LevelInfo.Builder level(int level) {
            this.level = level;
            return this;
        }

        @Override
        public LevelInfo build() {
            String missing = "";
            if (this.level == null) {
                missing += " level";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new KycLevelValue2(
                    this.level);
        }
    }
}
