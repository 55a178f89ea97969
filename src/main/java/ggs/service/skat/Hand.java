/*
 * Holds one player's cards in a Vector.
 */
package ggs.service.skat;

import java.util.Vector;

class Hand
{
    public Vector<Card> cards;

    public Hand() {
	cards = new Vector<Card>();
    }
}
