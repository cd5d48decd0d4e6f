/*
 * Plain holder for a card's vertical position and its top and bottom margins, set once at
 * construction.
 */
package com.soltanor.bpht.view;

public class CardInitialValues {
    public float y;
    public int topMargin;
    public int bottomMargin;

    public CardInitialValues(float y, int topMargin, int bottomMargin) {
        this.y = y;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }
}
