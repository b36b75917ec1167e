package random;

import java.util.Random;

public abstract class RandomSource extends c_2 {

  @Override
  public int b(int bits) {
    return d_2.d(getRandom().nextInt(), bits);
  }

  /**
   * Returns the next random integer of the backing source.
   */
  @Override
  public int c() {
    return getRandom().nextInt();
  }

  /**
   * Generates a random integer in the range [0,n).
   */
  @Override
  public int d(int n) {
    // Random.nextInt(n) throws IllegalArgumentException when n is zero or negative.
    return getRandom().nextInt(n);
  }

  public abstract Random getRandom();

}
