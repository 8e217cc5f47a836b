/*
 * Eight cell colors with byte codes 0..7, which fit the 3-bit fields BoardCodec writes; fromCode
 * inverts getCode and maps any other byte to NOCOLOR.
 */
package com.a.a.model;

public enum Color2
{
  NOCOLOR(0), COLOR1(1), COLOR2(2), COLOR3(3), COLOR4(4), COLOR5(5), COLOR6(6), COLOR7(7);

  private final byte code;

  private Color2(int code)
  {
    this.code = (byte)code;
  }
  public final byte getCode() {
    return this.code;
  }
  public static final Color2 fromCode(byte b) {
    switch (b) { case 1:
      return COLOR1;
    case 2:
      return COLOR2;
    case 3:
      return COLOR3;
    case 4:
      return COLOR4;
    case 5:
      return COLOR5;
    case 6:
      return COLOR6;
    case 7:
      return COLOR7; }
    return NOCOLOR;
  }
}
