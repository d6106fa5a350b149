/*
 * 48-bit linear congruential generator for bounded ints, seeded from the clock by default.
 */
package com.galvilin.formation;

public final class LcgRandom 
{
  private long seed;
  
  public LcgRandom() 
  {
    this(System.currentTimeMillis());
  }
  private LcgRandom(long seed) 
  {
    setSeed(seed);
  }
  private synchronized int next() 
  {
    // Steps the seed modulo 2^48 and returns its top 31 bits, so the result is never negative.
    return (int) ( (seed = (25214903917L * seed + 11) & ((1L << 48) - 1)) >>> 17);
  }
  public final int nextInt(int n) 
  {
    if (n <= 0)
      throw new IllegalArgumentException("n must be positive");

    if((n & -n) == n)  // i.e., n is a power of 2
      return (int) ((n * (long) next()) >> 31);

    int bits, val;
    do {
        bits = next();
        val = bits % n;
    } while(bits - val + (n-1) < 0);
    return val;
  }
  public final synchronized void setSeed(long seed) 
  {
    this.seed = (seed ^ 0x5deece66dL) & ((1L << 48) - 1);
  }
}
