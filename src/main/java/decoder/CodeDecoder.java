package decoder;

import T4.d_2;
import T4.f_2;

import X4.e_2;

import java.util.Map;

public final class CodeDecoder {

  private final Z4.c_2 decoder;

  public CodeDecoder() {
    decoder = new Z4.c_2(Z4.a_2.o);
  }

  /**
   * <p>Runs Reed-Solomon error correction in place over a range of the codewords.</p>
   *
   * @param codewords data for the decoder
   * @param codewordsOffset offset of the data
   * @param dataCodewords number of data codewords
   * @param ecCodewords number of EC codewords
   * @param mode 0 to correct every codeword, 1 for the codewords at even positions,
   *             2 for the codewords at odd positions
   */
  private void correctErrors(byte[] codewords,
                             int codewordsOffset,
                             int dataCodewords,
                             int ecCodewords,
                             int mode) throws d_2 {

    // In modes 1 and 2 only every second codeword takes part,
    // so the working array and the EC count are halved.

    int totalCodewords = dataCodewords + ecCodewords;

    // Modes 1 and 2 keep only every second codeword, so 84 + 40 = 124 codewords give a 62-entry
    // array.
    int[] codewordsInts = new int[(mode == 0) ? totalCodewords : (totalCodewords / 2)];
    for (int i = 0; i < totalCodewords; i++) {
      if (mode == 0) {
        codewordsInts[i] = codewords[i + codewordsOffset] & 0xff;
      } else if (i % 2 == mode - 1) {
        // Integer division packs positions 0, 2, 4 (or 1, 3, 5) into slots 0, 1, 2.
        codewordsInts[i / 2] = codewords[i + codewordsOffset] & 0xff;
      }
    }

    try {
      // Each interleaved half carries half the EC codewords, so 40 becomes 20 per pass.
      decoder.a(codewordsInts, ecCodewords / ((mode == 0) ? 1 : 2));
    } catch (Z4.d_2 ignored) {
      // Any correction failure reaches callers as d_2.
      throw d_2.a();
    }

    // Now perform interleave of error correction algorithm output
    // to replace the original data
    for (int i = 0; i < dataCodewords; i++) {
      // Only data positions in this pass's half are written back; EC codewords and the other half
      // keep their read values.
      if (mode == 0 || i % 2 == mode - 1)
        codewords[i + codewordsOffset] = (byte) codewordsInts[i / ((mode == 0) ? 1 : 2)];
    }

  }

  /**
   * <p>Reads the codewords of the symbol, corrects errors in them in place using Reed-Solomon
   * error correction and decodes the data codewords.</p>
   *
   * @param rawbits the bits of the symbol
   * @param hints   decode hints
   * @return the decoded data
   */
  public e_2 decode(X4.b_2 rawbits, Map hints) throws d_2, f_2 {

    // Construct a parser and read the codewords

    a_2 parser = new a_2(rawbits);
    byte[] codewords = parser.a();

    // Correct the first block; the low four bits of its first codeword hold the mode
    byte[] correctedBytes = null;
    // The first block is 10 data and 10 EC codewords at offset 0, and it must be corrected before
    // the mode is read from it.
    correctErrors(codewords, 0, 10, 10, 0);
    int mode = codewords[0] & 0x0f;

    switch (mode) {
      case 2:
      case 3:
      case 4:
        // Both passes are needed because each corrects only one half of the codewords from offset
        // 20.
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        // 94 = 10 first-block data codewords + 84.
        correctedBytes = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        // 78 = 10 first-block data codewords + 68.
        correctedBytes = new byte[78];
        break;
      default:
        // Any other mode value, including 0, 1 and 6 and above, is rejected.
        throw f_2.a();
    }

    // Copy data codewords
    System.arraycopy(codewords, 0, correctedBytes, 0, 10);
    // Starting at 20 skips the first block's EC codewords at positions 10 to 19.
    System.arraycopy(codewords, 20, correctedBytes, 10, correctedBytes.length - 10);

    return b_2.a(correctedBytes, mode);
  }

}
