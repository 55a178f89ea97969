/*
 * Represents one playing card as a suit index (0 to 3) and a rank index (0 to 7), with one-letter
 * names for text, a strength order for null games and a point value per rank.
 */
package ggs.service.skat;

class Card
{
    Card() {}

    Card( int _suit, int _rank )
    {
	suit = _suit; rank = _rank;
    }

    public int suit;
    public int rank;

    private static String suit_names[] = { "D","H","S","C" };
    private static String rank_names[] = { "7","8","9","Q","K","T","A","J" };

    /**
     * Strength of each rank index in null games, read by SkatState.rank; for example T (index 5)
     * maps to 3, below Q at 5.
     */
    public static int null_ranks[] = { 0,1,2,5,6,3,7,4 };
    /**
     * Card points by rank index, summed over a finished trick; A is 11, T is 10, J is 2.
     */
    public static int points[] = { 0,0,0,3,4,10,11,2 };

    public static int SUIT_DIAMONDS = 0;
    public static int SUIT_HEARTS = 1;
    public static int SUIT_SPADES = 2;
    public static int SUIT_CLUBS = 3;
    public static int RANK_JACK = 7;

    public String toString() {
	return suit_names[suit]+rank_names[rank];
    }

    public boolean equals( Object obj ) {
	if( obj==null || !(obj instanceof Card) )
	    return false;
	Card c = (Card)obj;
	return suit==c.suit && rank==c.rank;
    }

    /**
     * Parses a two-letter text such as "HT" into this card, returning null on success or an error
     * message; on failure suit or rank are left at the loop's end value.
     */
    public String fromString( String str ) {
	if( str.length() != 2 )
	    return "card: two characters expected, got "+str;
	String s = str.substring(0,1);
	for( suit=0; suit<4 && !suit_names[suit].equals(s); ++suit );
	if( suit>=4 )
	    return "card: suit character not recognized, got "+str;
	s = str.substring(1,2);
	for( rank=0; rank<8 && !rank_names[rank].equals(s); ++rank );
	if( rank>=8 )
	    return "card: rank character not recognized, got "+str;
	return null;
    }
}
