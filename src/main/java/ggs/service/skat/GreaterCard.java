/*
 * Orders cards by suit, then by rank, so that a TreeSet sorts them and drops duplicates.
 */
package ggs.service.skat;

import java.util.Comparator;

class GreaterCard implements Comparator<Card> 
{
    public int compare( Card a, Card b) {
	int ret = a.suit-b.suit;
	return ret!=0 ? ret : a.rank-b.rank;
    }
}
