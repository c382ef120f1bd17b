/*
 * Renders buffers, strings and byte arrays as hex dumps, plain hex strings or ISO-8859-1 text for
 * logging, and parses even-length hex strings back into text or a ByteBuffer. Every ByteBuffer
 * reader works on duplicate(), so the caller's position and limit stay unchanged. The private
 * helpers addChar, right and addLine build the multi-line layout of dump(String).
 */
package com.teldatec.ods.http;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

public class HexDump {

  
  /**
   * Width of the offset column; offsets with more digits are written unpadded.
   */
  private static final int OFFSET_LEN = 5;
  private static final int SLICE = 16;
  
  /**
   * Writes each remaining byte as two hex digits, 16 bytes per line with no separators; a partial
   * last line also ends with a newline, and an empty buffer yields an empty string.
   */
  public static String dump(ByteBuffer buffer) {
    ByteBuffer tmpBuffer = buffer.duplicate();
    StringBuffer sb = new StringBuffer(tmpBuffer.remaining() / 8 + tmpBuffer.remaining());
    int i = 0;
    while (tmpBuffer.hasRemaining()) {
      char c = (char) tmpBuffer.get();
      addChar(sb, c);
      i++;
      if (i >= SLICE) {
        i = 0;
        sb.append("\n");
      }
    }

    if (i > 0) {
      sb.append("\n");
    }

    return sb.toString();
  }
  
  /**
   * Casts each byte straight to a char, with no charset decoding.
   */
  public static String toString(ByteBuffer buffer) {
    if (buffer == null) {
      return "(null)";
    }
    if (!buffer.hasRemaining()) {
      return "(empty)";
    }
    ByteBuffer tmpBuffer = buffer.duplicate();
    StringBuffer sb = new StringBuffer(tmpBuffer.remaining() / 8 + tmpBuffer.remaining());
    
    while (tmpBuffer.hasRemaining()) {
      char c = (char) tmpBuffer.get();
      sb.append(c);
    }

    return sb.toString();
  }
  
  /**
   * Decodes from a duplicate with bad input replaced by '?'; if decoding still throws, the empty
   * string set above is returned.
   */
  public static String toDisplayableString(ByteBuffer buffer) {
    if (buffer == null) {
      return "(null)";
    }
    if (!buffer.hasRemaining()) {
      return "(empty)";
    }
    ByteBuffer tmpBuffer = buffer.duplicate();
    String result = "";
    try {
      result = Charset.forName("ISO8859_1")
              .newDecoder()
              .onMalformedInput(CodingErrorAction.REPLACE)
              .onUnmappableCharacter(CodingErrorAction.REPLACE)
              .replaceWith("?")
              .decode(tmpBuffer)
              .toString();
    } catch (CharacterCodingException ex) {
    }
    return result;
  }
  
  /**
   * Same decoding as toDisplayableString, with CR and LF turned into spaces so the result fits on
   * one log line.
   */
  public static String toOnlineDisplayableString(ByteBuffer buffer) {
    if (buffer == null) {
      return "(null)";
    }
    if (!buffer.hasRemaining()) {
      return "(empty)";
    }
    ByteBuffer tmpBuffer = buffer.duplicate();
    String result = "";
    try {
      result = Charset.forName("ISO8859_1")
              .newDecoder()
              .onMalformedInput(CodingErrorAction.REPLACE)
              .onUnmappableCharacter(CodingErrorAction.REPLACE)
              .replaceWith("?")
              .decode(tmpBuffer)
              .toString()
              .replace('\r', ' ')
              .replace('\n', ' ')
              ;
    } catch (CharacterCodingException ex) {
    }
    return result;
  }
  
  /**
   * One line per 16 chars; an empty string gives an empty result because the loop never runs.
   */
  public static String dump(String sujet) {
    if (sujet == null) {
      return "(null)";
    }
    StringBuffer sb = new StringBuffer(sujet.length() / 8 * 12 + sujet.length() * 3);
    char[] array = sujet.toCharArray();

    for (int i = 0; i < array.length; i+= SLICE) {
      addLine(sb, array, i, SLICE);
    }

    return sb.toString();
  }

  /**
   * For "AB" at offset 0 it writes four spaces and 0, then | 41 42, then 14 blank three-space
   * slots so the text column lines up with full lines, then |AB| and a newline; control chars show
   * as dots in that column.
   */
  private static void addLine(StringBuffer buffer, char[] array, int from, int len) {
    if (buffer == null
      || array == null
      || from < 0
      || len < 0) {
      return;
    }
    int limit;
    if (array.length < from + len) {
      limit = array.length;
    } else {
      limit = from + len;
    }
    right(buffer, from);
    buffer.append("| ");

    int i;
    for (i = from ; i <  limit; i++) {
      addChar(buffer, array[i]);
      buffer.append(" ");
    }

    if (limit < from + SLICE) {
      for (i = limit ; i <  from + SLICE; i++) {
        buffer.append("   ");
      }
    }

    buffer.append("|");
    for (i = from ; i <  limit; i++) {
      char c = array[i];
      if (Character.isISOControl(c)) {
        buffer.append(".");
      } else {
        buffer.append(c);
      }
    }
    buffer.append("|\n");
  }

  private static void right(StringBuffer buffer, int offset) {
    String val = String.valueOf(offset);
    int manque = OFFSET_LEN - val.length();
    if (manque > 0) {
      int i = 0;
      while (i < manque) {
        buffer.append(" ");
        i++;
      }
      buffer.append(val);
    } else {
      buffer.append(val);
    }
  }

  /**
   * Keeps only the low eight bits, padded to two digits: 0x0A gives 0a, and a char above 0xFF
   * shows just its low byte.
   */
  private static void addChar(StringBuffer buffer, char c) {
    String val = Integer.toHexString(c & 0xFF);
    if (val.length() < 2) {
      buffer.append("0");
    }
    buffer.append(val);
  }

  /**
   * Each hex pair becomes one char, e.g. 4142 gives AB; odd length gives null, and a non-hex pair
   * makes parseInt throw NumberFormatException.
   */
  public static String decodeHex(String sujet) {
    if (sujet == null || sujet.length() % 2 != 0) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < sujet.length() ; i +=2) {
      sb.append((char)Integer.parseInt(sujet.substring(i, i + 2), 16));
    }
    return sb.toString();
  }

  /**
   * Yields length / 2 bytes, flipped so position is 0 and limit is the byte count, ready to read.
   */
  public static ByteBuffer decodeHexToBuffer(String sujet) {
    if (sujet == null || sujet.length() % 2 != 0) {
      return null;
    }
    ByteBuffer bb = ByteBuffer.allocate(sujet.length() / 2);
    for (int i = 0; i < sujet.length() -1; i +=2) {
      bb.put((byte)(Integer.parseInt(sujet.substring(i, i + 2), 16) & 0xFF));
    }
    ((Buffer) bb).flip();
    return bb;
  }

  /**
   * Convertit le contenu restant du buffer en une succession de caracteres hexadecimaux
   */
  public static String dumpInSimpleHexa(ByteBuffer buffer) {
    if (buffer == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(buffer.remaining() * 2);
    // The duplicate keeps the caller's position, so the buffer can be dumped and then read; byte
    // 0x0A is written as 0a.
    ByteBuffer tmpBuffer = buffer.duplicate();
    while (tmpBuffer.hasRemaining()) {
      byte b = tmpBuffer.get();
      String val = Integer.toHexString(b & 0xFF);
      if (val.length() < 2) {
        sb.append("0").append(val);
      } else {
        sb.append(val);
      }
    }
    return sb.toString();
  }
  
  public static String dumpInSimpleHexa(byte[] buffer) {
    if (buffer == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(buffer.length * 2);
    for(int i=0; i < buffer.length; i++) {
      String val = Integer.toHexString(buffer[i] & 0xFF);
      if (val.length() < 2) {
        sb.append("0").append(val);
      } else {
        sb.append(val);
      }
    }
    return sb.toString();
  }
  
  /**
   * Returns a duplicate limited to the first newRemain remaining bytes; a null buffer, or a
   * newRemain beyond what remains, gets the original buffer back.
   */
  public static ByteBuffer limitBuffer(ByteBuffer origBuffer, int newRemain) {
    ByteBuffer result = origBuffer;
    if (origBuffer == null || newRemain > origBuffer.remaining()) {
      return result;
    }
    result = origBuffer.duplicate();
    ((Buffer) result).limit(result.position() + newRemain);
    return result;
  }

  /**
   * Prints the 15 decoded bytes as 30 hex digits, then only the first 10 bytes, because both reads
   * use duplicates and leave bb at position 0.
   */
  public static void main(String[] argv) throws Exception {
    String hex = "0102030405060708090A0B0C0D0E0F";
    ByteBuffer bb = decodeHexToBuffer(hex);
    log(dumpInSimpleHexa(bb));
    log(dumpInSimpleHexa(limitBuffer(bb, 10)));
 }

  public static void log(String message) {
    System.out.println(message);
  }
}
