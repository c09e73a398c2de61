/*
 * Returns a new Time set to now in the default time zone.
 */
package com.velnolia.daxing.ss.util;

import android.text.format.Time;

public class GetCurrentTime
{
  public static Time getTime()
  {
    Time t = new Time();
    t.setToNow(); // 取得系统时间。
    return t;
  }
}
