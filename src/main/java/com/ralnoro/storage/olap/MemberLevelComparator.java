package com.ralnoro.storage.olap;

import com.ralnoro.codepolicy.SASScope;

import java.util.Comparator;

/**
 * Given two <code>MemberInterface</code>s, this class compares them to see
 * which has the higher level.
 */
@SASScope("ALL")
public class MemberLevelComparator implements Comparator {

    public final static MemberLevelComparator defaultInstance =
                                         new MemberLevelComparator();
    
    /**
     * Give two <code>MemberInterface</code> objects, <code>member1</code> and
     * <code>member2</code> this method will determine which has the higher
     * level.  A null is considered to be at a lower level than everything else.
     *
     * @param member1 Object to compare.
     * @param member2 Object to compare.
     *
     * @return Returns -1,0,+1 if <code>member1</code> is considered less than,
     *         equal to, or greater than <code>member2</code>.  Null objects
     *         are considered to be always "less" than everything else!
     */
    public int compare (Object member1, Object member2) {
        int levelCompareResult;

        // The identity check first makes a member equal to itself and two nulls equal without any
        // level lookup.
        if (member1 == member2)
            levelCompareResult = 0;
        else if (member1 == null)
            levelCompareResult = -1;
        else if (member2 == null)
            levelCompareResult = 1;
        else { // both members are non-null
            // Non-null arguments must be MemberInterface or a ClassCastException escapes.
            try {
                int member1depth = ((MemberInterface) member1).getLevel().
                                                               getDepth();
                int member2depth = ((MemberInterface) member2).getLevel().
                                                               getDepth();

                // A deeper level compares greater, so sorting with this comparator puts shallower
                // levels first and nulls before all members.
                if (member1depth == member2depth)
                    levelCompareResult = 0;
                else if (member1depth >= member2depth)
                    levelCompareResult = 1;
                else
                    levelCompareResult = -1;
            } catch (OLAPException e) {
                // OLAPException is checked and compare cannot declare it, so it is rethrown
                // unchecked carrying only its message.
                throw new IllegalStateException(e.getMessage());
            }
        }
        return levelCompareResult;
    }
    
    /**
     * Equality is identity, so two separate instances are not equal even though they order members
     * the same way.
     */
    public boolean equals (Object obj) {
        return obj == this;
    }
}
