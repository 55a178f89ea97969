/*
 * Starts the skat service by handing a SkatGame and the command-line arguments to Service and
 * running it.
 */
package ggs.service.skat;

import ggs.service.common.Service;

class SkatMain
{
    public static void main( String args[] ) {
	Service s = new Service( new SkatGame(), args );
	s.run();
    }
}
