package codec.aztec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import util.bits.BitVector;

/** This produces nearly optimal encodings of text into the first-level of encoding used by Aztec code.  It uses a dynamic algorithm. */
public final class HighLevelEncoder {
  // mode indices into the tables
  private static final int UPPER = 0;
  private static final int LOWER = 1;
  private static final int DIGIT = 2;
  private static final int MIXED = 3;
  private static final int PUNCT = 4;

  static final String[] MODE_NAMES = { "UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT" };

  /**
   * Indexed [from mode][to mode]. Each entry packs the total bit count in the high 16 bits and the
   * codes in the low bits. For example, (10 << 16) + (29 << 5) + 30 is 10 bits: code 29 in five
   * bits, then 30 in five. DIGIT codes are four bits wide, so DIGIT to UPPER is (4 << 16) + 14. A
   * zero on the diagonal means no latch is needed.
   */
  static final int[][] LATCH_TABLE = {
      {                         // UPPER
          0,
          (5 << 16) + 28,       // LOWER
          (5 << 16) + 30,       // DIGIT
          (5 << 16) + 29,       // MIXED
          (10 << 16) + (29 << 5) + 30       // MIXED, then PUNCT
      }, {                      // LOWER
          (9 << 16) + (30 << 4) + 14,       // DIGIT, then UPPER
          0,
          (5 << 16) + 30,       // DIGIT
          (5 << 16) + 29,       // MIXED
          (10 << 16) + (29 << 5) + 30       // MIXED, then PUNCT
      }, {                      // DIGIT
          (4 << 16) + 14,                   // UPPER
          (9 << 16) + (14 << 5) + 28,       // UPPER, then LOWER
          0,
          (9 << 16) + (14 << 5) + 29,       // UPPER, then MIXED
          (14 << 16) + (14 << 10) + (29 << 5) + 30  // UPPER, MIXED, then PUNCT
      }, {                      // MIXED
          (5 << 16) + 29,       // UPPER
          (5 << 16) + 28,       // LOWER
          (10 << 16) + (29 << 5) + 30,      // UPPER, then DIGIT
          0,
          (5 << 16) + 30        // PUNCT
      }, {                      // PUNCT
          (5 << 16) + 31,       // UPPER
          (10 << 16) + (31 << 5) + 28,      // UPPER, then LOWER
          (10 << 16) + (31 << 5) + 30,      // UPPER, then DIGIT
          (10 << 16) + (31 << 5) + 29,      // UPPER, then MIXED
          0
      }
  };

  /**
   * CHAR_MAP[mode][byte] is the character's code in that mode. 0 means the mode cannot encode it,
   * so a character whose code would be 0 counts as absent.
   */
  private static final int[][] CHAR_MAP;

  static {
    CHAR_MAP = new int[5][256];
    CHAR_MAP[UPPER][' '] = 1;
    for (int c = 'A'; c <= 'Z'; c++) {
      CHAR_MAP[UPPER][c] = c - 'A' + 2;
    }
    CHAR_MAP[LOWER][' '] = 1;
    for (int c = 'a'; c <= 'z'; c++) {
      CHAR_MAP[LOWER][c] = c - 'a' + 2;
    }
    CHAR_MAP[DIGIT][' '] = 1;
    for (int c = '0'; c <= '9'; c++) {
      CHAR_MAP[DIGIT][c] = c - '0' + 2;
    }
    CHAR_MAP[DIGIT][','] = 12;
    CHAR_MAP[DIGIT]['.'] = 13;
    // The index in this array is the MIXED code, so the order must not change.
    int[] mixedTable = {
        '\0', ' ', '\1', '\2', '\3', '\4', '\5', '\6', '\7', '\b', '\t', '\n',
        '\13', '\f', '\r', '\33', '\34', '\35', '\36', '\37', '@', '\\', '^', '_',
        '`', '|', '~', '\177'
    };
    for (int i = 0; i < mixedTable.length; i++) {
      CHAR_MAP[MIXED][mixedTable[i]] = i;
    }
    // The index is the PUNCT code. Entries 2 to 5 stand for the two-character pairs that encode()
    // detects, and zero entries are skipped so they never map a character.
    int[] punctTable = {
        '\0', '\r', '\0', '\0', '\0', '\0', '!', '\'', '#', '$', '%', '&', '\'', '(', ')',
        '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
    };
    for (int i = 0; i < punctTable.length; i++) {
      if (punctTable[i] > 0) { 
    	  CHAR_MAP[PUNCT][punctTable[i]] = i; 
      }
    }
  }

  /**
   * SHIFT_TABLE[from][to] is -1 where no one-character shift exists. A value of 0 or more allows
   * shiftTo from that mode.
   */
  static final int[][] SHIFT_TABLE;

  static {
    SHIFT_TABLE = new int[6][6]; // all elements are 0
    for (int[] table : SHIFT_TABLE) {
      Arrays.fill(table, -1);
    }

    SHIFT_TABLE[UPPER][PUNCT] = 0;

    SHIFT_TABLE[LOWER][PUNCT] = 0;
    SHIFT_TABLE[LOWER][UPPER] = 28;

    SHIFT_TABLE[MIXED][PUNCT] = 0;

    SHIFT_TABLE[DIGIT][PUNCT] = 0;
    SHIFT_TABLE[DIGIT][UPPER] = 15;
  }

  public HighLevelEncoder(byte[] text) {
    this.input = text;
  }

  /**
   * @return the encoded bits of the shortest encoding found
   */
  public BitVector encode() {
    // Empty input leaves only the initial state, and its bits are returned.
    Collection<State> states = Collections.singletonList(State.INITIAL_STATE);
    for (int index = 0 ; index < input.length ; index++) {
      int pairCode;
      // This is 0 past the end, so the last byte never starts a pair.
      final int nextChar = index + 1 < input.length ? (input[index + 1] & 0xFF) : 0; 
      switch (input[index] & 0xFF) {
        case '\r':
          // pairCode is the PUNCT code of the pair: 2 for CR LF, 3 for ". ", 4 for ", ", and 5 for
          // ": ".
          pairCode = nextChar == '\n' ? 2 : 0;
          break;
        case '.':
          pairCode = nextChar == ' ' ? 3 : 0;
          break;
        case ',':
          pairCode = nextChar == ' ' ? 4 : 0;
          break;
        case ':':
          pairCode = nextChar == ' ' ? 5 : 0;
          break;
        default:
          pairCode = 0;
      }
      if (pairCode > 0) {
        //We have one of the four special PUNCT pairs.  Treat them specially.
        //Get a new set of states for the two new characters.
        states = stepShift(states, index, pairCode);
        // Skips the second byte of the pair, which stepShift already consumed.
        index++;
      } else {
        //Get a new set of states for the new character.
        states = stepChar(states, index);
      }
    }
    //We are left with a set of states.  Find the shortest.
    return Collections.min(states, new Comparator<State>() {
      @Override
      public int compare(State a, State b) { return a.getBitCount() - b.getBitCount(); }
    }).toBitArray(input);
  }

  // Advance every state by a two-character PUNCT pair.
  private static Collection<State> stepShift(Iterable<State> states, int index, int shiftCode) {
    Collection<State> result = new LinkedList<State>();
    for (State state : states) {
      addBinaryShift(state, index, shiftCode, result);
    }
    return pruneStates(result);
  }

  /**
   * Every candidate except the last ends any binary shift at index before writing the pair. The
   * last adds both bytes to an already open binary shift.
   */
  private static void addBinaryShift(State state, int index, int shiftCode, Collection<State> result) {
	State stateB = state.endBinaryShift(index);
	result.add(stateB.latchTo(PUNCT, shiftCode));
    if (state.getMode() != PUNCT) {
      result.add(stateB.shiftTo(PUNCT, shiftCode));
    }
    if (shiftCode == 3 || shiftCode == 4) {
      // in DIGIT mode the pair is the digit code of '.' or ',' followed by a space
      result.add(stateB.latchTo(DIGIT, 16 - shiftCode).latchTo(DIGIT, 1));
    }
    if (state.getBinaryShiftCost() > 0) {
      State stateBB = state.addBinaryShiftChar(index).addBinaryShiftChar(index+1);
      result.add(stateBB);
    }
  }

  // Advance every state by the character at index.
  private Collection<State> stepChar(Iterable<State> states, int index) {
    Collection<State> result = new LinkedList<State>();
    for (State state : states) {
      addCharTransitions(state, index, result);
    }
    return pruneStates(result);
  }

  /** Filter out dominated states. */
  private static Collection<State> pruneStates(Iterable<State> states) {
    Collection<State> result = new LinkedList<State>();
    stateLoop:
    for (State newState : states) {
      for (Iterator<State> oldStateIt = result.iterator(); oldStateIt.hasNext();) {
        State oldState = oldStateIt.next();
        if (oldState.dominates(newState)) {
          // newState is redundant
          continue stateLoop;
        }
        if (newState.dominates(oldState)) {
          // then oldState is redundant
          oldStateIt.remove();
        }
      }
      result.add(newState);
    }
    return result;
  }

  private final byte[] input;
  private void addCharTransitions(State state, int index, Collection<State> result) {
    char ch = (char) (input[index] & 0xFF);
    int stateMode = state.getMode();
    int charModes = CHAR_MAP[stateMode][ch];
    // When true, the character is encoded only by staying in the current mode or latching to
    // DIGIT, and no shifts are tried.
    boolean useShift = charModes > 0; // the character is in the current mode's table

    // state with the binary shift ended, created on first use
    State basisState = null;
    for (int mode = 0; mode <= PUNCT; mode++) {
      int charMode = CHAR_MAP[mode][ch];
      if (charMode > 0) {
        if (basisState == null) {
          // end any binary shift at this index
          basisState = state.endBinaryShift(index);
        }
        if (!useShift || mode == stateMode || mode == DIGIT) {
          result.add(basisState.latchTo(mode, charMode));
        }
        if (!useShift && SHIFT_TABLE[stateMode][mode] >= 0) {
        	result.add(basisState.shiftTo(mode, charMode));
        }
      }
    }
    // also try encoding the character in binary shift
    if (state.getBinaryShiftCost() > 0 || (CHAR_MAP[stateMode][ch] == 0)) {
      result.add(state.addBinaryShiftChar(index));
    }
  }

}
