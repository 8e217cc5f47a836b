package com.soltevik.res;

/**
 * Set of possible hint levels, based on how much information they give the user.
 */
public enum HintLevel
{
    /**
     * Just a small clue.
     */
    SMALL_CLUE(0),

    /**
     * A substantial hint, but not the answer.
     */
    BIG_CLUE(1),

    /**
     * Nearly the answer.
     */
    HINT(2);

    private int value;

    private HintLevel(int value)
    {
        this.value = value;
    }

    /**
     * fromValue(getValue()) returns the same constant for every level.
     */
    public final int getValue()
    {
        return value;
    }

    public static final HintLevel fromValue(int value)
    {
        // Values other than 0 and 1, negatives included, map to HINT, so fromValue never returns
        // null.
        switch (value)
        {
            case 0:
                return SMALL_CLUE;

            case 1:
                return BIG_CLUE;

            default:
                return HINT;
        }
    }
};
