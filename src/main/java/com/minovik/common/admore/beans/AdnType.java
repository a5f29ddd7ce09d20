/*
 * Source-only int constants naming ad networks, with UNKNOWN as -1 and the known ones numbered 0
 * to 5.
 */
package com.minovik.common.admore.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdnType {
  int UNKNOWN = -1;
  int CSJ = 0;
  int GDT = 1;
  int KS = 2;
  int MINT = 3;
  int GROMORE = 4;
  int BAIDU = 5;
}
