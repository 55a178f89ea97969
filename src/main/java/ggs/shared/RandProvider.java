package ggs.shared;

import java.util.Random;

/**
 * Implementations return the same Random instance each time.
 */
public interface RandProvider
{
  // Liefert immer den gleichen Rand zurueck
  Random getRand();
};
