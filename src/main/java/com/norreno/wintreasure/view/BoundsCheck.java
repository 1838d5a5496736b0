/*
 * Declares four boolean queries that an implementer answers, one for each edge: top, bottom, left
 * and right.
 */
package com.norreno.wintreasure.view;

public interface BoundsCheck {
    boolean isTop();

    boolean isBottom();

    boolean isLeft();

    boolean isRight();
}
