/*
 * Holds a declared game: a type plus hand, ouvert, schneider and schwarz flags, written as one
 * type letter followed by flag letters. fromString parses this text and checks that the flags fit
 * together. toString writes the text back in a fixed order. trump_suit turns a suit game into a
 * Card suit index.
 */
package ggs.service.skat;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

class GameDeclaration
{
    enum Type { DIAMONDS, HEARTS, SPADES, CLUBS, GRAND, NULL };

    public Type type;
    public boolean hand;
    public boolean ouvert;
    public boolean schneider_announced;
    public boolean schwarz_announced;

    public GameDeclaration() {
        type = Type.NULL;
    }

    /**
     * Returns -1 for GRAND and NULL, which have no trump suit.
     */
    public int trump_suit() {
	switch( type ) {
	case DIAMONDS: return Card.SUIT_DIAMONDS;
	case HEARTS: return Card.SUIT_HEARTS;
	case SPADES: return Card.SUIT_SPADES;
	case CLUBS: return Card.SUIT_CLUBS;
	default: return -1;
	}
    }

    public String toString() {
	StringBuffer ret = new StringBuffer();
	switch( type ) {
	case DIAMONDS: ret.append( "D" ); break;
	case HEARTS: ret.append( "H" ); break;
	case SPADES: ret.append( "S" ); break;
	case CLUBS: ret.append( "C" ); break;
	case GRAND: ret.append( "G" ); break;
	case NULL: ret.append( "N" ); break;
	}
	if( ouvert )
	    ret.append( "O" );
	if( hand )
	    ret.append( "H" );
	if( schneider_announced )
	    ret.append( "!" );
	if( schwarz_announced )
	    ret.append( "#" );
	return ret.toString();
    }

    /**
     * Reads the type letter, then any number of flag letters in any order, repeats allowed;
     * returns null when valid or an error message; the flags are reset first, but type keeps its
     * old value if the first letter is rejected.
     */
    public String fromString( String str )
    {
	char t = 0;
	CharacterIterator it = new StringCharacterIterator(str);
	t = it.first();

	schwarz_announced = false;
	schneider_announced = false;
	hand = false;
	ouvert = false;

	if( t==CharacterIterator.DONE )
	    return "empty";

	switch( t ) {
	case 'D': type = Type.DIAMONDS; break;
	case 'H': type = Type.HEARTS; break;
	case 'S': type = Type.SPADES; break;
	case 'C': type = Type.CLUBS; break;
	case 'G': type = Type.GRAND; break;
	case 'N': type = Type.NULL; break;
	default: return "type '"+t+"' not recognized";
	}

	while( true ) {
	    t = it.next();
	    if( t==CharacterIterator.DONE )
		break;
	    switch( t ) {
	    case '!': schneider_announced = true; break;
	    case '#': schwarz_announced = true; break;
	    case 'H': hand = true; break;
	    case 'O': ouvert = true; break;
	    default: return "class '"+t+"' not recognized";
	    }
	}

	// Schwarz implies schneider, so "G#" fails the following hand check just as "G!" does.
	if( schwarz_announced )
	    schneider_announced = true;
	if( !hand && schneider_announced )
	    return "not hand but schneider or schwarz announced";
	if( type==Type.NULL ) {
	    if( schneider_announced || schwarz_announced )
		return "null game but schneider or schwarz announced";
	}
	else if( ouvert ) {
	    hand = true;
	    schwarz_announced = true;
	    schneider_announced = true;
	}

	return null;
    }
}
