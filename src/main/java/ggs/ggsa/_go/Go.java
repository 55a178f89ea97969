/*
 * Client entry point that gives the framework a GoGame and lets it seed Go's default options.
 */
package ggs.ggsa._go;

import ggs.ggsa.boardgamesvc.BoardGameServiceClient;

public class Go extends BoardGameServiceClient {

    public Go() {
        super(new GoGame());
    }

    public void setDefaultOptions() {
	new GoGame().setDefaultOptions();
    }
}
