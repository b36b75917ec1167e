package random;

import java.util.Random;

import kotlin.random.RandomKt;

public abstract class RandomSource extends kotlin.random.Random {

  @Override
  public int nextBits(int bits) {
    return RandomKt.takeUpperBits(getRandom().nextInt(), bits);
  }

  /**
   * Returns the next random integer of the backing source.
   */
  @Override
  public int nextInt() {
    return getRandom().nextInt();
  }

  /**
   * Generates a random integer in the range [0,n).
   */
  @Override
  public int nextInt(int n) {
    // Random.nextInt(n) throws IllegalArgumentException when n is zero or negative.
    return getRandom().nextInt(n);
  }

  public abstract Random getRandom();

}
