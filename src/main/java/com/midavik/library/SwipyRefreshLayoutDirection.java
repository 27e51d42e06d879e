package com.midavik.library;

public enum SwipyRefreshLayoutDirection {
    /**
     * Each direction carries an int code used by getFromInt.
     */
    TOP(0), BOTTOM(1), BOTH(2);

    private int mValue;

    private SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value)
                return direction;
        }
        // An unmatched code, such as 5, falls back to BOTH.
        return BOTH;
    }

}
