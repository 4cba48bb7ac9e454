/*
 * Orders CellRef feed items newest first, by behotTime or, for sort key 1, by userRepinTime. Any
 * other key falls back to behotTime.
 */
package com.ss.android.sdk.minusscreen.common.db.cache;

import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.Comparator;

public class FeedItemComparator implements Comparator
{

     final int SORT_BY_BEHOT_TIME=0;
     final int SORT_BY_REPIN_TIME=1;
    /**
     * Which time field to sort by, newest first.
     */
    private int sortKey=0;

    /**
     * Casts both arguments to CellRef, so a list holding other types throws ClassCastException.
     */
    @Override
    public int compare(Object objLeft, Object objRight)
    {
        return compareItems((CellRef)objLeft, (CellRef) objRight);
    }

    public FeedItemComparator(int sortKey)
    {

        this.sortKey = sortKey;
    }

    public int compareItems(CellRef objLeft, CellRef objRight){
        long left,right=0;
        left =objLeft.behotTime;
        right =objRight.behotTime;
        switch (sortKey)
        {

            case SORT_BY_BEHOT_TIME:
                left =objLeft.behotTime;
                right =objRight.behotTime;
                break;
            case SORT_BY_REPIN_TIME:
                left =objLeft.userRepinTime;
                right =objRight.userRepinTime;
                break;

            default:
                left =objLeft.behotTime;
                right =objRight.behotTime;
                break;
        }

            // A larger time sorts first. Left 200 and right 100 give -1, equal times give 0, and
            // left 100 with right 200 gives 1.
            return left>right? -1:

                    (  (left==right)||(left>=right))?0:1;
    }


}
